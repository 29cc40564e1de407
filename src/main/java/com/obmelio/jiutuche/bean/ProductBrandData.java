/*
 * Holds brands grouped under named sections: Result is a list of groups, each with a Name and its
 * Brands, and each brand has an id, a name and an image. A missing Brands key leaves that group's
 * list null, not empty.
 */
package com.obmelio.jiutuche.bean;

import java.util.List;

public class ProductBrandData {
    private List<ResultBean> Result;

    public List<ResultBean> getResult() {
        return Result;
    }

    public static class ResultBean {
        private String Name;
        private List<BrandsBean> Brands;

        public String getName() {
            return Name;
        }

        public List<BrandsBean> getBrands() {
            return Brands;
        }

        public static class BrandsBean {
            private String ID;
            private String Name;
            private String Image;

            public String getID() {
                return ID;
            }

            public String getName() {
                return Name;
            }

            public String getImage() {
                return Image;
            }
        }
    }
}
