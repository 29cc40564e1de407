/*
 * Models one product: a status int plus one ResultBean with pricing, stock, flags, a nested
 * business block, image strings and two kinds of spec list. Specs is a flat list of SpecsBean
 * options, while Specs2 is a list of groups, each Specs2Bean holding its own SonSpecsBean list
 * whose entries carry the same ID, price, point, stock and current-flag fields as SpecsBean. Every
 * class here implements Serializable, so a whole record, nested lists included, can go through
 * Java serialization as long as the list objects set on it are serializable too. No setter
 * validates or copies; lists are shared with the caller.
 */
package com.obmelio.jiutuche.bean;

import java.io.Serializable;
import java.util.List;

/**
 * 存储产品信息
 */

public class ProductDetailData implements Serializable {
    /**
     * Defaults to 0 until set; nothing in this class interprets its value.
     */
    private int Status;
    /**
     * Null until setResult runs, so a record whose result was never set returns null from
     * getResult.
     */
    private ResultBean Result;

    public int getStatus() {
        return Status;
    }

    public void setStatus(int Status) {
        this.Status = Status;
    }

    public ResultBean getResult() {
        return Result;
    }

    public void setResult(ResultBean Result) {
        this.Result = Result;
    }

    /**
     * All numeric fields are primitives, so an unset price, point, postage or stock reads 0 and
     * each unset flag reads false, while every String, nested bean and list field reads null.
     */
    public static class ResultBean implements Serializable {
        private String DetailUrl;
        private String ID;
        private String Name;
        /**
         * Price, Point and Postage are doubles with no rounding, so sums of them carry binary
         * floating-point error, for example 0.1 + 0.2 gives 0.30000000000000004.
         */
        private double Price;
        private double Point;
        /**
         * Stock, SalesVolume, Layer and ShoppingCartNum are unchecked ints; a negative value
         * passes straight through the setter.
         */
        private int Stock;
        private double Postage;
        private int SalesVolume;
        private int Layer;
        private String Unit;
        private String Unit2;
        private String Detail;
        private boolean IsCollected;
        private String ShareUrl;
        private boolean IsAccept7;
        private int ShoppingCartNum;
        private String ManagerID;
        /**
         * Nested object rather than flat fields; null until setBusiness is called.
         */
        private BusinessBean Business;
        private List<String> Images;
        private List<SpecsBean> Specs;
        /**
         * Grouped options: each Specs2Bean carries a description, a current flag and its own
         * SonSpecs list, unlike the flat Specs list above.
         */
        private List<Specs2Bean> Specs2;//第二规格

        public String getDetailUrl() {
            return DetailUrl;
        }

        /**
         * Assigns without this., which works because the parameter detailUrl differs in case from
         * the field DetailUrl.
         */
        public void setDetailUrl(String detailUrl) {
            DetailUrl = detailUrl;
        }

        public String getID() {
            return ID;
        }

        public void setID(String ID) {
            this.ID = ID;
        }

        public String getName() {
            return Name;
        }

        public void setName(String Name) {
            this.Name = Name;
        }

        public double getPrice() {
            return Price;
        }

        public void setPrice(double Price) {
            this.Price = Price;
        }

        public double getPoint() {
            return Point;
        }

        public void setPoint(double Point) {
            this.Point = Point;
        }

        public int getStock() {
            return Stock;
        }

        public void setStock(int Stock) {
            this.Stock = Stock;
        }

        public double getPostage() {
            return Postage;
        }

        public void setPostage(double Postage) {
            this.Postage = Postage;
        }

        public int getSalesVolume() {
            return SalesVolume;
        }

        public void setSalesVolume(int SalesVolume) {
            this.SalesVolume = SalesVolume;
        }

        public int getLayer() {
            return Layer;
        }

        public void setLayer(int Layer) {
            this.Layer = Layer;
        }

        public String getUnit() {
            return Unit;
        }

        public void setUnit(String Unit) {
            this.Unit = Unit;
        }

        public String getUnit2() {
            return Unit2;
        }

        public void setUnit2(String Unit2) {
            this.Unit2 = Unit2;
        }

        public String getDetail() {
            return Detail;
        }

        public void setDetail(String Detail) {
            this.Detail = Detail;
        }

        public BusinessBean getBusiness() {
            return Business;
        }

        public void setBusiness(BusinessBean Business) {
            this.Business = Business;
        }

        /**
         * Named isIsCollected, so JavaBeans introspection pairs it with setIsCollected as a
         * property named isCollected, not collected.
         */
        public boolean isIsCollected() {
            return IsCollected;
        }

        public void setIsCollected(boolean IsCollected) {
            this.IsCollected = IsCollected;
        }

        public String getShareUrl() {
            return ShareUrl;
        }

        public void setShareUrl(String ShareUrl) {
            this.ShareUrl = ShareUrl;
        }

        /**
         * Same pattern as isIsCollected: introspection pairs this with setIsAccept7 under the
         * property name isAccept7.
         */
        public boolean isIsAccept7() {
            return IsAccept7;
        }

        public void setIsAccept7(boolean IsAccept7) {
            this.IsAccept7 = IsAccept7;
        }

        public int getShoppingCartNum() {
            return ShoppingCartNum;
        }

        public void setShoppingCartNum(int ShoppingCartNum) {
            this.ShoppingCartNum = ShoppingCartNum;
        }

        public String getManagerID() {
            return ManagerID;
        }

        public void setManagerID(String ManagerID) {
            this.ManagerID = ManagerID;
        }

        public List<String> getImages() {
            return Images;
        }

        /**
         * Keeps the caller's list itself; later changes to that list show through getImages.
         */
        public void setImages(List<String> Images) {
            this.Images = Images;
        }

        public List<SpecsBean> getSpecs() {
            return Specs;
        }

        public void setSpecs(List<SpecsBean> Specs) {
            this.Specs = Specs;
        }

        public List<Specs2Bean> getSpecs2() {
            return Specs2;
        }

        public void setSpecs2(List<Specs2Bean> Specs2) {
            this.Specs2 = Specs2;
        }

        /**
         * Business details nested inside a product; the field and accessor names keep the spelling
         * Buiness, so callers use getBuinessName and getBuinessImage as written.
         */
        public static class BusinessBean implements Serializable {
            private String ID;
            private String BuinessName;
            private String BuinessImage;
            private String Phone;

            public String getID() {
                return ID;
            }

            public void setID(String ID) {
                this.ID = ID;
            }

            public String getBuinessImage() {
                return BuinessImage;
            }

            public void setBuinessImage(String BuinessImage) {
                this.BuinessImage = BuinessImage;
            }

            public String getBuinessName() {
                return BuinessName;
            }

            public void setBuinessName(String BuinessName) {
                this.BuinessName = BuinessName;
            }

            public String getPhone() {
                return Phone;
            }

            public void setPhone(String Phone) {
                this.Phone = Phone;
            }
        }

        /**
         * One flat spec option; it mirrors SonSpecsBean field for field, but the two are separate
         * types, so one cannot be passed where the other is expected.
         */
        public static class SpecsBean implements Serializable {
            private String ID;
            private String Describe;
            private String Image;
            private double Price;
            private double Point;
            private int Stock;
            /**
             * A plain flag per entry; nothing here limits how many entries in a list are marked
             * current.
             */
            private boolean IsCurrent;

            public String getID() {
                return ID;
            }

            public void setID(String ID) {
                this.ID = ID;
            }

            public String getDescribe() {
                return Describe;
            }

            public void setDescribe(String Describe) {
                this.Describe = Describe;
            }

            public String getImage() {
                return Image;
            }

            public void setImage(String Image) {
                this.Image = Image;
            }

            public double getPrice() {
                return Price;
            }

            public void setPrice(double Price) {
                this.Price = Price;
            }

            public double getPoint() {
                return Point;
            }

            public void setPoint(double Point) {
                this.Point = Point;
            }

            public int getStock() {
                return Stock;
            }

            public void setStock(int Stock) {
                this.Stock = Stock;
            }

            /**
             * isIsCurrent with setIsCurrent gives the introspected property name isCurrent.
             */
            public boolean isIsCurrent() {
                return IsCurrent;
            }

            public void setIsCurrent(boolean IsCurrent) {
                this.IsCurrent = IsCurrent;
            }
        }

        /**
         * A spec group made of a description string, a flag and the SonSpecs options inside it.
         */
        public static class Specs2Bean implements Serializable {
            private String Describe;
            private boolean IsCurrent;
            private List<SonSpecsBean> SonSpecs;

            /**
             * Unlike the other beans, this pair is named isCurrent and setCurrent, so
             * introspection exposes the flag as a property named current, while SpecsBean and
             * SonSpecsBean expose isCurrent.
             */
            public boolean isCurrent() {
                return IsCurrent;
            }

            public void setCurrent(boolean current) {
                IsCurrent = current;
            }

            public String getDescribe() {
                return Describe;
            }

            public void setDescribe(String Describe) {
                this.Describe = Describe;
            }

            /**
             * Returns null for a group whose SonSpecs was never set.
             */
            public List<SonSpecsBean> getSonSpecs() {
                return SonSpecs;
            }

            public void setSonSpecs(List<SonSpecsBean> SonSpecs) {
                this.SonSpecs = SonSpecs;
            }

            /**
             * One option within a Specs2Bean group, carrying its own ID, price, point, stock and
             * current flag, so each option inside a group can differ in price and stock from its
             * siblings.
             */
            public static class SonSpecsBean implements Serializable {
                private String ID;
                private String Describe;
                private String Image;
                private double Price;
                private double Point;
                private int Stock;
                private boolean IsCurrent;

                public String getID() {
                    return ID;
                }

                public void setID(String ID) {
                    this.ID = ID;
                }

                public String getDescribe() {
                    return Describe;
                }

                public void setDescribe(String Describe) {
                    this.Describe = Describe;
                }

                public String getImage() {
                    return Image;
                }

                public void setImage(String Image) {
                    this.Image = Image;
                }

                public double getPrice() {
                    return Price;
                }

                public void setPrice(double Price) {
                    this.Price = Price;
                }

                public double getPoint() {
                    return Point;
                }

                public void setPoint(double Point) {
                    this.Point = Point;
                }

                public int getStock() {
                    return Stock;
                }

                public void setStock(int Stock) {
                    this.Stock = Stock;
                }

                /**
                 * Named isIsCurrent like SpecsBean, not isCurrent like the enclosing Specs2Bean,
                 * so the two levels expose different property names.
                 */
                public boolean isIsCurrent() {
                    return IsCurrent;
                }

                public void setIsCurrent(boolean IsCurrent) {
                    this.IsCurrent = IsCurrent;
                }
            }
        }
    }

}
