/*
 * Holds one logistics lookup result: a business id, a state, a tracking number, a carrier code and
 * a list of TracesInfo steps. The fields use capitalized names while the accessors follow bean
 * naming, so the setters assign those capitalized fields directly.
 */
package com.alnofen.massage.model;

import java.util.List;

/**
 * 物流信息
 */
public class WuLiu {
    private String EBusinessID;  // 用户ID
    private String State;  // 物流状态
    private String LogisticCode;  // 物流单号
    private String ShipperCode;  // 快递公司编码
    /**
     * Starts null. The setter stores the caller's list itself, so later changes to that list show
     * here.
     */
    private List<TracesInfo> Traces;

    public String getEBusinessID() {
        return EBusinessID;
    }

    public void setEBusinessID(String EBusinessID) {
        this.EBusinessID = EBusinessID;
    }

    public String getState() {
        return State;
    }

    public void setState(String state) {
        State = state;
    }

    public String getLogisticCode() {
        return LogisticCode;
    }

    public void setLogisticCode(String logisticCode) {
        LogisticCode = logisticCode;
    }

    public String getShipperCode() {
        return ShipperCode;
    }

    public void setShipperCode(String shipperCode) {
        ShipperCode = shipperCode;
    }

    public List<TracesInfo> getTraces() {
        return Traces;
    }

    public void setTraces(List<TracesInfo> traces) {
        Traces = traces;
    }



}
