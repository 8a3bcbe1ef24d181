package com.alnofen.massage.model;

/**
 * 市
 */
public class Child {
    private String districtCode;
    private String districtName;

    public String getDistrictCode() {
        return districtCode;
    }

    public String getDistrictName() {
        return districtName;
    }
}
