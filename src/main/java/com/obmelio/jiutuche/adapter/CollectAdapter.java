/*
 * Lists collected products with name, price and image. Each row has a delete label, shown only in
 * mode 1 and hidden otherwise. A tap on it posts a REFRESH_COLLECT event with the product ID.
 * setList and setMode redraw every row, and updateList appends a page to the current bean's Result
 * list.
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
import com.obmelio.jiutuche.bean.CollectBean;
import com.obmelio.jiutuche.util.Config;
import com.obmelio.jiutuche.util.MyEventBus;

import org.greenrobot.eventbus.EventBus;

public class CollectAdapter extends RecyclerView.Adapter<CollectAdapter.ViewHolder> {
    private Context context;
    /**
     * Public, so callers can read the list directly. setList replaces it and updateList adds to it
     * in place.
     */
    public CollectBean bean;
    /**
     * Any value other than 1 hides the delete label.
     */
    private int mode;//0浏览 1管理
    private static final int TYPE_ITEM = 0;

    public CollectAdapter(Context context, CollectBean bean, int mode) {
        this.context = context;
        this.bean = bean;
        this.mode = mode;
    }

    public void setList(CollectBean bean) {
        this.bean = bean;
        notifyDataSetChanged();
    }

    public void updateList(CollectBean bean) {
        for (int i = 0; i < bean.getResult().size(); i++) {
            this.bean.getResult().add(bean.getResult().get(i));
        }
        notifyDataSetChanged();
    }

    /**
     * Redraws every row so that each delete label picks up the new visibility.
     */
    public void setMode(int mode) {
        this.mode = mode;
        notifyDataSetChanged();
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        ViewHolder holder = null;
        if (viewType == TYPE_ITEM) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_collect_view, parent, false);
            holder = new ViewHolder(view);
        }
        return holder;
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, final int position) {
        final CollectBean.ResultBean item = bean.getResult().get(position);
        holder.tv_name.setText(item.getName());
        // The price is the double as Java prints it, so 12.0 appears as "￥12.0".
        holder.tv_price.setText("￥" + item.getPrice());
        // A row whose image fails to load shows the load_error picture.
        Glide.with(context).load(item.getImage()).error(R.mipmap.load_error).into(holder.iv_image);
        holder.tv_del.setVisibility(mode == 1 ? View.VISIBLE : View.GONE);
        // The listener is set in every mode, but a label set to GONE cannot be tapped.
        holder.tv_del.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                EventBus.getDefault().post(new MyEventBus(Config.REFRESH_COLLECT, item.getID()));
            }
        });
    }

    @Override
    public int getItemCount() {
        return bean.getResult().size();
    }

    @Override
    public int getItemViewType(int position) {
        return TYPE_ITEM;
    }

    public interface OnItemClickListener {
        void onItemClick(View view, int position);
    }

    public class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        ImageView iv_image;
        TextView tv_name, tv_price, tv_del;

        public ViewHolder(View itemView) {
            super(itemView);
            itemView.setOnClickListener(this);
            iv_image = (ImageView) itemView.findViewById(R.id.iv_image);
            tv_name = (TextView) itemView.findViewById(R.id.tv_name);
            tv_price = (TextView) itemView.findViewById(R.id.tv_price);
            tv_del = (TextView) itemView.findViewById(R.id.tv_del);
        }

        @Override
        public void onClick(View view) {
            // With no listener set, row clicks do nothing. The position is taken at click time.
            if (itemClickListener != null) {
                itemClickListener.onItemClick(view, getPosition());
            }
        }
    }

    public OnItemClickListener itemClickListener;

    public void setOnItemClickListener(OnItemClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }
}
