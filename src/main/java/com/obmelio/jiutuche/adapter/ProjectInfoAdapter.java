/*
 * Draws a project detail screen as one RecyclerView. Position 0 is a header filled from data1's
 * total and monthly figures, and each later position shows one order record from list, shifted by
 * one. getItemViewType, onCreateViewHolder and onBindViewHolder all split on position 0 versus the
 * rest, and each ViewHolder looks up only the views of its own layout, so the three must stay in
 * step. The caller hears about taps through OnItemClickListener: onSelect comes from the header's
 * month view and onItemClick from any item view.
 */
package com.obmelio.jiutuche.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.obmelio.jiutuche.R;
import com.obmelio.jiutuche.bean.ProjectDetailData2;
import com.obmelio.jiutuche.bean.ProjectDetialData1;

import java.util.List;

public class ProjectInfoAdapter extends RecyclerView.Adapter<ProjectInfoAdapter.ViewHolder> {
    private Context context;
    private List<ProjectDetailData2.ResultBean> list;
    /**
     * This is the header's data source, read on every bind of position 0. It must be non-null, and
     * so must its getResult, getTotal and getMonthly, or binding the header throws.
     */
    private ProjectDetialData1 data1;

    public ProjectInfoAdapter(Context context, ProjectDetialData1 data1, List<ProjectDetailData2.ResultBean> list) {
        this.context = context;
        this.data1 =data1;
        this.list = list;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        ViewHolder holder = null;
        if (viewType == TYPE_TOP) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.activity_project_info, parent, false);
            // The second argument tells ViewHolder which views to look up: 1 is the header layout
            // and 0 is the row layout.
            holder = new ViewHolder(view,1);
        } else if (viewType == TYPE_ITEM) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.activity_project_info2, parent, false);
            holder = new ViewHolder(view,0);
        }
        return holder;
    }


    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {


        // This test matches getItemViewType, so the holder at position 0 is always a header holder
        // whose header fields are set.
        if(position==0){
            holder.tv_all_price.setText(""+setIntData(data1.getResult().getTotal().getMonty()));
            holder.tv_all_count.setText(""+data1.getResult().getTotal().getCount());
            holder.tv_month_name.setText(""+data1.getResult().getMonthly().getMonth());
            holder.tv_month_price.setText(""+setIntData(data1.getResult().getMonthly().getMoney()));
            holder.tv_month_count.setText(""+data1.getResult().getMonthly().getCount());
            holder.tv_fan.setText(""+setIntData(data1.getResult().getMonthly().getProfit()));

            // A fresh listener replaces the old one on each header bind. It reads
            // itemClickListener at tap time, so a listener set later is still used.
            holder.tv_month.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                    if (itemClickListener != null) {
                        itemClickListener.onSelect();
                    }
                }
            });
        }else {
            // Row positions are shifted by the header: position 1 reads list index 0, and the last
            // position, list.size(), reads index list.size()-1.
            holder.tv_name.setText(""+list.get(position-1).getTitle());
            holder.tv_no.setText(""+list.get(position-1).getOrderID());
            holder.tv_time.setText(""+list.get(position-1).getCreateTime());
            holder.tv_item_price.setText(""+setIntData(list.get(position-1).getFromMoney()));
            holder.tv_fan_price.setText(""+setIntData(list.get(position-1).getMoney()));
            // A true positive flag shows icon_fan, and false shows tui.
            if(list.get(position-1).isIsPositive()){
                holder.im_type.setImageResource(R.mipmap.icon_fan);
            }else{
                holder.im_type.setImageResource(R.mipmap.tui);
            }
        }



    }

    /**
     * This float version prints whole values without ".0": 1200f gives "1200" and 12.5f gives
     * "12.5". Values outside the int range keep the float form, such as "3.0E9".
     */
    public String setIntData(float data){
        String result;
        if(data==(int)data){
            result=""+(int)data;
        }else {
            result=""+data;
        }
        return result;
    }

    @Override
    public int getItemCount() {
        // The extra item is the header, so an empty list still shows the header alone.
        return list.size()+1;
    }

    private static final int TYPE_TOP = 1;
    private static final int TYPE_ITEM = 0;

    @Override
    public int getItemViewType(int position) {
        if (position == 0) {
            return TYPE_TOP;
        }
        return TYPE_ITEM;
    }

    public interface OnItemClickListener {
        void onItemClick(View view, int position);
        /**
         * This is called only from the header's month view. onItemClick covers taps on whole item
         * views.
         */
        void onSelect();
    }

    public class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        private TextView tv_name, tv_no, tv_item_price, tv_time, tv_fan_price,
                tv_all_count, tv_all_price, tv_month, tv_month_name, tv_month_count, tv_month_price, tv_fan;
        private ImageView im_type;
        private int holderType;


        /**
         * Only the fields of the chosen layout are looked up, and the other layout's fields stay
         * null. A type of 1 builds a header holder, and any other value builds a row holder.
         */
        public ViewHolder(View itemView,int type) {
            super(itemView);
            // Every item view is clickable, the header included.
            itemView.setOnClickListener(this);
            holderType = type;
            if(type==1){
                tv_all_count = (TextView) itemView.findViewById(R.id.tv_all_count);
                tv_all_price = (TextView) itemView.findViewById(R.id.tv_all_price);
                tv_month_name = (TextView) itemView.findViewById(R.id.tv_month_name);
                tv_month = (TextView) itemView.findViewById(R.id.tv_month);
                tv_month_count = (TextView) itemView.findViewById(R.id.tv_month_count);
                tv_month_price = (TextView) itemView.findViewById(R.id.tv_month_price);
                tv_fan = (TextView) itemView.findViewById(R.id.tv_fan);
            }else {
                tv_name= (TextView) itemView.findViewById(R.id.tv_name);
                tv_no= (TextView) itemView.findViewById(R.id.tv_no);
                tv_item_price= (TextView) itemView.findViewById(R.id.tv_item_price);
                tv_time= (TextView) itemView.findViewById(R.id.tv_time);
                tv_fan_price= (TextView) itemView.findViewById(R.id.tv_fan_price);
                im_type= (ImageView) itemView.findViewById(R.id.im_type);
            }

        }

        @Override
        public void onClick(View view) {

            if (itemClickListener != null) {
                // The position counts the header, so a header tap reports 0 and a row's list index
                // is this position minus one.
                itemClickListener.onItemClick(view, getPosition());
            }

        }
    }

    /**
     * This is read at tap time by both the item views and the header's month view, so a later
     * change applies to rows already shown.
     */
    public OnItemClickListener itemClickListener;

    public void setOnItemClickListener(OnItemClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

}
