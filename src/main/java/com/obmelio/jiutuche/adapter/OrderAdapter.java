/*
 * Shows a list of orders in a RecyclerView, one card per order, with each card nesting a
 * MyListView of that order's products through its own OrderItemAdapter. Each order's numeric type
 * picks the card's two buttons and tip label. Button taps either open another screen with the
 * order ID in a Bundle under "OrderID", or post a MyEventBus event with a Config action code and
 * the order ID to the default EventBus. The public bean field holds all rows: setList replaces it,
 * updateList appends to it, and every bind reads it by position.
 */
package com.obmelio.jiutuche.adapter;

import android.content.Context;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.obmelio.jiutuche.R;
import com.obmelio.jiutuche.bean.OrderListBean;
import com.obmelio.jiutuche.order.OrderEvaluateActivity;
import com.obmelio.jiutuche.order.OrderPayActivity;
import com.obmelio.jiutuche.order.TrackPackActivity;
import com.obmelio.jiutuche.util.ActivityUtils;
import com.obmelio.jiutuche.util.Config;
import com.obmelio.jiutuche.util.MyEventBus;
import com.obmelio.jiutuche.util.MyListView;

import org.greenrobot.eventbus.EventBus;

public class OrderAdapter extends RecyclerView.Adapter<OrderAdapter.ViewHolder> {
    private Context context;
    /**
     * Overwritten on every bind, so it only holds the item adapter of the most recently bound
     * card.
     */
    private OrderItemAdapter adapter;
    public OrderListBean bean;
    private int status;
    private static final int TYPE_ITEM = 0;

    public OrderAdapter(Context context, OrderListBean data, int status) {
        this.context = context;
        this.bean = data;
        this.status = status;
    }

    /**
     * Swaps in a whole new data set and redraws every card.
     */
    public void setList(OrderListBean bean) {
        this.bean = bean;
        notifyDataSetChanged();
    }

    /**
     * Appends the incoming rows after the current ones in their given order, so 10 shown rows plus
     * 5 loaded ones give 15 cards. The current bean must be non-null and its result list must
     * accept add, since it is grown in place.
     */
    public void updateList(OrderListBean bean) {
        for (int i = 0; i < bean.getResult().size(); i++) {
            this.bean.getResult().add(bean.getResult().get(i));
        }
        notifyDataSetChanged();
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        ViewHolder holder = null;
        // getItemViewType returns only TYPE_ITEM, so this branch is always taken and a holder is
        // never returned null.
        if (viewType == TYPE_ITEM) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_order_view, parent, false);
            holder = new ViewHolder(view);
        }
        return holder;
    }


    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        // A fresh product adapter is built on every bind because recycled holders can show a
        // different order each time.
        adapter = new OrderItemAdapter(context, bean.getResult().get(position).getProducts());
        holder.myListView.setAdapter(adapter);
        // The nested product list is disabled and made non-clickable, so its rows do not respond
        // to taps.
        holder.myListView.setEnabled(false);
        holder.myListView.setClickable(false);
        holder.tv_name.setText(bean.getResult().get(position).getName());
        holder.tv_id.setText("订单号：" + bean.getResult().get(position).getOrderID());
        holder.tv_time.setText(bean.getResult().get(position).getPayTime());
        holder.tv_all_price.setText("总计：￥" + bean.getResult().get(position).getPriceTotal());
        holder.tv_postage.setText("含运费：￥" + bean.getResult().get(position).getPostage());

        // Type codes map to the card's controls: 0 shows pay and cancel buttons, 1 shows a paid
        // tip and an urge button, 2 shows tracking and confirm-receipt buttons, 3 shows delete and
        // evaluate buttons, 4 shows a done tip and a delete button, and 5 shows a closed tip and a
        // delete button. Each branch sets the visibility of all three views because holders are
        // reused. A type outside 0 to 5 changes none of them, so the card keeps the previous
        // order's state.
        int type = bean.getResult().get(position).getType();
        if (type == 0) {
            holder.btn_right.setText("　付款　");
            holder.btn_left.setText("取消订单");
            holder.btn_right.setVisibility(View.VISIBLE);
            holder.btn_left.setVisibility(View.VISIBLE);
            holder.tv_tip.setVisibility(View.GONE);
        } else if (type == 1) {
            holder.tv_tip.setText("买家已付款");
            holder.btn_left.setText("　催单　");
            holder.btn_right.setVisibility(View.GONE);
            holder.btn_left.setVisibility(View.VISIBLE);
            holder.tv_tip.setVisibility(View.VISIBLE);
        } else if (type == 2) {
            holder.btn_left.setText("物流跟踪");
            holder.btn_right.setText("确认收货");
            holder.btn_right.setVisibility(View.VISIBLE);
            holder.btn_left.setVisibility(View.VISIBLE);
            holder.tv_tip.setVisibility(View.GONE);
        } else if (type == 3) {
            holder.btn_left.setText("删除订单");
            holder.btn_right.setText("　评价　");
            holder.btn_right.setVisibility(View.VISIBLE);
            holder.btn_left.setVisibility(View.VISIBLE);
            holder.tv_tip.setVisibility(View.GONE);
        } else if (type == 4) {
            holder.btn_left.setText("删除订单");
            holder.tv_tip.setText("交易完成");
            holder.btn_left.setVisibility(View.VISIBLE);
            holder.btn_right.setVisibility(View.GONE);
            holder.tv_tip.setVisibility(View.VISIBLE);
        } else if (type == 5) {
            holder.tv_tip.setText("交易关闭");
            holder.btn_left.setText("删除订单");
            holder.btn_right.setVisibility(View.GONE);
            holder.btn_left.setVisibility(View.VISIBLE);
            holder.tv_tip.setVisibility(View.VISIBLE);
        }

        // The listener captures this bind's type and position. For example, a type-0 order opens
        // OrderPayActivity with its ID. Types 1, 4 and 5 hide this button and fall through without
        // acting.
        holder.btn_right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (type == 0) {
                    Bundle bundle = new Bundle();
                    bundle.putString("OrderID", bean.getResult().get(position).getOrderID());
                    ActivityUtils.startActivity(context, OrderPayActivity.class, bundle);
                } else if (type == 2) {
                    String id = bean.getResult().get(position).getOrderID();
                    EventBus.getDefault().post(new MyEventBus(Config.Sure_Order, id));
                } else if (type == 3) {
                    Bundle bundle = new Bundle();
                    bundle.putString("OrderID", bean.getResult().get(position).getOrderID());
                    ActivityUtils.startActivity(context, OrderEvaluateActivity.class, bundle);
                }
            }
        });

        // The left button's action follows its label. Type 2 opens the tracking screen. Types 0, 1
        // and 3–5 post Cancel_Order, Tip_Order and Close_Order events respectively, each carrying
        // the order ID.
        holder.btn_left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (type == 2) {
                    Bundle bundle = new Bundle();
                    bundle.putString("OrderID", bean.getResult().get(position).getOrderID());
                    ActivityUtils.startActivity(context, TrackPackActivity.class, bundle);
                } else if (type == 0) {
                    String id = bean.getResult().get(position).getOrderID();
                    EventBus.getDefault().post(new MyEventBus(Config.Cancel_Order, id));
                } else if (type == 1) {
                    String id = bean.getResult().get(position).getOrderID();
                    EventBus.getDefault().post(new MyEventBus(Config.Tip_Order, id));
                } else if (type == 5 || type == 3 || type == 4) {
                    String id = bean.getResult().get(position).getOrderID();
                    EventBus.getDefault().post(new MyEventBus(Config.Close_Order, id));
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        // Requires bean and its result list to be non-null from construction onward.
        return bean.getResult().size();
    }

    @Override
    public int getItemViewType(int position) {
        return TYPE_ITEM;
    }

    /**
     * Callback for taps on a whole card rather than on its buttons.
     */
    public interface OnItemClickListener {
        void onItemClick(View view, int position);
    }

    public class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        MyListView myListView;
        TextView tv_name, tv_id, tv_time, btn_left, btn_right, tv_all_price, tv_postage,tv_tip;
        private boolean holderType = true;

        public ViewHolder(View itemView) {
            super(itemView);
            // The whole card is a tap target and forwards to itemClickListener with the holder's
            // position.
            itemView.setOnClickListener(this);
            myListView = (MyListView) itemView.findViewById(R.id.my_list_view);
            tv_name = (TextView) itemView.findViewById(R.id.tv_name);
            tv_id = (TextView) itemView.findViewById(R.id.tv_id);
            tv_time = (TextView) itemView.findViewById(R.id.tv_time);
            btn_left = (TextView) itemView.findViewById(R.id.btn_left);
            btn_right = (TextView) itemView.findViewById(R.id.btn_right);
            tv_all_price = (TextView) itemView.findViewById(R.id.tv_all_price);
            tv_postage = (TextView) itemView.findViewById(R.id.tv_postage);
            tv_tip = (TextView) itemView.findViewById(R.id.tv_tip);
        }

        @Override
        public void onClick(View view) {
            if (itemClickListener != null) {
                itemClickListener.onItemClick(view, getPosition());
            }
        }
    }

    /**
     * Stays null until setOnItemClickListener is called, and card taps are ignored while it is
     * null.
     */
    public OnItemClickListener itemClickListener;

    public void setOnItemClickListener(OnItemClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

}
