/*
 * Lists type entries in an AdapterView, inflating item_type_simple for each position and showing
 * the entry's name. Rows whose bean has isSelect set get colorPrimary text on white, and the rest
 * get fixed grey text and background. Moving the highlight means changing the beans' flags and
 * then calling notifyDataSetChanged.
 */
package com.obmelio.jiutuche.store.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.obmelio.jiutuche.R;
import com.obmelio.jiutuche.bean.ProductTypeData;

import java.util.List;

public class TypeSimpleAdapter extends BaseAdapter {
    private Context context;
    private List<ProductTypeData.ResultBean> list;
    private LayoutInflater inflater;

    public TypeSimpleAdapter(Context context, List<ProductTypeData.ResultBean> list) {
        this.context = context;
        // Held by reference, so the select flags read in getView are the caller's own beans, not
        // copies.
        this.list = list;
        this.inflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public Object getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View itemView = inflater.inflate(R.layout.item_type_simple, parent, false);
        TextView tv_type_name = (TextView) itemView.findViewById(R.id.tv_type_name);
        tv_type_name.setText("" + list.get(position).getName());
        if (list.get(position).isSelect()) {
            tv_type_name.setTextColor(context.getResources().getColor(R.color.colorPrimary));
            tv_type_name.setBackgroundColor(Color.WHITE);
        } else {
            tv_type_name.setTextColor(Color.parseColor("#333333"));
            tv_type_name.setBackgroundColor(Color.parseColor("#F5F5F5"));
        }
        return itemView;
    }
}
