/*
 * Holds a list of orders: each order has an OrderID, a Name, PayTime text, PriceTotal, Postage, an
 * int Type and its product lines. The nested ProductsBean is the element type that
 * OrderItemAdapter shows, using its image, name, spec, price and quantity.
 */
package com.obmelio.jiutuche.bean;

import java.util.List;

public class OrderListBean {
    private List<ResultBean> Result;

    public List<ResultBean> getResult() {
        return Result;
    }

    public static class ResultBean {
        private String OrderID;
        private String Name;
        /**
         * PayTime stays a string and is not parsed or checked here.
         */
        private String PayTime;
        private double PriceTotal;
        private double Postage;
        /**
         * Type is a bare int; a missing key also reads as 0.
         */
        private int Type;
        private List<ProductsBean> Products;

        public String getOrderID() {
            return OrderID;
        }

        public String getName() {
            return Name;
        }

        public String getPayTime() {
            return PayTime;
        }

        public double getPriceTotal() {
            return PriceTotal;
        }

        public double getPostage() {
            return Postage;
        }

        public int getType() {
            return Type;
        }

        public List<ProductsBean> getProducts() {
            return Products;
        }

        public static class ProductsBean {
            private String Image;
            private String Name;
            private String Spec;
            private double Price;
            private int Quantity;

            public String getImage() {
                return Image;
            }

            public String getName() {
                return Name;
            }

            public String getSpec() {
                return Spec;
            }

            public double getPrice() {
                return Price;
            }

            public int getQuantity() {
                return Quantity;
            }
        }
    }
}
