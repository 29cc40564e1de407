/*
 * Wraps a Result with two strings, token and userId, whose keys are lower camel case, unlike the
 * capitalized fields of the other beans.
 */
package com.obmelio.jiutuche.bean;

public class RongEntity {
    private ResultBean Result;

    public ResultBean getResult() {
        return Result;
    }

    public static class ResultBean {
        private String token;
        private String userId;

        public String getToken() {
            return token;
        }

        public String getUserId() {
            return userId;
        }
    }
}
