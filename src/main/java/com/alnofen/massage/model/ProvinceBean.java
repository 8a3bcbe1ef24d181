package com.alnofen.massage.model;

import java.util.List;

/**
 * 省市列表
 */
public class ProvinceBean {
    private List<CityBean> data;

    public List<CityBean> getData() {
        return data;
    }
}
