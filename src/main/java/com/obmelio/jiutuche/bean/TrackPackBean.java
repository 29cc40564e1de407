/*
 * Models a parcel tracking reply: ResultBeanX pairs OrderSimpleInfo, which holds the express
 * number, company, type and image, with Express, whose own Result list holds the tracking entries.
 * Each entry is a Context text and a Time string. TrackPackFailedBean has the same OrderSimpleInfo
 * fields but replaces the entry list with a Status int, so the two types fit differently shaped
 * Express objects.
 */
package com.obmelio.jiutuche.bean;

import java.util.List;

public class TrackPackBean {
    private ResultBeanX Result;

    public ResultBeanX getResult() {
        return Result;
    }

    public static class ResultBeanX {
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
            /**
             * This nested Result is a separate list from the outer Result; its entries keep
             * whatever order the source gave them.
             */
            private List<ResultBean> Result;

            public List<ResultBean> getResult() {
                return Result;
            }

            public static class ResultBean {
                private String Context;
                private String Time;

                public String getContext() {
                    return Context;
                }

                public String getTime() {
                    return Time;
                }
            }
        }
    }
}
