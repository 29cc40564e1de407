/*
 * Holds a list of posts, each with ID, title, content, author nickname and avatar, publish time,
 * city and images. It has the same shape as MainStrData's AllBean yet is a separate type. There
 * are only getters, so every field is whatever was filled from outside.
 */
package com.obmelio.jiutuche.mass.bean;

import java.util.List;

public class MinePSBean {
    private List<ResultBean> Result;

    public List<ResultBean> getResult() {
        return Result;
    }

    public static class ResultBean {
        private String ID;
        private String Title;
        private String Content;
        private String NickName;
        private String Avatar;
        private String PublishTime;
        private String CityName;
        /**
         * Image URLs as strings; null unless filled.
         */
        private List<String> Images;

        public String getID() {
            return ID;
        }

        public String getTitle() {
            return Title;
        }

        public String getContent() {
            return Content;
        }

        public String getNickName() {
            return NickName;
        }

        public String getAvatar() {
            return Avatar;
        }

        public String getPublishTime() {
            return PublishTime;
        }

        public String getCityName() {
            return CityName;
        }

        public List<String> getImages() {
            return Images;
        }
    }
}
