package com.obmelio.jiutuche.mass.adapter;

import android.content.Context;

import java.util.List;

/** A strategy's pictures: a grid like a help post's. */
public class PerStrItemAdapter extends PerHelpItemAdapter {

    public PerStrItemAdapter(Context context, List<String> beans) {
        super(context, beans);
    }
}
