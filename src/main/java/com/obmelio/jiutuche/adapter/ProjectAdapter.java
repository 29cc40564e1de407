/*
 * Lists project sales summaries in a RecyclerView, one item_project_view row per ResultBean,
 * showing the title, this month's count and amount, and the overall count and amount. Each row's
 * holder listens for clicks on its whole item view and passes them to the OnItemClickListener set
 * by the caller, if one is set.
 */
package com.obmelio.jiutuche.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.obmelio.jiutuche.R;
import com.obmelio.jiutuche.bean.ProjectData;

import java.util.List;

public class ProjectAdapter extends RecyclerView.Adapter<ProjectAdapter.ViewHolder> {
    private List<ProjectData.ResultBean> list;
    private Context context;

    public ProjectAdapter(Context context, List<ProjectData.ResultBean> list) {
        this.context = context;
        this.list = list;

    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // The holder starts null and is only filled for TYPE_ITEM. Because getItemViewType returns
        // TYPE_ITEM for every position, null is never returned while that stays true.
        ViewHolder holder = null;
        if (viewType == TYPE_ITEM) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_project_view, parent, false);
            holder = new ViewHolder(view);
        }
        return holder;
    }


    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {

        holder.tv_name.setText("" + list.get(position).getTitle());
        // The counts are printed as they are, while the money values go through setIntData so
        // whole amounts drop ".0".
        holder.tv_num1.setText("本月销售：" + list.get(position).getMonthCount());
        holder.tv_num2.setText("本月销售额：" + setIntData(list.get(position).getMonthMoney()));
        holder.tv_num3.setText("总销量：" + list.get(position).getTotalCount());
        holder.tv_num4.setText("总销售额：" + setIntData(list.get(position).getTotalMoney()));

    }


    @Override
    public int getItemCount() {
        return list.size();
    }

    /**
     * This is the only view type, so every row uses the same layout and holder.
     */
    private static final int TYPE_ITEM = 0;

    @Override
    public int getItemViewType(int position) {
        return TYPE_ITEM;
    }


    /**
     * The caller implements this to learn which row was tapped.
     */
    public interface OnItemClickListener {
        void onItemClick(View view, int position);
    }

    public class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        private TextView tv_name, tv_num1, tv_num2, tv_num3, tv_num4;
        private boolean holderType = true;

        public ViewHolder(View itemView) {
            super(itemView);
            tv_name = (TextView) itemView.findViewById(R.id.tv_name);
            tv_num1 = (TextView) itemView.findViewById(R.id.tv_num1);
            tv_num2 = (TextView) itemView.findViewById(R.id.tv_num2);
            tv_num3 = (TextView) itemView.findViewById(R.id.tv_num3);
            tv_num4 = (TextView) itemView.findViewById(R.id.tv_num4);
            // The holder registers itself once as the click handler when it is created, so
            // rebinding does not add listeners.
            itemView.setOnClickListener(this);
        }

        @Override
        public void onClick(View view) {

            // Clicks are ignored until a listener is set. The position passed on equals the list
            // index, because there is no header row.
            if (itemClickListener != null) {
                itemClickListener.onItemClick(view, getPosition());
            }

        }
    }

    /**
     * The listener is read at click time, so setting it later still applies to rows already on
     * screen.
     */
    public OnItemClickListener itemClickListener;

    public void setOnItemClickListener(OnItemClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    /**
     * Prints a whole value without its ".0": 2500.0 gives "2500" and 99.9 gives "99.9". Values
     * outside the int range keep the double form.
     */
    public String setIntData(double data) {
        String result;
        if (data == (int) data) {
            result = "" + (int) data;
        } else {
            result = "" + data;
        }
        return result;
    }

}
