package com.obmelio.jiutuche.mass.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.obmelio.jiutuche.R;

import java.util.List;

public class PerStrItemAdapter extends BaseAdapter {

    List<String> beans;
    Context context;

    public PerStrItemAdapter(Context context, List<String> beans) {
        this.context = context;
        this.beans = beans;
    }

    @Override
    public int getCount() {
        return beans.size();
    }

    @Override
    public Object getItem(int i) {
        return beans.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        if (view == null) {
            view = View.inflate(context, R.layout.item_grid_image, null);
        }
        ImageView iv_image = view.findViewById(R.id.iv_image);
        Glide.with(context).load(beans.get(i)).error(R.mipmap.load_error).into(iv_image);
        return view;
    }
}
