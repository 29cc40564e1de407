/*
 * Holds a flat list of entries with the same fields as ProfitData's DataBean, but with no Total
 * wrapper, and with FromMoney and Money as float rather than double. A float keeps about seven
 * significant digits, so 123456.78 is read as 123456.78125.
 */
package com.obmelio.jiutuche.bean;

import java.util.List;

public class ProjectDetailData2 {
    private List<ResultBean> Result;

    public List<ResultBean> getResult() {
        return Result;
    }

    public static class ResultBean {
        private String Title;
        private String OrderID;
        private String CreateTime;
        private float FromMoney;
        private float Money;
        private boolean IsPositive;

        public String getTitle() {
            return Title;
        }

        public String getOrderID() {
            return OrderID;
        }

        public String getCreateTime() {
            return CreateTime;
        }

        public float getFromMoney() {
            return FromMoney;
        }

        public float getMoney() {
            return Money;
        }

        public boolean isIsPositive() {
            return IsPositive;
        }
    }
}
