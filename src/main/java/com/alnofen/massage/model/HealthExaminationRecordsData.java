package com.alnofen.massage.model;

/**
 * 体检报告记录
 */
public class HealthExaminationRecordsData {
    private String medicalDate;
    private String medicalId;
    private String medicalTime;
    private String point;
    private String resultZhanShi;

    public String getMedicalDate() {
        return medicalDate;
    }

    public void setMedicalDate(String medicalDate) {
        this.medicalDate = medicalDate;
    }

    public String getMedicalId() {
        return medicalId;
    }

    public void setMedicalId(String medicalId) {
        this.medicalId = medicalId;
    }

    public void setMedicalTime(String medicalTime) {
        this.medicalTime = medicalTime;
    }

    public String getPoint() {
        return point;
    }

    public void setPoint(String point) {
        this.point = point;
    }

    public String getResultZhanShi() {
        return resultZhanShi;
    }

    public void setResultZhanShi(String resultZhanShi) {
        this.resultZhanShi = resultZhanShi;
    }
}
