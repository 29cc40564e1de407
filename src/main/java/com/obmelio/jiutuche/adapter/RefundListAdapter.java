/*
 * Shows refund records in a RecyclerView, with one row for each element of bean.getResult().
 * Binding a row fills in the shop, product and spec texts and loads the image with Glide. The
 * status code then decides the time text and whether the left button shows and what it says. The
 * left button either opens a RongIM customer-service chat (status 1) or posts an arbitration event
 * on the EventBus (status 3). The right button opens RefundInfoActivity with the record. setList
 * replaces the data and updateList appends to it; both rebind every row. A row click is passed to
 * an optional OnItemClickListener.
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

import com.bumptech.glide.Glide;
import com.obmelio.jiutuche.R;
import com.obmelio.jiutuche.bean.RefundListBean;
import com.obmelio.jiutuche.order.RefundInfoActivity;
import com.obmelio.jiutuche.util.ActivityUtils;
import com.obmelio.jiutuche.util.Config;
import com.obmelio.jiutuche.util.MyEventBus;

import io.rong.imkit.RongIM;
import io.rong.imlib.model.Conversation;

import org.greenrobot.eventbus.EventBus;

public class RefundListAdapter extends RecyclerView.Adapter<RefundListAdapter.ViewHolder> {

    private static final int TYPE_ITEM = 0; //普通Item View
    /**
     * Every method reads rows through bean.getResult(), so bean and its result list must not be
     * null once the adapter is attached, or getItemCount fails.
     */
    public RefundListBean bean;
    private Context context;

    public RefundListAdapter(Context context, RefundListBean bean) {
        this.context = context;
        this.bean = bean;
    }

    /**
     * Swaps in a whole new data set, such as a refresh, and rebinds all rows.
     */
    public void setList(RefundListBean bean) {
        this.bean = bean;
        notifyDataSetChanged();
    }

    /**
     * Adds each element of the incoming page to the existing result list in place, keeping their
     * order, so that list must accept add. For example, 10 rows plus a page of 10 gives 20.
     * Duplicates are not filtered out. notifyDataSetChanged then rebinds every row.
     */
    public void updateList(RefundListBean bean) {
        for (int i = 0; i < bean.getResult().size(); i++) {
            this.bean.getResult().add(bean.getResult().get(i));
        }
        notifyDataSetChanged();
    }

    //创建新View，被LayoutManager所调用
    @Override
    public ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        View view = null;
        ViewHolder vh = null;
        // getItemViewType returns TYPE_ITEM for every position, so this branch is always taken.
        // Any other view type would leave vh null.
        if (viewType == TYPE_ITEM) {
            view = LayoutInflater.from(viewGroup.getContext()).
                    inflate(R.layout.item_refund_view, viewGroup, false);
            vh = new ViewHolder(view);
        }
        return vh;
    }

    //将数据与界面进行绑定的操作
    @Override
    public void onBindViewHolder(final ViewHolder viewHolder,  final int position) {
        viewHolder.tv_name.setText(bean.getResult().get(position).getBusinessName());
        viewHolder.tv_title.setText(bean.getResult().get(position).getProductName());
        viewHolder.tv_content.setText(bean.getResult().get(position).getSpecName());
        // The status is read once here and captured by the left button's listener below, so the
        // click action always matches the label shown for this row.
        final int status = bean.getResult().get(position).getStatus();
        Glide.with(context).load(bean.getResult().get(position).getImage()).into(viewHolder.iv_image);
        // Status 1 shows "contact seller" and the getLeft() text. Status 2 hides the button and
        // shows refund done. Status 3 offers arbitration and shows seller refused. Status 4 hides
        // the button and shows in arbitration. Any other code shows the apply time. Every branch
        // sets the button's visibility, because holders are recycled and would otherwise keep the
        // last row's state.
        if (status == 1) {
            viewHolder.btn_left.setVisibility(View.VISIBLE);
            viewHolder.btn_left.setText("联系卖家");
            viewHolder.tv_time.setText(bean.getResult().get(position).getLeft());
        } else if (status == 2) {
            viewHolder.btn_left.setVisibility(View.INVISIBLE);
            viewHolder.tv_time.setText("退款完成");
        }
        else if (status == 3) {
            viewHolder.btn_left.setVisibility(View.VISIBLE);
            viewHolder.btn_left.setText("申请仲裁");
            viewHolder.tv_time.setText("卖家已拒绝");
        }
        else if (status == 4) {
            viewHolder.btn_left.setVisibility(View.INVISIBLE);
            viewHolder.tv_time.setText("仲裁中");
        }
        else {
            viewHolder.tv_time.setText(bean.getResult().get(position).getApplyTime());
            viewHolder.btn_left.setVisibility(View.INVISIBLE);
        }

        // New listeners are attached on every bind and replace the ones from the holder's previous
        // row, so status and position always belong to the row now shown.
        viewHolder.btn_left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (status == 1) {
                    RongIM.getInstance().startConversation(context, Conversation.ConversationType.CUSTOMER_SERVICE,
                            "YOUR_KEFU_ID", "客服");
                }
                else if (status == 3) {
                    // Sends the Config.Apply_Arbitration code together with this record's ID to
                    // whatever EventBus subscriber is registered for MyEventBus.
                    EventBus.getDefault().post(new MyEventBus(Config.Apply_Arbitration, bean.getResult().get(position).getID()));
                }
            }
        });
        viewHolder.btn_right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Bundle bundle = new Bundle();
                // putSerializable requires the record type to be Serializable. The record travels
                // to the detail screen under the key "info".
                bundle.putSerializable("info", bean.getResult().get(position));
                ActivityUtils.startActivity(context,RefundInfoActivity.class,bundle);
            }
        });


    }

    //获取数据的数量
    @Override
    public int getItemCount() {
        return bean.getResult().size();
    }


    public class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener{

        ImageView iv_image;
        TextView tv_title,tv_content,tv_time,tv_name,btn_left,btn_right;
        private boolean holderType = true;
        public ViewHolder(View v) {
            super(v);
            // Clicks on the root view go to itemClickListener; the two buttons handle their own
            // clicks in onBindViewHolder.
            v.setOnClickListener(this);
            tv_name = v.findViewById(R.id.tv_name);
            tv_title = v.findViewById(R.id.tv_title);
            tv_content = v.findViewById(R.id.tv_content);
            tv_time = v.findViewById(R.id.tv_time);
            btn_left = v.findViewById(R.id.btn_left);
            btn_right = v.findViewById(R.id.btn_right);
            iv_image = v.findViewById(R.id.iv_image);
        }

        @Override
        public void onClick(View v) {
            if (itemClickListener != null) {
                itemClickListener.onItemClick(v,getPosition());
            }
        }
    }


    @Override
    public int getItemViewType(int position) {
        return TYPE_ITEM;
    }

    //define interface
    public interface OnItemClickListener {
        void onItemClick(View view, int position);
    }

    public OnItemClickListener itemClickListener;

    public void setOnItemClickListener(OnItemClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }
}
