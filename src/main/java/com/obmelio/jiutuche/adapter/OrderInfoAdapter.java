/*
 * ListView adapter for the products of an order: each row shows the name, description, price and
 * quantity and loads the image with Glide. When showRefund is set, each row's refund button opens
 * OrderRefundActivity with that product's details.
 */
package com.obmelio.jiutuche.adapter;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.obmelio.jiutuche.R;
import com.obmelio.jiutuche.bean.OrderInfoBean;
import com.obmelio.jiutuche.order.OrderRefundActivity;
import com.obmelio.jiutuche.util.ActivityUtils;

import java.util.List;

public class OrderInfoAdapter extends BaseAdapter {
    private Context context;
    private List<OrderInfoBean.ResultBean.ProductsBean> list;
    private boolean showRefund;
    private LayoutInflater inflater;

    public OrderInfoAdapter(List<OrderInfoBean.ResultBean.ProductsBean> list, Context context, boolean showRefund) {
        this.list = list;
        this.context = context;
        this.showRefund = showRefund;
        this.inflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        // Rows come straight from the list passed to the constructor, which is kept, not copied.
        return list.size();
    }

    @Override
    public Object getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A new row is inflated on every call and the view filled in below, so nothing carries
        // over from an earlier position.
        View itemView = inflater.inflate(R.layout.item_order_info_view, null);
        ImageView iv_image = (ImageView) itemView.findViewById(R.id.iv_image);
        TextView tv_name = (TextView) itemView.findViewById(R.id.tv_name);
        TextView tv_describe = (TextView) itemView.findViewById(R.id.tv_describe);
        TextView tv_price = (TextView) itemView.findViewById(R.id.tv_price);
        TextView tv_num = (TextView) itemView.findViewById(R.id.tv_num);
        TextView btn_refund = (TextView) itemView.findViewById(R.id.btn_refund);
        final OrderInfoBean.ResultBean.ProductsBean item = list.get(position);
        tv_name.setText(item.getName());
        tv_describe.setText(item.getDescribe());
        // The price gets a yuan sign and the quantity an "x" prefix, so a quantity of 2 shows
        // "x2".
        tv_price.setText("￥" + item.getPrice());
        tv_num.setText("x" + item.getQuantity());
        Glide.with(context).load(item.getImage()).error(R.mipmap.load_error).into(iv_image);
        // When showRefund is false the button keeps the visibility set in the layout and gets no
        // click listener.
        if (showRefund) {
            btn_refund.setVisibility(View.VISIBLE);
            btn_refund.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The refund screen receives the product's ID, Image, Name and Describe under
                    // those keys. It captures this row's item, so each button opens its own
                    // product.
                    Bundle bundle = new Bundle();
                    bundle.putString("ID", item.getID());
                    bundle.putString("Image", item.getImage());
                    bundle.putString("Name", item.getName());
                    bundle.putString("Describe", item.getDescribe());
                    ActivityUtils.startActivity(context, OrderRefundActivity.class, bundle);
                }
            });
        }
        return itemView;
    }
}
