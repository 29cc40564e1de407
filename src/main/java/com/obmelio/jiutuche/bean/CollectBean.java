/*
 * Holds a list of collected items, with Result being the list itself; each item has an id, name,
 * price and image. Without setters, a missing key leaves its value null or 0.0.
 */
package com.obmelio.jiutuche.bean;

import java.util.List;

public class CollectBean {
    private List<ResultBean> Result;

    public List<ResultBean> getResult() {
        return Result;
    }

    public static class ResultBean {
        private String ID;
        private String Name;
        private double Price;
        private String Image;

        public String getID() {
            return ID;
        }

        public String getName() {
            return Name;
        }

        public double getPrice() {
            return Price;
        }

        public String getImage() {
            return Image;
        }
    }
}
