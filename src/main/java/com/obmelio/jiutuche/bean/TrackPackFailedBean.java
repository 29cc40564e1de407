/*
 * Models a tracking reply whose Express part has only an int Status and no entries.
 * OrderSimpleInfo has the same fields as in TrackPackBean, but the two are separate classes and
 * cannot be assigned to each other. Status reads 0 both when the source sends 0 and when the key
 * is missing.
 */
package com.obmelio.jiutuche.bean;

public class TrackPackFailedBean {
    private ResultBean Result;

    public ResultBean getResult() {
        return Result;
    }

    public static class ResultBean {
        private OrderSimpleInfoBean OrderSimpleInfo;
        private ExpressBean Express;

        public OrderSimpleInfoBean getOrderSimpleInfo() {
            return OrderSimpleInfo;
        }

        public ExpressBean getExpress() {
            return Express;
        }

        public static class OrderSimpleInfoBean {
            private String ExpressNo;
            private String Company;
            private String Type;
            private String Image;

            public String getExpressNo() {
                return ExpressNo;
            }

            public String getCompany() {
                return Company;
            }

            public String getType() {
                return Type;
            }

            public String getImage() {
                return Image;
            }
        }

        public static class ExpressBean {
            private int Status;

            public int getStatus() {
                return Status;
            }
        }
    }
}
