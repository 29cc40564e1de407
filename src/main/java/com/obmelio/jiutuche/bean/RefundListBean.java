/*
 * Holds a list of refund records. The element type implements Serializable, so one record can be
 * put into a Bundle or Intent extra and passed between screens, but the outer wrapper cannot. Each
 * record has ids and names, an Image, an int Status, a Left string, an ApplyTime, a Reason and a
 * Money amount.
 */
package com.obmelio.jiutuche.bean;

import java.io.Serializable;
import java.util.List;

public class RefundListBean {
    private List<ResultBean> Result;

    public List<ResultBean> getResult() {
        return Result;
    }

    public static class ResultBean implements Serializable {
        private String ID;
        private String BusinessName;
        private String ProductName;
        private String SpecName;
        private String Image;
        /**
         * Status is a bare int with no constants here, and 0 is also what a missing key gives.
         */
        private int Status;
        private String Left;
        private String ApplyTime;
        private String Reason;
        private double Money;

        public String getID() {
            return ID;
        }

        public String getBusinessName() {
            return BusinessName;
        }

        public String getProductName() {
            return ProductName;
        }

        public String getSpecName() {
            return SpecName;
        }

        public String getImage() {
            return Image;
        }

        public int getStatus() {
            return Status;
        }

        public String getLeft() {
            return Left;
        }

        public String getApplyTime() {
            return ApplyTime;
        }

        public String getReason() {
            return Reason;
        }

        public double getMoney() {
            return Money;
        }
    }
}
