package com.alnofen.massage.model;

/**
 * 体检报告中的方子，treatmentId "1" 推拿 "2" 饮食
 */
public class MedicalReportFangziModel {
    private String treatmentId;
    private String prescriptionName;
    private String prescriptionId;

    public String getTreatmentId() {
        return treatmentId;
    }

    public String getPrescriptionName() {
        return prescriptionName;
    }

    public String getPrescriptionId() {
        return prescriptionId;
    }
}
