/*
 * Holds one schedule time slot as plain strings: scheduTimeId, scheduTime, red, nowDate and the
 * schedulingId it belongs to. The class has only a no-argument constructor, so every field stays
 * null until its setter runs. No accessor validates or converts anything.
 */
package com.alnofen.massage.model;

/**
 * 按摩师详情
 */
public class ScheduTimeDataModel {
    public ScheduTimeDataModel() {
        super();
    }

    private String scheduTimeId;

    private String scheduTime;

    private String red;

    private String nowDate;

    private String schedulingId;

    public String getSchedulingId() {
        return schedulingId;
    }

    public void setSchedulingId(String schedulingId) {
        this.schedulingId = schedulingId;
    }

    public String getScheduTimeId() {
        return scheduTimeId;
    }

    public void setScheduTimeId(String scheduTimeId) {
        this.scheduTimeId = scheduTimeId;
    }

    public String getScheduTime() {
        return scheduTime;
    }

    public void setScheduTime(String scheduTime) {
        this.scheduTime = scheduTime;
    }

    public String getRed() {
        return red;
    }

    public void setRed(String red) {
        this.red = red;
    }

    public String getNowDate() {
        return nowDate;
    }

    public void setNowDate(String nowDate) {
        this.nowDate = nowDate;
    }
}
