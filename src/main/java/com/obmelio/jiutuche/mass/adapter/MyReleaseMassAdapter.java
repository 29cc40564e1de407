package com.obmelio.jiutuche.mass.adapter;

import android.content.Context;

import com.obmelio.jiutuche.bean.TripData;

import java.util.List;

/** My published and joined trips: rows like the trips tab. */
public class MyReleaseMassAdapter extends JourneyAdapter {

    public MyReleaseMassAdapter(Context context, List<TripData.ResultBean> list) {
        super(context, list);
    }
}
