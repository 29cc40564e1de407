package com.obmelio.jiutuche.mass.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.obmelio.jiutuche.R;
import com.obmelio.jiutuche.bean.TripData;

import java.util.List;

public class MyReleaseMassAdapter extends RecyclerView.Adapter<MyReleaseMassAdapter.ViewHolder> {
    private List<TripData.ResultBean> list;
    private Context context;

    public MyReleaseMassAdapter(Context context, List<TripData.ResultBean> list) {
        this.context = context;
        this.list = list;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_journey_view, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        holder.tv_name.setText("" + list.get(position).getNickName());
        holder.tv_move.setText(list.get(position).getCity() + " -> " + list.get(position).getDestinationCity());
        holder.tv_time.setText("日期:" + list.get(position).getSpan());
        holder.tv_num.setText("人数:" + list.get(position).getJoin());
        Glide.with(context).load(list.get(position).getImage()).error(R.mipmap.jijieling1).into(holder.iv_image);
    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    public interface OnItemClickListener {
        void onItemClick(View view, int position);
    }

    public class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        private ImageView iv_image;
        private TextView tv_name, tv_move, tv_time, tv_num;

        public ViewHolder(View itemView) {
            super(itemView);
            iv_image = (ImageView) itemView.findViewById(R.id.iv_image);
            tv_name = (TextView) itemView.findViewById(R.id.tv_name);
            tv_move = (TextView) itemView.findViewById(R.id.tv_move);
            tv_time = (TextView) itemView.findViewById(R.id.tv_time);
            tv_num = (TextView) itemView.findViewById(R.id.tv_num);
            itemView.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            if (itemClickListener != null) {
                itemClickListener.onItemClick(v, getPosition());
            }
        }
    }

    public OnItemClickListener itemClickListener;

    public void setOnItemClickListener(OnItemClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }
}
