package com.alnofen.massage.model;

import java.util.List;

/**
 * 分类商品列表
 */
public class CommodityListBean {
    private int totalNum;
    private int totalPage;
    private List<CommodityDataBean> commodityData;

    public int getTotalNum() {
        return totalNum;
    }

    public int getTotalPage() {
        return totalPage;
    }

    public List<CommodityDataBean> getCommodityData() {
        return commodityData;
    }

    public static class CommodityDataBean {
        private String commodityId;
        private String commodityName;
        private String activityType;
        private String activityId;
        private String sale;
        private String price;
        private String price1;
        private String commodityImageUrl;
        private String advertImageUrl;
        private String byeNum;
        /** "1" 售罄，"2"-"5" 活动标识 */
        private String identification;

        public String getCommodityId() {
            return commodityId;
        }

        public String getCommodityName() {
            return commodityName;
        }

        public String getActivityType() {
            return activityType;
        }

        public String getActivityId() {
            return activityId;
        }

        public String getSale() {
            return sale;
        }

        public String getPrice() {
            return price;
        }

        public String getPrice1() {
            return price1;
        }

        public String getCommodityImageUrl() {
            return commodityImageUrl;
        }

        public String getAdvertImageUrl() {
            return advertImageUrl;
        }

        public String getByeNum() {
            return byeNum;
        }

        public String getIdentification() {
            return identification;
        }
    }
}
