package com.alnofen.massage.model;

/**
 * 预约的服务项目
 */
public class HyServiceOrderModel {
    private String mdServiceId;
    private String price;
    private String times;

    public void setMdServiceId(String mdServiceId) {
        this.mdServiceId = mdServiceId;
    }

    public void setPrice(String price) {
        this.price = price;
    }

    public void setTimes(String times) {
        this.times = times;
    }
}
