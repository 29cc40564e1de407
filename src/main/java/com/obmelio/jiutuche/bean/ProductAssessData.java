/*
 * Carries a status int and a list of ResultBean entries, each bundling an image string, a
 * nickname, a star value, comment text and a list of comment image strings. Only ResultBean
 * implements Serializable and the outer class does not, so just the entries, not the whole object,
 * can go through Java serialization.
 */
package com.obmelio.jiutuche.bean;

import java.io.Serializable;
import java.util.List;

public class ProductAssessData {
    private int Status;
    /**
     * Null until setResult is called; the setter keeps the caller's list itself rather than a
     * copy, so later changes to that list show through getResult.
     */
    private List<ResultBean> Result;

    public int getStatus() {
        return Status;
    }

    public void setStatus(int Status) {
        this.Status = Status;
    }

    public List<ResultBean> getResult() {
        return Result;
    }

    public void setResult(List<ResultBean> Result) {
        this.Result = Result;
    }

    public static class ResultBean implements Serializable {
        private String Image;
        private String NickName;
        /**
         * A float with no range check on either setter or getter; it reads 0.0 when never set.
         */
        private float Star;
        private String CommentContent;
        private List<String> CommentImages;

        public String getImage() {
            return Image;
        }

        public void setImage(String Image) {
            this.Image = Image;
        }

        public String getNickName() {
            return NickName;
        }

        public void setNickName(String NickName) {
            this.NickName = NickName;
        }

        public float getStar() {
            return Star;
        }

        public void setStar(float Star) {
            this.Star = Star;
        }

        public String getCommentContent() {
            return CommentContent;
        }

        public void setCommentContent(String CommentContent) {
            this.CommentContent = CommentContent;
        }

        public List<String> getCommentImages() {
            return CommentImages;
        }

        public void setCommentImages(List<String> CommentImages) {
            this.CommentImages = CommentImages;
        }
    }
}
