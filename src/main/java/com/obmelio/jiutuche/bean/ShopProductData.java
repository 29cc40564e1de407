package com.obmelio.jiutuche.bean;

/** A shop's or brand's products: the same shape as search results. */
public class ShopProductData extends SearchResultData {
}
