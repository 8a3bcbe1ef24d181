/*
 * Plain holder for one consumption-record row, carrying time, money, name, type and detail2Id as
 * strings with a getter and setter each. It does no parsing, so money and time keep whatever text
 * the source supplied, and a field that was never set reads back as null.
 */
package com.alnofen.massage.model;

/**
 * 消费记录
 */
public class ServiceMapData2 {
    private String time;
    private String money;
    private String name;
    private String type;
    private String detail2Id;

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public String getMoney() {
        return money;
    }

    public void setMoney(String money) {
        this.money = money;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getDetail2Id() {
        return detail2Id;
    }

    public void setDetail2Id(String detail2Id) {
        this.detail2Id = detail2Id;
    }
}
