/*
 * Holds a page of saved addresses: Result wraps a HaveNext flag and the Data list, and each entry
 * has an id, name, phone, address text and a default flag. The fields are private and have no
 * setters, so they can be set only through reflection, and any key missing from the source stays
 * null or false.
 */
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
            private String Name;
            private String Phone;
            private String Address;
            private boolean IsDefault;

            public String getID() {
                return ID;
            }

            public String getName() {
                return Name;
            }

            public String getPhone() {
                return Phone;
            }

            public String getAddress() {
                return Address;
            }

            /**
             * The getter keeps the doubled Is prefix, so callers must use isIsDefault().
             */
            public boolean isIsDefault() {
                return IsDefault;
            }
        }
    }
}
