/*
 * Fills a list widget with the product lines of one order: getCount and getItem read straight from
 * the list given to the constructor, and getView builds a row for each position from
 * item_order_product_view. Each row shows the product's image, name, spec, price and quantity. The
 * list is kept by reference, not copied, so the owner must call notifyDataSetChanged after
 * changing it.
 */
package com.obmelio.jiutuche.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.obmelio.jiutuche.R;
import com.obmelio.jiutuche.bean.OrderListBean;

import java.util.List;

public class OrderItemAdapter extends BaseAdapter {
    private Context context;
    private List<OrderListBean.ResultBean.ProductsBean> list;
    private LayoutInflater inflater;

    public OrderItemAdapter(Context context, List<OrderListBean.ResultBean.ProductsBean> list) {
        this.context = context;
        this.list = list;
        this.inflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        // Throws a NullPointerException if the constructor got a null list; an empty list gives
        // zero rows.
        return list.size();
    }

    @Override
    public Object getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so ids do not stay with an item when the list changes.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View itemView = inflater.inflate(R.layout.item_order_product_view, null);
        ImageView iv_image = (ImageView) itemView.findViewById(R.id.iv_image);
        TextView tv_name = (TextView) itemView.findViewById(R.id.tv_name);
        TextView tv_spec = (TextView) itemView.findViewById(R.id.tv_spec);
        TextView tv_price = (TextView) itemView.findViewById(R.id.tv_price);
        TextView tv_num = (TextView) itemView.findViewById(R.id.tv_num);
        OrderListBean.ResultBean.ProductsBean item = list.get(position);
        tv_name.setText(item.getName());
        tv_spec.setText(item.getSpec());
        // The price is joined as a Java double, so 12.5 shows as ￥12.5 and 12 shows as ￥12.0.
        tv_price.setText("￥" + item.getPrice());
        // A quantity of 3 shows as x3.
        tv_num.setText("x" + item.getQuantity());
        // Glide loads the image into the row's ImageView in the background and shows load_error if
        // the load fails.
        Glide.with(context).load(item.getImage()).error(R.mipmap.load_error).into(iv_image);
        return itemView;
    }
}
