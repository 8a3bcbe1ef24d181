package com.alnofen.massage.model;

import java.util.List;

/**
 * 到店预约记录列表
 */
public class DDOrderListBean {
    private List<DDOrderBean> data;

    public List<DDOrderBean> getData() {
        return data;
    }

    public static class DDOrderBean {
        private String storeName;
        private String employeeName;
        private String reservationTime;
        private String status;
        private String mobile;
        private String recordId;

        public String getStoreName() {
            return storeName;
        }

        public String getEmployeeName() {
            return employeeName;
        }

        public String getReservationTime() {
            return reservationTime;
        }

        public String getStatus() {
            return status;
        }

        public void setStatus(String status) {
            this.status = status;
        }

        public String getMobile() {
            return mobile;
        }

        public String getRecordId() {
            return recordId;
        }
    }
}
