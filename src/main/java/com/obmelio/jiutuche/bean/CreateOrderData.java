/*
 * Models the data for confirming an order: product and postage totals, the account Balance,
 * whether a pay password is set, the consignee, and products grouped per business, each group with
 * a subtotal and a BeiZhu text. Two setters break the read-only pattern. setIsPayPasswordSeted
 * lets a screen change the flag, and setBeiZhu lets each business group hold text set on the
 * client, so the parsed objects also carry values changed locally.
 */
package com.obmelio.jiutuche.bean;

import java.util.List;

public class CreateOrderData {
    private ResultBean Result;

    public ResultBean getResult() {
        return Result;
    }

    public static class ResultBean {
        /**
         * ProductTotal and PostageTotal are separate stored numbers; nothing here adds them, so a
         * grand total such as 100.0 + 8.0 = 108.0 is left to the caller.
         */
        private double ProductTotal;
        private double PostageTotal;
        private double Balance;
        private boolean IsPayPasswordSeted;
        private ConsigneeBean Consignee;
        private List<ShopsProductsBean> ShopsProducts;

        public double getProductTotal() {
            return ProductTotal;
        }

        public double getPostageTotal() {
            return PostageTotal;
        }

        public double getBalance() {
            return Balance;
        }

        public boolean isIsPayPasswordSeted() {
            return IsPayPasswordSeted;
        }

        /**
         * Updates only this object; the value reverts to the source's value if the data is parsed
         * again.
         */
        public void setIsPayPasswordSeted(boolean IsPayPasswordSeted) {
            this.IsPayPasswordSeted = IsPayPasswordSeted;
        }

        public ConsigneeBean getConsignee() {
            return Consignee;
        }

        public List<ShopsProductsBean> getShopsProducts() {
            return ShopsProducts;
        }

        public static class ConsigneeBean {
            private String Name;
            private String Phone;
            private String Address;
            private String AddressID;

            public String getName() {
                return Name;
            }

            public String getPhone() {
                return Phone;
            }

            public String getAddress() {
                return Address;
            }

            public String getAddressID() {
                return AddressID;
            }
        }

        /**
         * Each group's Subtotal is stored as loaded and is not summed from its Products here.
         */
        public static class ShopsProductsBean {
            private String BuinessID;
            private String BuinessName;
            private double Subtotal;
            private String BeiZhu;
            private List<ProductsBean> Products;

            public String getBuinessID() {
                return BuinessID;
            }

            public String getBuinessName() {
                return BuinessName;
            }

            public double getSubtotal() {
                return Subtotal;
            }

            public String getBeiZhu() {
                return BeiZhu;
            }

            /**
             * Mutable, so text for a group can be kept on the same object that getBeiZhu later
             * reads.
             */
            public void setBeiZhu(String BeiZhu) {
                this.BeiZhu = BeiZhu;
            }

            public List<ProductsBean> getProducts() {
                return Products;
            }

            /**
             * A read-only product line with no ID fields, unlike the cart's product type.
             */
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
}
