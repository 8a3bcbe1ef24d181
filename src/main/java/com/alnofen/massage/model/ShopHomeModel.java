/*
 * Wraps one shop home result: a success flag, a list of AdvertisementDataModel items and one
 * CommodityDataModel. success defaults to false and the other two fields start null until set.
 */
package com.alnofen.massage.model;

import java.util.List;

/**
 * 商城
 */
public class ShopHomeModel {
 private boolean success ;
 private List<AdvertisementDataModel> advertisementData ;

public boolean isSuccess() {
    return success;
}

public void setSuccess(boolean success) {
    this.success = success;
}

public List<AdvertisementDataModel> getAdvertisementData() {
    return advertisementData;
}

public void setAdvertisementData(List<AdvertisementDataModel> advertisementData) {
    this.advertisementData = advertisementData;
}

public CommodityDataModel getCommodityData() {
    return commodityData;
}

public void setCommodityData(CommodityDataModel commodityData) {
    this.commodityData = commodityData;
}

private  CommodityDataModel   commodityData ;
}
