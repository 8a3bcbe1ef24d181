/*
 * Carries one bookable service entry as plain strings: times, price, creatTime, mdServiceName,
 * hyServiceId, hyServiceTimeId and scheduTimes. It has a no-argument constructor and one that sets
 * all seven fields at once.
 */
package com.alnofen.massage.model;

/**
 * 首页预约下单
 */
public class ServiceMapData {
    private String times;

    public String getTimes() {
        return times;
    }

    public void setTimes(String times) {
        this.times = times;
    }

    private String   creatTime;

    public String getCreatTime() {
        return creatTime;
    }

    public void setCreatTime(String creatTime) {
        this.creatTime = creatTime;
    }

    /**
     * price is stored as a string, so any arithmetic on it needs parsing by the caller.
     */
    private String price;

    public String getPrice() {
        return price;
    }

    public void setPrice(String price) {
        this.price = price;
    }
    private String mdServiceName;

    public String getMdServiceName() {
        return mdServiceName;
    }

    public void setMdServiceName(String mdServiceName) {
        this.mdServiceName = mdServiceName;
    }

    /**
     * Parameter order differs from field order: price comes before creatTime. Swapping those two
     * arguments still compiles but stores each value in the other's field.
     */
    public ServiceMapData(String times, String price, String creatTime, String mdServiceName, String hyServiceId, String hyServiceTimeId, String scheduTimes) {
        this.times = times;
        this.price = price;
        this.creatTime = creatTime;
        this.mdServiceName = mdServiceName;
        this.hyServiceId = hyServiceId;
        this.hyServiceTimeId = hyServiceTimeId;
        this.scheduTimes = scheduTimes;
    }

    /**
     * Leaves every field null.
     */
    public ServiceMapData() {
    }

    private String hyServiceId;

    public String getHyServiceId() {
        return hyServiceId;
    }

    public void setHyServiceId(String hyServiceId) {
        this.hyServiceId = hyServiceId;
    }
    private String hyServiceTimeId;

    public String getHyServiceTimeId() {
        return hyServiceTimeId;
    }

    public void setHyServiceTimeId(String hyServiceTimeId) {
        this.hyServiceTimeId = hyServiceTimeId;
    }
    private String scheduTimes;

    public String getScheduTimes() {
        return scheduTimes;
    }

    public void setScheduTimes(String scheduTimes) {
        this.scheduTimes = scheduTimes;
    }

}
