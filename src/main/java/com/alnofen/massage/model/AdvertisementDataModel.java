package com.alnofen.massage.model;

/**
 * 商城广告（只作类型使用）
 */
public class AdvertisementDataModel {
}
