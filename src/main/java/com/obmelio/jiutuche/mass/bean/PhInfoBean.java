package com.obmelio.jiutuche.mass.bean;

/** A help post with its comments: the same shape as a strategy's. */
public class PhInfoBean extends PsInfoBean {
}
