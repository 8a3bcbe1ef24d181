/*
 * A write-only holder whose private fields define the JSON shape of the order. Each GoodsBean is
 * one commodity line, with all amounts and counts kept as strings.
 */
package com.alnofen.massage.blws;

import java.util.List;

/**
 * 提交订单时的商品数据，Gson 转成 JSON 后作为 data 上传
 */
public class ShopCarGoodsBean {

    /**
     * Serialized under the key data. Gson's default settings leave a null list out of the JSON.
     */
    private List<GoodsBean> data;

    public void setData(List<GoodsBean> data) {
        this.data = data;
    }

    /**
     * Has only setters. Gson reads the private fields by reflection, so renaming a field changes
     * the JSON key it is sent under.
     */
    public static class GoodsBean {
        private String count;
        private String commodityId;
        private String money;
        private String usePoint;
        private String deductibleAmount;
        private String remark;
        private String commodityRecommendId;

        public void setCount(String count) {
            this.count = count;
        }

        public void setCommodityId(String commodityId) {
            this.commodityId = commodityId;
        }

        public void setMoney(String money) {
            this.money = money;
        }

        public void setUsePoint(String usePoint) {
            this.usePoint = usePoint;
        }

        public void setDeductibleAmount(String deductibleAmount) {
            this.deductibleAmount = deductibleAmount;
        }

        public void setRemark(String remark) {
            this.remark = remark;
        }

        public void setCommodityRecommendId(String commodityRecommendId) {
            this.commodityRecommendId = commodityRecommendId;
        }
    }
}
