/*
 * Pairs a prescription name with a prescription id. The only constructor takes both values, so no
 * instance exists without them, though either may be null. The setters let either value be
 * replaced later.
 */
package com.alnofen.massage.model;

/**
 * 处方单上面的翻牌器数据
 */

public class ProgDate {
    private String prescriptionName   ;
    private String prescriptionId   ;


    public String getPrescriptionName() {
        return prescriptionName;
    }

    public void setPrescriptionName(String prescriptionName) {
        this.prescriptionName = prescriptionName;
    }

    public String getPrescriptionId() {
        return prescriptionId;
    }

    public void setPrescriptionId(String prescriptionId) {
        this.prescriptionId = prescriptionId;
    }


    public ProgDate(String prescriptionName, String prescriptionId) {
        this.prescriptionName = prescriptionName;
        this.prescriptionId = prescriptionId;
    }

}
