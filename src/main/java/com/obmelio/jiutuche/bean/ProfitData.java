/*
 * Models a profit statement: Result has a Total and Data entries, each with a Title, an OrderID, a
 * CreateTime string, FromMoney, Money and an IsPositive flag. Money is stored apart from
 * IsPositive, so a display must read both the same way every time.
 */
package com.obmelio.jiutuche.bean;

import java.util.List;

public class ProfitData {
    private ResultBean Result;

    public ResultBean getResult() {
        return Result;
    }

    public static class ResultBean {
        /**
         * Total is read as given and is not summed from Data.
         */
        private double Total;
        private List<DataBean> Data;

        public double getTotal() {
            return Total;
        }

        public List<DataBean> getData() {
            return Data;
        }

        public static class DataBean {
            private String Title;
            private String OrderID;
            private String CreateTime;
            private double FromMoney;
            private double Money;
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

            public double getFromMoney() {
                return FromMoney;
            }

            public double getMoney() {
                return Money;
            }

            public boolean isIsPositive() {
                return IsPositive;
            }
        }
    }
}
