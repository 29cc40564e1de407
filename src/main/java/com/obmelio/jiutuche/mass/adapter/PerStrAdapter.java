/*
 * Shows a list of posts held in a PeripheryStrBean, one row per entry in its result list, with
 * title, time, nickname, content, a circular avatar loaded by Glide and a nested grid of that
 * post's images. Tapping a grid cell opens ImagePagerActivity with all of that post's image URLs
 * and the tapped index. setList swaps in a new bean, while updateList appends another bean's
 * results to the current one; both redraw the whole list. Taps on a whole row go to an
 * OnItemClickListener that callers set, with the row's position.
 */
package com.obmelio.jiutuche.mass.adapter;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.obmelio.jiutuche.R;
import com.obmelio.jiutuche.image.ImagePagerActivity;
import com.obmelio.jiutuche.mass.bean.PeripheryStrBean;
import com.obmelio.jiutuche.util.MyGridView;
import com.cytador.widget.GlideCircleTransform;

public class PerStrAdapter extends RecyclerView.Adapter<PerStrAdapter.ViewHolder> {

    private static final int TYPE_ITEM = 0;  //普通Item View
    /**
     * Reassigned on every bind, so it only holds the grid adapter of the row bound most recently.
     */
    PerStrItemAdapter adapter;
    private Context context;
    public PeripheryStrBean bean;


    public PerStrAdapter(Context context, PeripheryStrBean list) {

        this.context = context;
        this.bean = list;

    }

    public void setList(PeripheryStrBean list) {
        bean = list;
        notifyDataSetChanged();
    }

    /**
     * Only the incoming results are added, in order, to the end of the current bean's list; the
     * incoming bean itself is not kept. Both beans and their result lists must be non-null.
     */
    public void updateList(PeripheryStrBean list) {
        for (int i = 0; i < list.getResult().size(); i++) {
            bean.getResult().add(list.getResult().get(i));
        }
        notifyDataSetChanged();
    }


    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        ViewHolder holder = null;
        // getItemViewType only returns TYPE_ITEM, so this branch runs for every row.
        if (viewType == TYPE_ITEM) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_per_str_view, parent, false);
            holder = new ViewHolder(view);
        }
        return holder;
    }


    @Override
    public void onBindViewHolder(ViewHolder holder, final int position) {

        // Every field of the row is read from the same entry, at the holder's bound position.
        holder.tv_title.setText(bean.getResult().get(position).getTitle());
        holder.tv_time.setText(bean.getResult().get(position).getPublishTime());
        holder.tv_name.setText(bean.getResult().get(position).getNickName());
        holder.tv_content.setText(bean.getResult().get(position).getContent());
        Glide.with(context).load(bean.getResult().get(position).getAvatar()).transform(new GlideCircleTransform(context)).into(holder.iv_image);
        // A new grid adapter is built on each bind, so a recycled row shows the images of its new
        // entry and not its old one.
        adapter = new PerStrItemAdapter(context,bean.getResult().get(position).getImages());
        holder.my_grid_view.setAdapter(adapter);
        holder.my_grid_view.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position1, long id) {
                // Collects the post's image URLs into an array. For example, with three images and
                // a tap on the second cell, the array holds three URLs and image_index is 1.
                String[] strings = new String[bean.getResult().get(position).getImages().size()];
                for (int i=0;i<bean.getResult().get(position).getImages().size();i++){
                    strings[i] = bean.getResult().get(position).getImages().get(i);
                }
                Intent in = new Intent(context, ImagePagerActivity.class);
                in.putExtra("image_urls", strings);
                in.putExtra("image_index", position1);
                context.startActivity(in);
            }
        });
    }

    @Override
    public int getItemCount() {
        // The row count is the size of the result list, so bean must be set before the list is
        // drawn.
        return bean.getResult().size();
    }

    @Override
    public int getItemViewType(int position) {
        return TYPE_ITEM;
    }

    public class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        private boolean holderType;
        private TextView tv_title;
        private TextView tv_time;
        private TextView tv_name;
        private ImageView iv_image;
        private TextView tv_content;
        private MyGridView my_grid_view;

        public ViewHolder(View itemView) {
            super(itemView);
            holderType = true;
            // A tap anywhere on the row goes to onClick below.
            itemView.setOnClickListener(this);
            tv_title = (TextView) itemView.findViewById(R.id.tv_title);
            tv_time = (TextView) itemView.findViewById(R.id.tv_time);
            tv_name = (TextView) itemView.findViewById(R.id.tv_name);
            tv_content = (TextView) itemView.findViewById(R.id.tv_content);
            iv_image = (ImageView) itemView.findViewById(R.id.iv_image);
            my_grid_view = (MyGridView) itemView.findViewById(R.id.my_grid_view);

        }

        @Override
        public void onClick(View v) {
            //  非空判断  方便Item的添加和删除  注意：getPosition是实时获取点击的位置
            if (itemClickListener != null) {
                // Passes the tapped view and the holder's position at the time of the click.
                itemClickListener.onItemClick(v, getPosition());
            }
        }


    }


    //   点击监听接口
    public interface OnItemClickListener {
        void onItemClick(View view, int position);
    }

    //    设置Item点击监听
    public void setOnItemClickListener(OnItemClickListener listener) {
        // Can be left unset or set to null; onClick checks for null before calling it.
        this.itemClickListener = listener;
    }


    //    点击监听接口
    public OnItemClickListener itemClickListener;
}
