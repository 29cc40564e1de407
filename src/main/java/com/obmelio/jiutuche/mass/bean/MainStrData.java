/*
 * Holds a response whose Result has three lists: All, with full posts; Recommends, with id, title
 * and image; and Banners, with id and image. The class only has getters and never assigns a field,
 * so any value that was not filled from outside reads as null.
 */
package com.obmelio.jiutuche.mass.bean;

import java.util.List;

public class MainStrData {
    private ResultBean Result;

    public ResultBean getResult() {
        return Result;
    }

    public static class ResultBean {
        private List<AllBean> All;
        /**
         * Brand2Adapter reads each entry's title and image for its cells.
         */
        private List<RecommendsBean> Recommends;
        private List<BannersBean> Banners;

        public List<AllBean> getAll() {
            return All;
        }

        public List<RecommendsBean> getRecommends() {
            return Recommends;
        }

        public List<BannersBean> getBanners() {
            return Banners;
        }

        /**
         * Has the same fields as MinePSBean.ResultBean, but the types are distinct and cannot be
         * passed as one another.
         */
        public static class AllBean {
            private String ID;
            private String Title;
            private String Content;
            private String NickName;
            private String Avatar;
            private String PublishTime;
            private String CityName;
            /**
             * Image URLs as strings; this is null if never filled.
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

        public static class RecommendsBean {
            private String ID;
            private String Title;
            private String Image;

            public String getID() {
                return ID;
            }

            public String getTitle() {
                return Title;
            }

            public String getImage() {
                return Image;
            }
        }

        public static class BannersBean {
            private String ID;
            private String Image;

            public String getID() {
                return ID;
            }

            public String getImage() {
                return Image;
            }
        }
    }
}
