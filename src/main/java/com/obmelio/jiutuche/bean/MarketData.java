/*
 * Holds a list of entries, each with a NickName, Image and Phone string, with Result being the
 * list itself; since there are no setters, missing fields stay null.
 */
package com.obmelio.jiutuche.bean;

import java.util.List;

public class MarketData {
    private List<ResultBean> Result;

    public List<ResultBean> getResult() {
        return Result;
    }

    public static class ResultBean {
        private String NickName;
        private String Image;
        private String Phone;

        public String getNickName() {
            return NickName;
        }

        public String getImage() {
            return Image;
        }

        public String getPhone() {
            return Phone;
        }
    }
}
