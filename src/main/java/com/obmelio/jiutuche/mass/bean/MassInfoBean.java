package com.obmelio.jiutuche.mass.bean;

import java.util.List;

public class MassInfoBean {
    private ResultBean Result;

    public ResultBean getResult() {
        return Result;
    }

    public static class ResultBean {
        private List<String> Images;

        public List<String> getImages() {
            return Images;
        }
    }
}
