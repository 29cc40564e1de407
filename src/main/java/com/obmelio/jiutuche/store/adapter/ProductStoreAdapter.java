/*
 * Shows product results in a RecyclerView. MyViewHolder finds the image, name and price views of
 * an item_product_grid item once and listens for clicks on the whole item, and onBindViewHolder
 * fills those views for a position. A click reaches the listener set through setOnItemClick as the
 * holder's position.
 */
package com.obmelio.jiutuche.store.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.obmelio.jiutuche.R;
import com.obmelio.jiutuche.bean.ProductStoreData;

import java.util.List;

public class ProductStoreAdapter extends RecyclerView.Adapter<ProductStoreAdapter.MyViewHolder> {
    private Context context;
    private List<ProductStoreData.ResultBean> list;
    /**
     * Null until setOnItemClick is called; clicks before then are dropped by the check in onClick.
     */
    private OnItemClick onItemClick;

    public ProductStoreAdapter(Context context, List<ProductStoreData.ResultBean> list) {
        this.context = context;
        this.list = list;
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_product_grid, parent, false);
        return new MyViewHolder(view);
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, int position) {
        holder.tv_name.setText("" + list.get(position).getName());
        holder.tv_price.setText("¥" + setIntData(list.get(position).getPrice()));
        Glide.with(context).load(list.get(position).getImage()).error(R.mipmap.load_error).into(holder.im_product);
    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    public class MyViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        private ImageView im_product;
        private TextView tv_name, tv_price;

        public MyViewHolder(View itemView) {
            super(itemView);
            im_product = (ImageView) itemView.findViewById(R.id.im_product);
            tv_name = (TextView) itemView.findViewById(R.id.tv_name);
            tv_price = (TextView) itemView.findViewById(R.id.tv_price);
            itemView.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            if (onItemClick != null) {
                // getPosition reads the position at click time, so it follows items moved since
                // binding.
                onItemClick.ItemClick(getPosition());
            }
        }
    }

    public interface OnItemClick {
        void ItemClick(int position);
    }

    public void setOnItemClick(OnItemClick onItemClick) {
        this.onItemClick = onItemClick;
    }

    /**
     * Compares the value with its int truncation: 25.0 equals 25 and prints "25", so the price
     * shows as ¥25, while 25.5 prints "25.5". Out-of-range values such as 1.0E10 truncate to
     * Integer.MAX_VALUE, fail the test and print "1.0E10".
     */
    public String setIntData(double count) {
        if (count == (int) count) {
            return (int) count + "";
        } else {
            return count + "";
        }
    }
}
