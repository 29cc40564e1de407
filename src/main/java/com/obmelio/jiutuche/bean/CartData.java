/*
 * Models the shopping cart: Result holds a count, a total and per-business groups, and each group
 * holds its products. Unlike the rest of the tree, each product has setters for Quantity and
 * IsSelected, so screens can change quantity and selection directly on the parsed objects. Number
 * and Total are not recomputed by those setters and keep the values they were loaded with.
 */
package com.obmelio.jiutuche.bean;

import java.util.List;

public class CartData {
    private ResultBean Result;

    public ResultBean getResult() {
        return Result;
    }

    public static class ResultBean {
        /**
         * Number and Total are stored as given; nothing here derives them from Data.
         */
        private int Number;
        private double Total;
        private List<DataBean> Data;

        public int getNumber() {
            return Number;
        }

        public double getTotal() {
            return Total;
        }

        public List<DataBean> getData() {
            return Data;
        }

        public static class DataBean {
            private String BuinessName;
            private List<ProductsBean> Products;

            public String getBuinessName() {
                return BuinessName;
            }

            public List<ProductsBean> getProducts() {
                return Products;
            }

            public static class ProductsBean {
                private String ID;
                private String ProductSpecID;
                private String Image;
                private String Name;
                private String Spec;
                private double Price;
                private int Quantity;
                private boolean IsSelected;

                public String getID() {
                    return ID;
                }

                public String getProductSpecID() {
                    return ProductSpecID;
                }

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

                /**
                 * Changes only this product's count; no total in ResultBean is updated, so a
                 * caller showing Total must adjust it itself.
                 */
                public void setQuantity(int Quantity) {
                    this.Quantity = Quantity;
                }

                public boolean isIsSelected() {
                    return IsSelected;
                }

                /**
                 * The selection lives on the product object, so parsing the cart again replaces it
                 * with whatever the new data carries.
                 */
                public void setIsSelected(boolean IsSelected) {
                    this.IsSelected = IsSelected;
                }
            }
        }
    }
}
