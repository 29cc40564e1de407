/*
 * Holds a list of types, with ID and Name read from the data plus a select flag. The flag starts
 * false on each parse unless the source has a matching key, and setSelect changes it in place to
 * track selection.
 */
package com.obmelio.jiutuche.bean;

import java.util.List;

public class ProductTypeData {
    private List<ResultBean> Result;

    public List<ResultBean> getResult() {
        return Result;
    }

    public static class ResultBean {
        private String ID;
        private String Name;
        private boolean select;

        public String getID() {
            return ID;
        }

        public String getName() {
            return Name;
        }

        public boolean isSelect() {
            return select;
        }

        public void setSelect(boolean select) {
            this.select = select;
        }
    }
}
