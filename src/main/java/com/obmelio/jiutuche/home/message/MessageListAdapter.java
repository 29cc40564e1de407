/*
 * Adapts a list of MessageListData.ResultBean items to a RecyclerView, giving each item one of
 * four layouts chosen by its type. getItemViewType returns the item's type field.
 * onCreateViewHolder inflates the matching layout and builds a MyViewHolder that looks up only
 * that layout's views, and onBindViewHolder switches on the same type to fill them. A tap on a row
 * goes to the ItemClick listener, if one is set, with the row's type and position.
 */
package com.obmelio.jiutuche.home.message;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.obmelio.jiutuche.R;
import com.obmelio.jiutuche.bean.MessageListData;

import java.util.List;

public class MessageListAdapter extends RecyclerView.Adapter<MessageListAdapter.MyViewHolder> {
    private LayoutInflater inflater;
    private Context context;
    /**
     * The caller's list reference is kept as is, so later changes to that list appear once the
     * adapter is notified.
     */
    private List<MessageListData.ResultBean> list;

    public MessageListAdapter(Context context, List<MessageListData.ResultBean> list) {
        this.context = context;
        this.list = list;
        this.inflater = LayoutInflater.from(context);

    }


    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Types 0 to 3 map to item_message2 to item_message5. Any other type leaves view null, and
        // the ViewHolder constructor rejects a null view, so getType must stay within 0 to 3.
        View view = null;
        switch (viewType) {
            case 0:
                view = inflater.inflate(R.layout.item_message2, parent, false);
                break;
            case 1:
                view = inflater.inflate(R.layout.item_message3, parent, false);
                break;
            case 2:
                view = inflater.inflate(R.layout.item_message4, parent, false);
                break;
            case 3:
                view = inflater.inflate(R.layout.item_message5, parent, false);
                break;
        }
        MyViewHolder holder = new MyViewHolder(view, viewType);

        return holder;
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, int position) {
        // Each type writes the bean's fields into different views. For example, type 1 puts
        // SubTitle in tv_status3, Content1 in tv_name3 and Content2 in tv_no3, while type 2 puts
        // SubTitle in tv_price4. Appending "" turns a null field into the text "null".
        switch (getItemViewType(position)) {
            case 0:
                // Type 0 shows the title twice, once in tv_name2 and once in tv_title_name.
                holder.tv_name2.setText(list.get(position).getTitle() + "");
                holder.tv_content.setText(list.get(position).getContent1() + "");
                holder.tv_date2.setText(list.get(position).getTime() + "");
                holder.tv_title_name.setText(list.get(position).getTitle() + "");
                break;
            case 1:
                holder.tv_status3.setText(list.get(position).getSubTitle() + "");
                holder.tv_name3.setText(list.get(position).getContent1() + "");
                holder.tv_no3.setText(list.get(position).getContent2() + "");
                holder.tv_date3.setText(list.get(position).getTime() + "");
                holder.tv_title_name.setText(list.get(position).getTitle() + "");
                // Only type 1 has an image, and the launcher icon is the fallback when loading
                // fails.
                Glide.with(context).load(list.get(position).getImage()).error(R.mipmap.ic_launcher).into(holder.im_product_image);
                break;
            case 2:
                holder.tv_price4.setText(list.get(position).getSubTitle() + "");
                holder.tv_status4.setText(list.get(position).getContent1() + "");
                holder.tv_name4.setText(list.get(position).getContent2() + "");
                holder.tv_date4.setText(list.get(position).getTime() + "");
                holder.tv_title_name.setText(list.get(position).getTitle() + "");
                break;
            case 3:
                holder.tv_name5.setText(list.get(position).getSubTitle() + "");
                holder.tv_status5.setText(list.get(position).getContent1() + "");
                holder.tv_title_name.setText(list.get(position).getTitle() + "");
                break;
        }

    }


    @Override
    public int getItemCount() {
        return list.size();
    }

    @Override
    public int getItemViewType(int position) {
        // The bean's type field is used directly as the view type, so it also picks the layout and
        // which views the holder looks up.
        int kind = list.get(position).getType();
        return kind;
    }

    /**
     * Holds fields for the views of all four layouts, but fills only the group for its own kind
     * and leaves the rest null. It must therefore be bound with the same type it was created with.
     */
    public class MyViewHolder extends RecyclerView.ViewHolder {
        private TextView tv_name2;
        private TextView tv_content;
        private TextView tv_date2;

        private TextView tv_status3;
        private TextView tv_name3;
        private TextView tv_no3;
        private TextView tv_date3;
        private ImageView im_product_image;

        private TextView tv_price4;
        private TextView tv_status4;
        private TextView tv_name4;
        private TextView tv_date4;

        private TextView tv_name5;
        private TextView tv_date5;
        private TextView tv_status5;

        private TextView tv_title_name;
        private TextView tv_date;

        public MyViewHolder(View itemView, int kind) {
            super(itemView);
            switch (kind) {
                case 0:
                    tv_name2 = (TextView) itemView.findViewById(R.id.tv_name2);
                    tv_content = (TextView) itemView.findViewById(R.id.tv_content);
                    tv_date2 = (TextView) itemView.findViewById(R.id.tv_date2);
                    break;
                case 1:
                    tv_status3 = (TextView) itemView.findViewById(R.id.tv_status3);
                    tv_name3 = (TextView) itemView.findViewById(R.id.tv_name3);
                    tv_no3 = (TextView) itemView.findViewById(R.id.tv_no3);
                    tv_date3 = (TextView) itemView.findViewById(R.id.tv_date3);
                    im_product_image = (ImageView) itemView.findViewById(R.id.im_product_image);
                    break;
                case 2:
                    tv_price4 = (TextView) itemView.findViewById(R.id.tv_price4);
                    tv_status4 = (TextView) itemView.findViewById(R.id.tv_status4);
                    tv_name4 = (TextView) itemView.findViewById(R.id.tv_name4);
                    tv_date4 = (TextView) itemView.findViewById(R.id.tv_date4);
                    break;
                case 3:
                    tv_name5 = (TextView) itemView.findViewById(R.id.tv_name5);
                    tv_date5 = (TextView) itemView.findViewById(R.id.tv_date5);
                    tv_status5 = (TextView) itemView.findViewById(R.id.tv_status5);
                    break;
            }
            // Looked up for every kind, so each of the four layouts needs a tv_title_name view.
            // Otherwise findViewById returns null and binding fails when it sets the title.
            tv_title_name = (TextView) itemView.findViewById(R.id.tv_title_name);

            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // itemClick is read at tap time, so a listener set after the holders exist
                    // still receives clicks. With no listener set, taps are ignored.
                    if (itemClick != null) {
                        // The position is read when the tap happens, not when the holder was
                        // built, because holders are reused for other rows.
                        itemClick.onItemClick(kind, getPosition());
                    }
                }
            });
        }
    }


    public ItemClick itemClick;

    public void setItemClick(ItemClick itemClick) {
        this.itemClick = itemClick;
    }

    /**
     * Callback for row taps: kind is the row's type (0 to 3) and pos is its position.
     */
    public interface ItemClick {
        void onItemClick(int kind, int pos);
    }
}
