/*
 * Models a list of help posts. Each has an id, title, author nickname and avatar, creation time,
 * comment count, its most recent comment (nickname and content) and images. Fields have getters
 * only.
 */
package com.obmelio.jiutuche.mass.bean;

import java.util.List;

public class PeripheryHelpBean {
    private List<ResultBean> Result;

    public List<ResultBean> getResult() {
        return Result;
    }

    public static class ResultBean {
        private String ID;
        private String Title;
        private String NickName;
        private String Avatar;
        private String CreateTime;
        /**
         * As a primitive, this reads 0 when never filled, never null.
         */
        private int CommentCount;
        /**
         * Stays null unless filled, so a post without a last comment must be checked before
         * reading its nickname or content.
         */
        private LastCommentBean LastComment;
        private List<String> Images;

        public String getID() {
            return ID;
        }

        public String getTitle() {
            return Title;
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

        public int getCommentCount() {
            return CommentCount;
        }

        public LastCommentBean getLastComment() {
            return LastComment;
        }

        public List<String> getImages() {
            return Images;
        }

        public static class LastCommentBean {
            private String NickName;
            private String Content;

            public String getNickName() {
                return NickName;
            }

            public String getContent() {
                return Content;
            }
        }
    }
}
