/*
 * Carries a status int and a list of trip entries, each ResultBean holding publisher details,
 * origin and destination cities, a plan, Join and Span strings, a fee, two flags and an image.
 * Only ResultBean implements Serializable, so individual entries, not the outer object, can go
 * through Java serialization. The list setter stores the caller's list as is.
 */
package com.obmelio.jiutuche.bean;

import java.io.Serializable;
import java.util.List;

public class TripData {
    private int Status;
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
        private String ID;
        private String Avatar;
        private String NickName;
        private String City;
        private String DestinationCity;
        private String TripPlan;
        /**
         * Join and Span are kept as strings; nothing here parses them.
         */
        private String Join;
        private String Span;
        /**
         * Fee is a float, so decimal amounts are approximated; 0.1f is stored as about
         * 0.100000001.
         */
        private float Fee;
        /**
         * Stored as given with no format check.
         */
        private String PublisherPhone;
        private boolean IsMine;
        private boolean IJoined;
        private String Image;

        public String getID() {
            return ID;
        }

        public void setID(String ID) {
            this.ID = ID;
        }

        public String getAvatar() {
            return Avatar;
        }

        public void setAvatar(String Avatar) {
            this.Avatar = Avatar;
        }

        public String getNickName() {
            return NickName;
        }

        public void setNickName(String NickName) {
            this.NickName = NickName;
        }

        public String getCity() {
            return City;
        }

        public void setCity(String City) {
            this.City = City;
        }

        public String getDestinationCity() {
            return DestinationCity;
        }

        public void setDestinationCity(String DestinationCity) {
            this.DestinationCity = DestinationCity;
        }

        public String getTripPlan() {
            return TripPlan;
        }

        public void setTripPlan(String TripPlan) {
            this.TripPlan = TripPlan;
        }

        public String getJoin() {
            return Join;
        }

        public void setJoin(String Join) {
            this.Join = Join;
        }

        public String getSpan() {
            return Span;
        }

        public void setSpan(String Span) {
            this.Span = Span;
        }

        public float getFee() {
            return Fee;
        }

        public void setFee(float Fee) {
            this.Fee = Fee;
        }

        public String getPublisherPhone() {
            return PublisherPhone;
        }

        public void setPublisherPhone(String PublisherPhone) {
            this.PublisherPhone = PublisherPhone;
        }

        /**
         * isIsMine with setIsMine gives the introspected property name isMine.
         */
        public boolean isIsMine() {
            return IsMine;
        }

        public void setIsMine(boolean IsMine) {
            this.IsMine = IsMine;
        }

        /**
         * isIJoined with setIJoined gives the introspected property name IJoined, since a name
         * whose first two letters are capitals keeps its case.
         */
        public boolean isIJoined() {
            return IJoined;
        }

        public void setIJoined(boolean IJoined) {
            this.IJoined = IJoined;
        }

        public String getImage() {
            return Image;
        }

        /**
         * Assigns without this.; the parameter image differs in case from the field Image.
         */
        public void setImage(String image) {
            Image = image;
        }
    }
}
