/*
 * Describes one shop commodity for display and ordering: a name, image and description addresses,
 * an id, shipping cost, price and several activity strings. Every value, prices included, is a
 * String, so comparing or summing them needs parsing first. There is no explicit constructor, so
 * the implicit no-argument one leaves all fields null.
 */
package com.alnofen.massage.model;

/**
 * 商城
 */
public class ShopData {
    private String commodityName; // 商品名称
    private String advertImageUrl;  // 广告图片地址
    private String instructionUrl; // 商品说明地址
    private String commodityId ;// 商品id
    private String commodityImageUrl; // 商品图片地址
    private String shipping ;// 运费
    private String price; // 价格
    /**
     * scope, byeNum, activityId, activityBuy and activityType are opaque strings here. Nothing in
     * this class checks or relates them, so their allowed values depend on whoever fills them.
     */
    private String scope;
    private String byeNum;
    private String activityId;
    private String activityBuy;
    private String activityType;

    /**
     * Each accessor reads or writes its field directly with no validation, so null or empty values
     * pass through unchanged.
     */
    public String getActivityBuy() {
        return activityBuy;
    }

    public void setActivityBuy(String activityBuy) {
        this.activityBuy = activityBuy;
    }

    public String getActivityId() {
        return activityId;
    }

    public void setActivityId(String activityId) {
        this.activityId = activityId;
    }

    public String getAdvertImageUrl() {
        return advertImageUrl;
    }

    public void setAdvertImageUrl(String advertImageUrl) {
        this.advertImageUrl = advertImageUrl;
    }

    public String getShipping() {
        return shipping;
    }

    public void setShipping(String shipping) {
        this.shipping = shipping;
    }

    public String getByeNum() {
        return byeNum;
    }

    public void setByeNum(String byeNum) {
        this.byeNum = byeNum;
    }

    public String getScope() {
        return scope;
    }

    public void setScope(String scope) {
        this.scope = scope;
    }

    public String getPrice() {
        return price;
    }

    public void setPrice(String price) {
        this.price = price;
    }

    public String getCommodityImageUrl() {
        return commodityImageUrl;
    }

    public void setCommodityImageUrl(String commodityImageUrl) {
        this.commodityImageUrl = commodityImageUrl;
    }

    public String getActivityType() {
        return activityType;
    }

    public void setActivityType(String activityType) {
        this.activityType = activityType;
    }

    public String getInstructionUrl() {
        return instructionUrl;
    }

    public void setInstructionUrl(String instructionUrl) {
        this.instructionUrl = instructionUrl;
    }

    public String getCommodityName() {
        return commodityName;
    }

    public void setCommodityName(String commodityName) {
        this.commodityName = commodityName;
    }

    public String getCommodityId() {
        return commodityId;
    }

    public void setCommodityId(String commodityId) {
        this.commodityId = commodityId;
    }
}
