/*
 * Holds one technician entry as strings: technicianId, technicianNickName, technicianUrl,
 * orderNum, schedulingId and scheduTime. Only the no-argument constructor exists. Each accessor
 * reads or writes its field directly, so every value is null until it is set.
 */
package com.alnofen.massage.model;

/**
 * 按摩师详情
 */
public class TechnicianDataModel {
    private String technicianId;

    public TechnicianDataModel() {
    }

    public String getTechnicianNickName() {
        return technicianNickName;
    }

    public void setTechnicianNickName(String technicianNickName) {
        this.technicianNickName = technicianNickName;
    }
    private String    technicianNickName;


    /**
     * orderNum is a String, so sorting or counting by it needs parsing first.
     */
    private String orderNum;
    private String   technicianUrl;
    private String schedulingId;

    public String getScheduTime() {
        return scheduTime;
    }

    public void setScheduTime(String scheduTime) {
        this.scheduTime = scheduTime;
    }
    private String scheduTime;

    public String getTechnicianUrl() {
        return technicianUrl;
    }

    public void setTechnicianUrl(String technicianUrl) {
        this.technicianUrl = technicianUrl;
    }

    public String getSchedulingId() {
        return schedulingId;
    }

    public void setSchedulingId(String schedulingId) {
        this.schedulingId = schedulingId;
    }

    public String getOrderNum() {
        return orderNum;
    }

    public void setOrderNum(String orderNum) {
        this.orderNum = orderNum;
    }

    public String getTechnicianId() {
        return technicianId;
    }

    public void setTechnicianId(String technicianId) {
        this.technicianId = technicianId;
    }
}
