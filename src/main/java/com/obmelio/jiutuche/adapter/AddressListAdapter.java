/*
 * Shows addresses in a RecyclerView, reading each row straight from the bean's Result.Data list.
 * Setting the default address or deleting one posts a MyEventBus event with the address ID, for a
 * subscriber to handle. Editing opens AddressCreateActivity with status 1, the ID and a title.
 * setList replaces the whole bean, while updateList appends a page to the current bean's list, so
 * that list must already exist.
 */
package com.obmelio.jiutuche.adapter;

import android.content.Context;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.obmelio.jiutuche.R;
import com.obmelio.jiutuche.bean.AddressListBean;
import com.obmelio.jiutuche.mine.address.AddressCreateActivity;
import com.obmelio.jiutuche.util.ActivityUtils;
import com.obmelio.jiutuche.util.Config;
import com.obmelio.jiutuche.util.MyEventBus;

import org.greenrobot.eventbus.EventBus;

public class AddressListAdapter extends RecyclerView.Adapter<AddressListAdapter.ViewHolder> {
    private Context context;
    private AddressListBean bean;
    /**
     * The only view type; getItemViewType returns it for every position.
     */
    private static final int TYPE_ITEM = 0;

    public AddressListAdapter(Context context, AddressListBean bean) {
        this.context = context;
        this.bean = bean;
    }

    /**
     * Replaces the bean reference, so later updateList calls append into this bean's list.
     */
    public void setList(AddressListBean bean) {
        this.bean = bean;
        notifyDataSetChanged();
    }

    /**
     * Appends into the current bean's list in place. For a list of 10 rows and a page of 5,
     * getItemCount becomes 15 and every row is redrawn.
     */
    public void updateList(AddressListBean bean) {
        for (int i = 0; i < bean.getResult().getData().size(); i++) {
            this.bean.getResult().getData().add(bean.getResult().getData().get(i));
        }
        notifyDataSetChanged();
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        ViewHolder holder = null;
        if (viewType == TYPE_ITEM) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_address_view, parent, false);
            holder = new ViewHolder(view);
        }
        return holder;
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        // item is final so that each click listener below keeps the address it was bound with.
        // Rebinding a recycled holder sets new listeners.
        final AddressListBean.ResultBean.DataBean item = bean.getResult().getData().get(position);
        holder.tv_name.setText(item.getName());
        holder.tv_phone.setText(item.getPhone());
        holder.tv_address.setText(item.getAddress());
        // The icon and the label both follow the same isIsDefault flag.
        holder.im_default.setImageResource(item.isIsDefault() ? R.mipmap.set_default : R.mipmap.not_set_default);
        holder.tv_default.setText(item.isIsDefault() ? "默认地址" : "设为默认");
        holder.tv_default.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The event is posted whether or not this address is already the default.
                EventBus.getDefault().post(new MyEventBus(Config.Address_Set_Default, item.getID()));
            }
        });
        holder.tv_edit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Bundle bundle = new Bundle();
                bundle.putInt("status", 1);
                bundle.putString("ID", item.getID());
                bundle.putString("title", "编辑地址");
                // Uses the context given to the constructor, which must be able to start an
                // activity.
                ActivityUtils.startActivity(context, AddressCreateActivity.class, bundle);
            }
        });
        holder.tv_del.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                EventBus.getDefault().post(new MyEventBus(Config.Address_Del, item.getID()));
            }
        });
    }

    public AddressListBean.ResultBean.DataBean getItem(int position) {
        // Reads the same list the rows come from; a position outside it throws.
        return bean.getResult().getData().get(position);
    }

    @Override
    public int getItemCount() {
        return bean.getResult().getData().size();
    }

    @Override
    public int getItemViewType(int position) {
        return TYPE_ITEM;
    }

    public interface OnItemClickListener {
        void onItemClick(View view, int position);
    }

    public class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        ImageView im_default;
        TextView tv_name, tv_phone, tv_address, tv_default, tv_edit, tv_del;

        public ViewHolder(View itemView) {
            super(itemView);
            // The whole row takes clicks. The three text labels set their own listeners in
            // onBindViewHolder and handle their own clicks.
            itemView.setOnClickListener(this);
            im_default = (ImageView) itemView.findViewById(R.id.im_default);
            tv_name = (TextView) itemView.findViewById(R.id.tv_name);
            tv_phone = (TextView) itemView.findViewById(R.id.tv_phone);
            tv_address = (TextView) itemView.findViewById(R.id.tv_address);
            tv_default = (TextView) itemView.findViewById(R.id.tv_default);
            tv_edit = (TextView) itemView.findViewById(R.id.tv_edit);
            tv_del = (TextView) itemView.findViewById(R.id.tv_del);
        }

        @Override
        public void onClick(View view) {
            // With no listener set, row clicks do nothing. The position is read at click time, so
            // it reflects later changes to the list.
            if (itemClickListener != null) {
                itemClickListener.onItemClick(view, getPosition());
            }
        }
    }

    /**
     * Public and also set through setOnItemClickListener; null means row clicks are ignored.
     */
    public OnItemClickListener itemClickListener;

    public void setOnItemClickListener(OnItemClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }
}
