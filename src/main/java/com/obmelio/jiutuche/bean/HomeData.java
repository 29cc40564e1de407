/*
 * Models the home screen data: a shopping cart count plus three lists of banners, recommended
 * products and recommended businesses. Each list element is a small read-only holder of ids, names
 * and images, and the banner also has IsJump. There are no setters, so every field is set only
 * through reflection. A missing list stays null rather than empty, so callers that loop over
 * Banner, ProductsRecommend or BuinessRecommend need a null check.
 */
package com.obmelio.jiutuche.bean;

import java.util.List;

public class HomeData {
    private ResultBean Result;

    public ResultBean getResult() {
        return Result;
    }

    public static class ResultBean {
        /**
         * A plain int count that stays 0 when the key is missing.
         */
        private int ShoppingCartNum;
        private List<BannerBean> Banner;
        private List<ProductsRecommendBean> ProductsRecommend;
        private List<BuinessRecommendBean> BuinessRecommend;

        public int getShoppingCartNum() {
            return ShoppingCartNum;
        }

        public List<BannerBean> getBanner() {
            return Banner;
        }

        public List<ProductsRecommendBean> getProductsRecommend() {
            return ProductsRecommend;
        }

        public List<BuinessRecommendBean> getBuinessRecommend() {
            return BuinessRecommend;
        }

        public static class BannerBean {
            private String ID;
            private String Image;
            private String BuinessName;
            private boolean IsJump;

            public String getID() {
                return ID;
            }

            public String getImage() {
                return Image;
            }

            public String getBuinessName() {
                return BuinessName;
            }

            /**
             * Unlike the isIs... getters in the other beans, this one drops the doubled prefix;
             * the field is still IsJump.
             */
            public boolean isJump() {
                return IsJump;
            }
        }

        public static class ProductsRecommendBean {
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

        public static class BuinessRecommendBean {
            private String ID;
            private String BuinessName;
            private String BuinessImage;

            public String getID() {
                return ID;
            }

            public String getBuinessName() {
                return BuinessName;
            }

            public String getBuinessImage() {
                return BuinessImage;
            }
        }
    }
}
