/*
 * Models the detail of one order: the business name, the consignee, money figures (PriceTotal,
 * Postage, UseBalance, Balance, UseThirdPay), a BeiZhu text, the product lines, invoice fields
 * (NeedInvoice, InvoiceType, Name, TaxNumber) and an ApplyRefundOpen flag. Every field is
 * read-only after parsing, and each amount is stored on its own, so no relation among them is
 * checked here.
 */
package com.obmelio.jiutuche.bean;

import java.util.List;

public class OrderInfoBean {
    private ResultBean Result;

    public ResultBean getResult() {
        return Result;
    }

    public static class ResultBean {
        private String BuinessName;
        private ConsigneeBean Consignee;
        /**
         * The amounts are doubles, so sums of them can carry binary rounding error; for example,
         * 0.1 + 0.2 gives 0.30000000000000004. Format them before display.
         */
        private double PriceTotal;
        private double Postage;
        private double UseBalance;
        private double Balance;
        private double UseThirdPay;
        private String BeiZhu;
        private List<ProductsBean> Products;
        /**
         * Nothing ties InvoiceType, Name and TaxNumber to NeedInvoice; each is null whenever its
         * key is missing, whatever the flag says.
         */
        private boolean NeedInvoice;
        private boolean ApplyRefundOpen;
        private String InvoiceType;
        /**
         * This Name sits at the order level next to TaxNumber and is separate from the consignee's
         * Name in ConsigneeBean.
         */
        private String Name;
        private String TaxNumber;

        public String getBuinessName() {
            return BuinessName;
        }

        public ConsigneeBean getConsignee() {
            return Consignee;
        }

        public double getPriceTotal() {
            return PriceTotal;
        }

        public double getPostage() {
            return Postage;
        }

        public double getUseBalance() {
            return UseBalance;
        }

        public double getBalance() {
            return Balance;
        }

        public double getUseThirdPay() {
            return UseThirdPay;
        }

        public String getBeiZhu() {
            return BeiZhu;
        }

        public List<ProductsBean> getProducts() {
            return Products;
        }

        public boolean isNeedInvoice() {
            return NeedInvoice;
        }

        public boolean isApplyRefundOpen() {
            return ApplyRefundOpen;
        }

        public String getInvoiceType() {
            return InvoiceType;
        }

        public String getName() {
            return Name;
        }

        public String getTaxNumber() {
            return TaxNumber;
        }

        public static class ConsigneeBean {
            private String Name;
            private String Address;
            private String Phone;

            public String getName() {
                return Name;
            }

            public String getAddress() {
                return Address;
            }

            public String getPhone() {
                return Phone;
            }
        }

        /**
         * Order detail products carry ID, ProductSpecID and Describe, which the list bean's
         * products lack, so the two types cannot be swapped.
         */
        public static class ProductsBean {
            private String ID;
            private String ProductSpecID;
            private String Name;
            private String Describe;
            private String Image;
            private double Price;
            private int Quantity;

            public String getID() {
                return ID;
            }

            public String getProductSpecID() {
                return ProductSpecID;
            }

            public String getName() {
                return Name;
            }

            public String getDescribe() {
                return Describe;
            }

            public String getImage() {
                return Image;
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
