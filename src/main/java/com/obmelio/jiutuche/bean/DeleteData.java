/*
 * Wraps a single integer, Number, under Result; with no setter it stays 0 when the key is missing.
 */
package com.obmelio.jiutuche.bean;

public class DeleteData {
    private ResultBean Result;

    public ResultBean getResult() {
        return Result;
    }

    public static class ResultBean {
        private int Number;

        public int getNumber() {
            return Number;
        }
    }
}
