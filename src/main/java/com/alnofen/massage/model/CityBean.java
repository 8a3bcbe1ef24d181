package com.alnofen.massage.model;

import java.util.List;

/**
 * 省，children 为其下的市
 */
public class CityBean {
    private String districtName;
    private List<Child> children;

    public String getDistrictName() {
        return districtName;
    }

    public List<Child> getChildren() {
        return children;
    }
}
