/*
 * Holds a list of entries, each with an ID, a Title and paired counts and amounts, one pair for
 * the month and one overall: MonthCount with MonthMoney, and TotalCount with TotalMoney. Each
 * figure is stored on its own, and no check ties the monthly figures to the totals.
 */
package com.obmelio.jiutuche.bean;

import java.util.List;

public class ProjectData {
    private List<ResultBean> Result;

    public List<ResultBean> getResult() {
        return Result;
    }

    public static class ResultBean {
        private String ID;
        private String Title;
        private int MonthCount;
        private double MonthMoney;
        private int TotalCount;
        private double TotalMoney;

        public String getID() {
            return ID;
        }

        public String getTitle() {
            return Title;
        }

        public int getMonthCount() {
            return MonthCount;
        }

        public double getMonthMoney() {
            return MonthMoney;
        }

        public int getTotalCount() {
            return TotalCount;
        }

        public double getTotalMoney() {
            return TotalMoney;
        }
    }
}
