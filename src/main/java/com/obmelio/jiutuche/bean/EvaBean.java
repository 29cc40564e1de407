/*
 * Provides DataBean, which has setters for ID, Star, Content and Url but no getters, so its values
 * can be read back only through reflection, for example when it is serialized. The outer class has
 * no members of its own.
 */
package com.obmelio.jiutuche.bean;

public class EvaBean {
    public static class DataBean {
        private String ID;
        private int Star;
        private String Content;
        private String Url;

        public void setID(String ID) {
            this.ID = ID;
        }

        public void setStar(int Star) {
            this.Star = Star;
        }

        public void setContent(String Content) {
            this.Content = Content;
        }

        public void setUrl(String Url) {
            this.Url = Url;
        }
    }
}
