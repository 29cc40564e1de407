/*
 * Holds the parameters returned for a payment request: app id, partner id, prepay id, package,
 * nonce, timestamp and signature, all read-only strings. Gson maps the JSON key package to
 * packageX through @SerializedName because package is a Java keyword and cannot be a field name.
 */
package com.obmelio.jiutuche.bean;

import com.google.gson.annotations.SerializedName;

public class WeiXinPayData {
    private ResultBean Result;

    public ResultBean getResult() {
        return Result;
    }

    public static class ResultBean {
        private String appId;
        private String partnerId;
        private String prepayId;
        @SerializedName("package")
        private String packageX;
        private String nonceStr;
        private String timeStamp;
        private String sign;

        public String getAppId() {
            return appId;
        }

        public String getPartnerId() {
            return partnerId;
        }

        public String getPrepayId() {
            return prepayId;
        }

        public String getPackageX() {
            return packageX;
        }

        public String getNonceStr() {
            return nonceStr;
        }

        public String getTimeStamp() {
            return timeStamp;
        }

        public String getSign() {
            return sign;
        }
    }
}
