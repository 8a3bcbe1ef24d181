package com.alnofen.massage.model;

import java.util.List;

/**
 * 次卡余额及充值设置
 */
public class RechargeBean {
    private String left;
    private List<HyRechargeSettingsDataBean> hyRechargeSettingsData;

    public String getLeft() {
        return left;
    }

    public List<HyRechargeSettingsDataBean> getHyRechargeSettingsData() {
        return hyRechargeSettingsData;
    }

    public static class HyRechargeSettingsDataBean {
        private String money;
        private String aliasName;
        private String chargeSettingsId;
        private String remark;

        public String getMoney() {
            return money;
        }

        public String getAliasName() {
            return aliasName;
        }

        public String getChargeSettingsId() {
            return chargeSettingsId;
        }

        public String getRemark() {
            return remark;
        }
    }
}
