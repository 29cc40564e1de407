package com.obmelio.jiutuche.home.adapter;

import android.content.Context;

import com.obmelio.jiutuche.bean.ShopProductData;

import java.util.List;

/** A shop's products: rows like the search results. */
public class ShopSimpleAdapter extends SearchResultAdapter {

    public ShopSimpleAdapter(Context context, List<ShopProductData.ResultBean> list) {
        super(context, list);
    }
}
