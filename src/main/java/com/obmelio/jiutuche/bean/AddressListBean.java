package com.obmelio.jiutuche.bean;

import java.util.List;

public class AddressListBean {
    private ResultBean Result;

    public ResultBean getResult() {
        return Result;
    }

    public static class ResultBean {
        private boolean HaveNext;
        private List<DataBean> Data;

        public boolean isHaveNext() {
            return HaveNext;
        }

        public List<DataBean> getData() {
            return Data;
        }

        public static class DataBean {
            private String ID;

            public String getID() {
                return ID;
            }
        }
    }
}
