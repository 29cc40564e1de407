package com.obmelio.jiutuche.mass.bean;

import java.util.List;

public class PhInfoBean {
    private ResultBean Result;

    public ResultBean getResult() {
        return Result;
    }

    public static class ResultBean {
        private DetailBean Detail;
        private List<CommentsBean> Comments;

        public DetailBean getDetail() {
            return Detail;
        }

        public List<CommentsBean> getComments() {
            return Comments;
        }

        public static class DetailBean {
            private String ID;
            private String Title;
            private String Content;
            private String NickName;
            private String Avatar;
            private String CreateTime;
            private String CityName;
            private String ShareUrl;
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

            public String getCreateTime() {
                return CreateTime;
            }

            public String getCityName() {
                return CityName;
            }

            public String getShareUrl() {
                return ShareUrl;
            }

            public List<String> getImages() {
                return Images;
            }
        }

        public static class CommentsBean {
            private String CommentID;
            private String NickName;
            private String Avatar;
            private String Content;
            private String CreateTime;
            private boolean IsMy;

            public String getCommentID() {
                return CommentID;
            }

            public String getNickName() {
                return NickName;
            }

            public String getAvatar() {
                return Avatar;
            }

            public String getContent() {
                return Content;
            }

            public String getCreateTime() {
                return CreateTime;
            }

            public boolean isMy() {
                return IsMy;
            }
        }
    }
}
