/*
 * Represents one answer value of a mobile questionnaire item: a name, an optional hand-written
 * text, a selected flag and a sort id placing it under its parent question. An instance is built
 * either from a JSON object read key by key or through setters. fullAnswer joins the name and
 * hand-written text into one display string.
 */
package com.alnofen.massage.model;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.alnofen.massage.util.QuestionTools;

import java.io.Serializable;

/**
 * 问题结果填空 手机端问答列表--每个输入框对应的对象
 */
public class QuestionItemValueMobileModel implements Serializable {
	/**
	 * 序列号
	 */
	private static final long serialVersionUID = 1L;


	/**
	 * <p>方法：默认构造器 </p>
	 */
	public QuestionItemValueMobileModel() {
		super();
	}

	/**
	 * <p>方法: 创建此对象，需要用JsonObject对象</p>
	 * 
	 * @param obj 包含 id、name、selected、ownwrite 的 JsonObject
	 */
	public QuestionItemValueMobileModel(JsonObject obj) {
		super();
		// Each key is read only when present, so a missing key leaves its field null. An explicit
		// JSON null arrives as a JsonNull, and getAsString throws for it.
		JsonElement ele = obj.get("id");
		if (ele != null) {
			this.id = ele.getAsString();
		}

		ele = obj.get("name");

		if (ele != null) {
			this.name = ele.getAsString();
		}

		ele = obj.get("selecked");

		if (ele != null) {
			this.selecked = ele.getAsString();
		}

		ele = obj.get("ownwrite");

		if (ele != null) {
			this.ownwrite = ele.getAsString();
		}

	}

	/**
	 * id
	 */
	private String id;
	/**
	 * id
	 */
	public String getId() {
		return id;
	}

	/**
	 * id
	 */
	public void setId(String id) {
		this.id = id;
	}

	/**
	 * 名称
	 */
	private String name;
	/**
	 * 序列
	 */
	private String sortid;


	/**
	 * 是否被选择
	 */
	private String selecked;

	/**
	 * 手写
	 */
	private String ownwrite;
	
	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	/**
	 * <p>方法:获取 字段：sortid 说明：序列</p>
	 */
	public String getSortid() {
		return sortid;
	}

	/**
	 * <p>方法: 设置 字段：sortid 说明：序列</p>
	 * 
	 * @param sortid 序列
	 */
	public void setSortid(String sortid) {
		this.sortid = sortid;
	}

	public String isSelecked() {
		return selecked;
	}

	public void setSelecked(String selecked) {
		this.selecked = selecked;
	}

	public String getOwnwrite() {
		return ownwrite;
	}

	public void setOwnwrite(String ownwrite) {
		this.ownwrite = ownwrite;
	}

	/**
	 * 跟据父级序列创建当前序列
	 * @param prvast 父级序列
	 * @param order 在父级中的位置
	 */
	public void createSortid(String prvast,int order){
		// The sort id format comes entirely from QuestionTools.createQuestSortid; this value item
		// has no children to renumber.
		this.sortid =  QuestionTools.createQuestSortid(prvast,order);
	}
	
	/**
	 * Example: name A with ownwrite x gives A--x, name A with null ownwrite gives A, null name
	 * with ownwrite x gives --x, and both null give an empty string.
	 */
	public String fullAnswer(){
		StringBuffer fullanswer = new StringBuffer();
		if(this.name==null){
			fullanswer.append("");
		}else{
			fullanswer.append(this.name);
		}
		if(this.ownwrite==null){
			fullanswer.append("");
		}else{
			fullanswer.append("--");
			fullanswer.append(this.ownwrite);
		}
		return fullanswer.toString();
	}
	

}
