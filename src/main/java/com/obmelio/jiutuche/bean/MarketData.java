package com.obmelio.jiutuche.bean;

import java.util.List;

public class MarketData {
    private List<ResultBean> Result;

    public List<ResultBean> getResult() {
        return Result;
    }

    public static class ResultBean {
    }
}
