/*
 * Holds one logistics trace step, a description and a time, both as strings; WuLiu keeps a list of
 * these steps.
 */
package com.alnofen.massage.model;

/**
 * 物流轨迹
 */
public class TracesInfo {
    private String AcceptStation;   // 轨迹描述
    private String AcceptTime;  // 轨迹时间


    public String getAcceptStation() {
        return AcceptStation;
    }

    public void setAcceptStation(String acceptStation) {
        this.AcceptStation = acceptStation;
    }

    public String getAcceptTime() {
        return AcceptTime;
    }

    public void setAcceptTime(String acceptTime) {
        this.AcceptTime = acceptTime;
    }
}
