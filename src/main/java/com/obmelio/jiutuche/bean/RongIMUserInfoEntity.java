/*
 * Wraps a Result with one user's ID, Name and Avatar strings; each is null when its key is
 * missing, so a caller showing the avatar must handle null.
 */
package com.obmelio.jiutuche.bean;

public class RongIMUserInfoEntity {
    private ResultBean Result;

    public ResultBean getResult() {
        return Result;
    }

    public static class ResultBean {
        private String ID;
        private String Name;
        private String Avatar;

        public String getID() {
            return ID;
        }

        public String getName() {
            return Name;
        }

        public String getAvatar() {
            return Avatar;
        }
    }
}
