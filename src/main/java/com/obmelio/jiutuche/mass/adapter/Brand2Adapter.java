/*
 * Fills list cells with recommended items, each showing a title and a Glide-loaded image. It
 * reuses convertView and inflates item_brand2_view only when none is passed. Both views are
 * rebound on every call, so a recycled cell always shows its current position.
 */
package com.obmelio.jiutuche.mass.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.obmelio.jiutuche.R;
import com.obmelio.jiutuche.mass.bean.MainStrData;

import java.util.List;

public class Brand2Adapter extends BaseAdapter {

    List<MainStrData.ResultBean.RecommendsBean> beans;
    Context context;

    public Brand2Adapter(Context context, List<MainStrData.ResultBean.RecommendsBean> beans) {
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
            view = View.inflate(context, R.layout.item_brand2_view, null);
        }
        ImageView iv_image = view.findViewById(R.id.iv_image);
        TextView tv_title = view.findViewById(R.id.tv_title);
        // Rebinding every time is needed because a recycled view still holds an earlier item's
        // title and image.
        tv_title.setText(beans.get(i).getTitle());
        Glide.with(context).load(beans.get(i).getImage()).error(R.mipmap.load_error).into(iv_image);
        return view;
    }
}
