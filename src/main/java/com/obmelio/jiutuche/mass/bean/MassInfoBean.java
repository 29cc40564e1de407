/*
 * Models a trip detail response: Result carries an image list and participants, each holding only
 * a nickname. PersonListActivity parses it with Gson to list the participants' nicknames.
 */
package com.obmelio.jiutuche.mass.bean;

import java.util.List;

public class MassInfoBean {
    private ResultBean Result;

    public ResultBean getResult() {
        return Result;
    }

    public static class ResultBean {
        private List<String> Images;
        private List<ParticipantsBean> Participants;

        public List<String> getImages() {
            return Images;
        }

        public List<ParticipantsBean> getParticipants() {
            return Participants;
        }

        public static class ParticipantsBean {
            private String NickName;

            public String getNickName() {
                return NickName;
            }
        }
    }
}
