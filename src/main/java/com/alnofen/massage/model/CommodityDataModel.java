package com.alnofen.massage.model;

/**
 * 商城商品（只作类型使用）
 */
public class CommodityDataModel {
}
