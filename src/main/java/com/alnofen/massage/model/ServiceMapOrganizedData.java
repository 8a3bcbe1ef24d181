/*
 * Groups service entries under the tv_myfile_service_date string and holds two separate lists, one
 * of ServiceMapData and one of ServiceMapData2. Both lists start null. Nothing here keeps the two
 * lists in step, so each one is set, sized and read on its own.
 */
package com.alnofen.massage.model;

import java.util.List;

/**
 * 首页预约下单
 */
public class ServiceMapOrganizedData {
    private String  tv_myfile_service_date;

    public String getTv_myfile_service_date() {
        return tv_myfile_service_date;
    }

    public void setTv_myfile_service_date(String tv_myfile_service_date) {
        this.tv_myfile_service_date = tv_myfile_service_date;
    }

    private List<ServiceMapData> caseServiceMapData;

    public List<ServiceMapData> getCaseServiceMapData() {
        return caseServiceMapData;
    }

    public void setCaseServiceMapData(List<ServiceMapData> caseServiceMapData) {
        this.caseServiceMapData = caseServiceMapData;
    }

    private List<ServiceMapData2> caseServiceMapData2;

    public List<ServiceMapData2> getCaseServiceMapData2() {
        return caseServiceMapData2;
    }

    public void setCaseServiceMapData2(List<ServiceMapData2> caseServiceMapData2) {
        this.caseServiceMapData2 = caseServiceMapData2;
    }
}
