package com.obmelio.jiutuche.bean;

import java.util.List;

public class SearchResultData {
    private List<ResultBean> Result;

    public List<ResultBean> getResult() {
        return Result;
    }

    public static class ResultBean {
        private String ID;

        public String getID() {
            return ID;
        }
    }
}
