/*
 * Holds a list of messages, each with an int Type and several text fields: Title, SubTitle, two
 * content strings, a Time string and an Image. Time is kept as text, so sorting or formatting by
 * time is left to the caller.
 */
package com.obmelio.jiutuche.bean;

import java.util.List;

public class MessageListData {
    private List<ResultBean> Result;

    public List<ResultBean> getResult() {
        return Result;
    }

    public static class ResultBean {
        private String ID;
        /**
         * Type is a bare int with no constants here, and 0 is also what a missing key gives, so a
         * real 0 cannot be told apart from an absent one.
         */
        private int Type;
        private String Title;
        private String SubTitle;
        private String Content1;
        private String Content2;
        private String Time;
        private String Image;

        public String getID() {
            return ID;
        }

        public int getType() {
            return Type;
        }

        public String getTitle() {
            return Title;
        }

        public String getSubTitle() {
            return SubTitle;
        }

        public String getContent1() {
            return Content1;
        }

        public String getContent2() {
            return Content2;
        }

        public String getTime() {
            return Time;
        }

        public String getImage() {
            return Image;
        }
    }
}
