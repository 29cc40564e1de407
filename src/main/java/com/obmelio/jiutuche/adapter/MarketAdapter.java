/*
 * RecyclerView adapter that shows each market entry's nickname, phone and image from a list it
 * keeps by reference.
 */
package com.obmelio.jiutuche.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.obmelio.jiutuche.R;
import com.obmelio.jiutuche.bean.MarketData;

import java.util.List;

public class MarketAdapter extends RecyclerView.Adapter<MarketAdapter.ViewHolder> {
    private Context context;
    private List<MarketData.ResultBean> list;

    /**
     * The list is not copied, so callers must notify the adapter after changing it.
     */
    public MarketAdapter(Context context, List<MarketData.ResultBean> list) {
        this.context = context;
        this.list = list;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_market_view, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        holder.tv_name.setText(list.get(position).getNickName());
        holder.tv_phone.setText(list.get(position).getPhone());
        // Glide loads the image and shows the load_error drawable if the load fails.
        Glide.with(context).load(list.get(position).getImage()).error(R.mipmap.load_error).into(holder.iv_image);
    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    /**
     * The views are looked up once per holder, and onBindViewHolder then only sets their contents.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {
        ImageView iv_image;
        TextView tv_name, tv_phone;

        public ViewHolder(View itemView) {
            super(itemView);
            iv_image = (ImageView) itemView.findViewById(R.id.iv_image);
            tv_name = (TextView) itemView.findViewById(R.id.tv_name);
            tv_phone = (TextView) itemView.findViewById(R.id.tv_phone);
        }
    }
}
