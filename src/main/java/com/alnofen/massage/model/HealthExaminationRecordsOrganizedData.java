package com.alnofen.massage.model;

import java.util.List;

/**
 * 按日期整理的体检报告
 */
public class HealthExaminationRecordsOrganizedData {
    private String examinationDate;
    private List<HealthExaminationRecordsData> healthExaminationRecordsDatas;

    public String getExaminationDate() {
        return examinationDate;
    }

    public void setExaminationDate(String examinationDate) {
        this.examinationDate = examinationDate;
    }

    public List<HealthExaminationRecordsData> getHealthExaminationRecordsDatas() {
        return healthExaminationRecordsDatas;
    }

    public void setHealthExaminationRecordsDatas(List<HealthExaminationRecordsData> healthExaminationRecordsDatas) {
        this.healthExaminationRecordsDatas = healthExaminationRecordsDatas;
    }
}
