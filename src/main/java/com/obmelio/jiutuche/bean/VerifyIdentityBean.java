/*
 * Wraps a Result with two strings, RealName and IDCardNo; both are read-only after parsing and
 * null when missing.
 */
package com.obmelio.jiutuche.bean;

public class VerifyIdentityBean {
    private ResultBean Result;

    public ResultBean getResult() {
        return Result;
    }

    public static class ResultBean {
        private String RealName;
        private String IDCardNo;

        public String getRealName() {
            return RealName;
        }

        public String getIDCardNo() {
            return IDCardNo;
        }
    }
}
