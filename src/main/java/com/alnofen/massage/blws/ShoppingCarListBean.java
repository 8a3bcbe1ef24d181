/*
 * Holds a shopping-cart response as plain data: a success flag plus a list of item records, with
 * no logic beyond getters, setters and text rendering. The outer bean owns the list reference, and
 * each nested item carries identifiers, display text, price and point values, a quantity, activity
 * references and a selection flag. Nearly every item value is kept as a String, so any parsing or
 * arithmetic is left to callers. The only state is the fields themselves, and no call order is
 * required because every accessor reads or writes one field directly.
 */
package com.alnofen.massage.blws;

import java.io.Serializable;
import java.util.List;

public class ShoppingCarListBean {

    /**
     * Defaults to false until setSuccess is called.
     */
    private boolean success;
    /**
     * Stays null until setData is called, so callers iterating it must handle null.
     */
    private List<ShoppingCarBean> data;

    public boolean isSuccess() {
        return success;
    }

    public void setSuccess(boolean success) {
        this.success = success;
    }

    /**
     * Returns the stored list itself rather than a copy, so changes a caller makes to it show in
     * this bean.
     */
    public List<ShoppingCarBean> getData() {
        return data;
    }

    /**
     * Keeps the caller's list reference as given, without copying or checking it; null is
     * accepted.
     */
    public void setData(List<ShoppingCarBean> data) {
        this.data = data;
    }

    @Override
    public String toString() {
        // List.toString renders each element through ShoppingCarBean.toString, giving for example
        // ShoppingCarListBean{success=true, data=[ShoppingCarBean{...}]}, and a null list prints
        // as data=null.
        return "ShoppingCarListBean{" +
                "success=" + success +
                ", data=" + data +
                '}';
    }

    /**
     * Declared static, so an item holds no reference to an enclosing list bean and can be built on
     * its own. Only this nested type implements Serializable; the outer wrapper does not.
     */
    public static class ShoppingCarBean implements Serializable {

        private String shoppingCartItemId;
        private String commodityId;
        private String commodityName;
        private String commodityImage;
        /**
         * Prices, points and amounts are Strings, so a value such as "12.50" is kept exactly as
         * set, and nothing here checks that it is numeric.
         */
        private String commodityPrice;
        private String commodityPoint;
        private String commodityRealPrice;

        public String getDeductibleAmount() {
            return deductibleAmount;
        }

        public void setDeductibleAmount(String deductibleAmount) {
            this.deductibleAmount = deductibleAmount;
        }

        private String deductibleAmount;
        private String remark;

        public String getRemark() {
            return remark;
        }

        public void setRemark(String remark) {
            this.remark = remark;
        }

        public String getCommodityRealPrice() {
            return commodityRealPrice;
        }

        public void setCommodityRealPrice(String commodityRealPrice) {
            this.commodityRealPrice = commodityRealPrice;
        }

        public String getCommodityPoint() {
            return commodityPoint;
        }

        public void setCommodityPoint(String commodityPoint) {
            this.commodityPoint = commodityPoint;
        }

        public String getCommodityScope() {
            return commodityScope;
        }

        public void setCommodityScope(String commodityScope) {
            this.commodityScope = commodityScope;
        }

        private String commodityScope;
        private String activityId;
        private String activityType;
        private String commodityRecommendId;
        /**
         * The quantity is also a String, so counting or incrementing it means parsing it first.
         */
        private String number;
        private String down;
        /**
         * A primitive flag, so a new item starts as false rather than null.
         */
        private boolean commodityIsChoose;

        public String getShoppingCartItemId() {
            return shoppingCartItemId;
        }

        public void setShoppingCartItemId(String shoppingCartItemId) {
            this.shoppingCartItemId = shoppingCartItemId;
        }

        public String getCommodityPrice() {
            return commodityPrice;
        }

        public void setCommodityPrice(String commodityPrice) {
            this.commodityPrice = commodityPrice;
        }

        public String getNumber() {
            return number;
        }

        public void setNumber(String number) {
            this.number = number;
        }

        public String getDown() {
            return down;
        }

        public void setDown(String down) {
            this.down = down;
        }

        public String getActivityId() {
            return activityId;
        }

        public void setActivityId(String activityId) {
            this.activityId = activityId;
        }

        public String getActivityType() {
            return activityType;
        }

        public void setActivityType(String activityType) {
            this.activityType = activityType;
        }

        public String getCommodityRecommendId() {
            return commodityRecommendId;
        }

        public void setCommodityRecommendId(String commodityRecommendId) {
            this.commodityRecommendId = commodityRecommendId;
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

        public String getCommodityImage() {
            return commodityImage;
        }

        public void setCommodityImage(String commodityImage) {
            this.commodityImage = commodityImage;
        }

        /**
         * This boolean getter uses the get prefix rather than is.
         */
        public boolean getCommodityIsChoose() {
            return commodityIsChoose;
        }

        public void setCommodityIsChoose(boolean commodityIsChoose) {
            this.commodityIsChoose = commodityIsChoose;
        }

        @Override
        public String toString() {
            // Fields are listed in an order that differs from their declaration order. String
            // values are wrapped in single quotes, so a null field prints as 'null' while an empty
            // one prints as ''.
            return "ShoppingCarBean{" +
                    "commodityScope='" + commodityScope + '\'' +
                    ", shoppingCartItemId='" + shoppingCartItemId + '\'' +
                    ", commodityPrice='" + commodityPrice + '\'' +
                    ", number='" + number + '\'' +
                    ", down='" + down + '\'' +
                    ", activityId='" + activityId + '\'' +
                    ", activityType='" + activityType + '\'' +
                    ", commodityRecommendId='" + commodityRecommendId + '\'' +
                    ", commodityName='" + commodityName + '\'' +
                    ", commodityId='" + commodityId + '\'' +
                    ", commodityImage='" + commodityImage + '\'' +
                    ", commodityIsChoose=" + commodityIsChoose +
                    ", commodityPoint='" + commodityPoint + '\'' +
                    ", commodityRealPrice='" + commodityRealPrice + '\'' +
                    ", deductibleAmount='" + deductibleAmount + '\'' +
                    ", remark='" + remark + '\'' +
                    '}';
        }
    }
}
