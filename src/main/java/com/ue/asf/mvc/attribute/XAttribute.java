/*
 * Describes one bound field: a name plus primary-key, nullability and length settings, held as
 * plain values behind getters and setters. Each shorter constructor passes a default to the next
 * one, giving nullAble true, minLength 0 and maxLength 0. primaryKey starts false.
 */
package com.ue.asf.mvc.attribute;

public class XAttribute{
    /**
     * 属性名称
     */
    private String name;
    
    /**
     * 是否为主键
     */
    private boolean primaryKey;
    
    /**
     * 是否允许为空
     */
    private boolean nullAble;
    
    /**
     * 数字或者字符串的最小长度
     */
    private int minLength;
    
    /**
     * 数字或者字符串的最大长度
     */
    private int maxLength;
    
    public XAttribute(String name){
    	this(name, true);
    }
    
    public XAttribute(String name, boolean nullAble){
    	this(name, nullAble, 0);
    }
    
    public XAttribute(String name, boolean nullAble, int minLength){
    	this(name, nullAble, minLength, 0);
    }
    
    public XAttribute(String name, boolean nullAble, int minLength, int maxLength)
    {
        this.name = name;
        this.nullAble = nullAble;
        this.minLength = minLength;
        this.maxLength = maxLength;
    }
    /**
     * XItemSet uses the name as the table key at put time, so renaming an attribute later does not
     * move its entry.
     */
    public String getName()
    {
        return name;
    }
    public void setName(String name)
    {
        this.name = name;
    }
    public boolean isPrimaryKey()
    {
        return primaryKey;
    }
    public void setPrimaryKey(boolean primaryKey)
    {
        this.primaryKey = primaryKey;
    }
    public boolean isNullAble()
    {
        return nullAble;
    }
    public void setNullAble(boolean nullAble)
    {
        this.nullAble = nullAble;
    }
    public int getMinLength()
    {
        return minLength;
    }
    public void setMinLength(int minLength)
    {
        this.minLength = minLength;
    }
    public int getMaxLength()
    {
        return maxLength;
    }
    public void setMaxLength(int maxLength)
    {
        this.maxLength = maxLength;
    }
}
