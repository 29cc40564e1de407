/*
 * Wraps a status int and one ResultBean that pairs a TotalBean, holding a count and a float named
 * Monty, with a single MonthlyBean, holding a month string, a count, money and profit. None of
 * these classes implements Serializable, unlike several other beans in this package.
 */
package com.obmelio.jiutuche.bean;

public class ProjectDetialData1 {

    private int Status;
    private ResultBean Result;

    public int getStatus() {
        return Status;
    }

    public void setStatus(int Status) {
        this.Status = Status;
    }

    public ResultBean getResult() {
        return Result;
    }

    public void setResult(ResultBean Result) {
        this.Result = Result;
    }

    public static class ResultBean {
        /**
         * Both nested beans are null until their setters run.
         */
        private TotalBean Total;
        private MonthlyBean Monthly;

        public TotalBean getTotal() {
            return Total;
        }

        public void setTotal(TotalBean Total) {
            this.Total = Total;
        }

        public MonthlyBean getMonthly() {
            return Monthly;
        }

        public void setMonthly(MonthlyBean Monthly) {
            this.Monthly = Monthly;
        }

        public static class TotalBean {
            private int Count;
            /**
             * The field and accessors are spelled Monty while MonthlyBean uses Money, so code
             * reading totals and monthly values calls getMonty and getMoney respectively.
             */
            private float Monty;

            public int getCount() {
                return Count;
            }

            public void setCount(int Count) {
                this.Count = Count;
            }

            public float getMonty() {
                return Monty;
            }

            public void setMonty(float Monty) {
                this.Monty = Monty;
            }
        }

        public static class MonthlyBean {
            /**
             * A plain String; no format is parsed or checked here.
             */
            private String Month;
            private int Count;
            /**
             * Money and Profit are floats, so values with more than about seven significant digits
             * lose precision; for example 12345678.9f is stored as 12345679.0.
             */
            private float Money;
            private float Profit;

            public String getMonth() {
                return Month;
            }

            public void setMonth(String Month) {
                this.Month = Month;
            }

            public int getCount() {
                return Count;
            }

            public void setCount(int Count) {
                this.Count = Count;
            }

            public float getMoney() {
                return Money;
            }

            public void setMoney(float Money) {
                this.Money = Money;
            }

            public float getProfit() {
                return Profit;
            }

            public void setProfit(float Profit) {
                this.Profit = Profit;
            }
        }
    }
}
