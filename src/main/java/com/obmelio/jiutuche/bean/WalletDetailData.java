/*
 * Holds a list of wallet entries, each a Title, a CreateTime string and a Money double; nothing
 * here sorts the entries or sums the amounts.
 */
package com.obmelio.jiutuche.bean;

import java.util.List;

public class WalletDetailData {
    private List<ResultBean> Result;

    public List<ResultBean> getResult() {
        return Result;
    }

    public static class ResultBean {
        private String Title;
        private String CreateTime;
        private double Money;

        public String getTitle() {
            return Title;
        }

        public String getCreateTime() {
            return CreateTime;
        }

        public double getMoney() {
            return Money;
        }
    }
}
