/*
 * Shows one strategy post as a RecyclerView list. Adapter position 0 is a header built from the
 * post's detail, and each later position is one comment from the same PsInfoBean. onBindViewHolder
 * subtracts one from each position to index the comments, and getItemCount adds one for the
 * header. Deletes go out as EventBus events, the edit button and image taps open other activities,
 * and row taps reach the listener set through setOnItemClickListener.
 */
package com.obmelio.jiutuche.mass.adapter;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.obmelio.jiutuche.R;
import com.obmelio.jiutuche.image.ImagePagerActivity;
import com.obmelio.jiutuche.mass.bean.PsInfoBean;
import com.obmelio.jiutuche.mass.release.ReleaseStrategyActivity;
import com.obmelio.jiutuche.util.ActivityUtils;
import com.obmelio.jiutuche.util.Config;
import com.obmelio.jiutuche.util.MyEventBus;
import com.obmelio.jiutuche.util.MyGridView;
import com.cytador.widget.GlideCircleTransform;

import org.greenrobot.eventbus.EventBus;

public class PsInfoAdapter extends RecyclerView.Adapter<PsInfoAdapter.ViewHolder> {

    private static final int TYPE_ITEM = 0;  //普通Item View
    private static final int TYPE_HEAD = 1;  //头部View
    /**
     * Image grid adapter for the header, rebuilt on every header bind.
     */
    PerHelpItemAdapter adapter;
    private Context context;
    public PsInfoBean bean;
    /**
     * Caller-chosen mode; only 0 shows the header's l2 section.
     */
    int type;


    public PsInfoAdapter(Context context, PsInfoBean psInfoBean, int type) {

        this.context = context;
        this.bean = psInfoBean;
        this.type = type;
    }

    /**
     * Swaps in a new bean and rebinds all rows; the header then shows the new detail.
     */
    public void setList(PsInfoBean list) {
        bean = list;
        notifyDataSetChanged();
    }

    /**
     * Adds list's comments to the end of the held bean's comments list, changing that bean's list
     * directly; the detail in list is not used. Holding 5 and loading 3 gives 8 comments and 9
     * rows.
     */
    public void updateList(PsInfoBean list) {
        for (int i = 0; i < list.getResult().getComments().size(); i++) {
            bean.getResult().getComments().add(list.getResult().getComments().get(i));
        }
        notifyDataSetChanged();
    }


    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        ViewHolder holder = null;
        // The two types come from getItemViewType, so the holder is never left null. The comment
        // rows share item_ph_info_view with the help-post adapter, and only the header layout
        // differs.
        if (viewType == TYPE_ITEM) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_ph_info_view, parent, false);
            holder = new ViewHolder(view, TYPE_ITEM);
        } else if (viewType == TYPE_HEAD) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_ps_info_head, parent, false);
            holder = new ViewHolder(view, TYPE_HEAD);
        }
        return holder;
    }


    @Override
    public void onBindViewHolder(ViewHolder holder, int positions) {
        // Position 0 is the header, so comment indices start at adapter position 1: position 4
        // reads comment 3. The header's -1 is never used to index the list.
        final int position = positions - 1;
        if (holder.type == TYPE_ITEM) {
            holder.tv_name2.setText(bean.getResult().getComments().get(position).getNickName());
            holder.tv_content2.setText(bean.getResult().getComments().get(position).getContent());
            holder.tv_time2.setText(bean.getResult().getComments().get(position).getCreateTime());
            Glide.with(context).load(bean.getResult().getComments().get(position).getAvatar()).transform(new GlideCircleTransform(context)).into(holder.iv_image2);
            // The delete button is shown for the user's own comments and hidden otherwise, so a
            // reused holder does not keep a stale button.
            if (bean.getResult().getComments().get(position).isMy()) {
                holder.tv_del_my.setVisibility(View.VISIBLE);
                holder.tv_del_my.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The comment ID captured at bind time goes out with the event code for a
                        // subscriber to handle.
                        EventBus.getDefault().post(new MyEventBus(Config.Del_My_Comment, bean.getResult().getComments().get(position).getCommentID()));
                    }
                });
            } else {
                holder.tv_del_my.setVisibility(View.GONE);
            }
            return;
        }
        // Shown only in mode 0, and set on every bind so reused headers follow the current mode.
        holder.l2.setVisibility(type ==0 ?View.VISIBLE:View.GONE);
        adapter = new PerHelpItemAdapter(context, bean.getResult().getDetail().getImages());
        // Keeps the grid inside the header row from taking focus.
        holder.my_grid_view.setFocusable(false);
        holder.my_grid_view.setAdapter(adapter);
        holder.my_grid_view.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Builds an array of all image URLs for the pager, which opens at the tapped
                // cell's index.
                String[] strings = new String[bean.getResult().getDetail().getImages().size()];
                for (int i = 0; i < bean.getResult().getDetail().getImages().size(); i++) {
                    strings[i] = bean.getResult().getDetail().getImages().get(i);
                }
                Intent in = new Intent(context, ImagePagerActivity.class);
                in.putExtra("image_urls", strings);
                in.putExtra("image_index", position);
                context.startActivity(in);
            }
        });
        Glide.with(context).load(bean.getResult().getDetail().getAvatar()).transform(new GlideCircleTransform(context)).into(holder.iv_image);
        holder.tv_name.setText(bean.getResult().getDetail().getNickName());
        holder.tv_content.setText(bean.getResult().getDetail().getContent());
        holder.tv_time.setText(bean.getResult().getDetail().getCreateTime());
        holder.tv_title.setText(bean.getResult().getDetail().getTitle());
        holder.tv_edit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Bundle bundle=new Bundle();
                bundle.putInt("type",0);
                bundle.putString("ID",bean.getResult().getDetail().getID());
                ActivityUtils.startActivity(context, ReleaseStrategyActivity.class,bundle);
            }
        });
        holder.tv_del.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Posts the code alone, with no post ID attached.
                EventBus.getDefault().post(new MyEventBus(Config.Del_Str));
            }
        });
    }

    @Override
    public int getItemCount() {
        // Comments plus one header row; with no comments only the header is listed.
        return bean.getResult().getComments().size() + 1;
    }

    @Override
    public int getItemViewType(int position) {
        if (position == 0) return TYPE_HEAD;
        return TYPE_ITEM;
    }

    /**
     * A holder fills either the header fields or the "2" comment fields, depending on type; the
     * other set stays null.
     */
    public class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        private boolean holderType;
        private MyGridView my_grid_view;
        private ImageView iv_image;
        private TextView tv_content;
        private TextView tv_name;
        private TextView tv_time;
        private TextView tv_num;
        private TextView tv_title;
        private TextView tv_edit;
        private TextView tv_del;
        private TextView tv_del_my;
        private ImageView iv_image2;
        private TextView tv_content2;
        private TextView tv_name2;
        private TextView tv_time2;
        private LinearLayout l2;
        private int type;

        public ViewHolder(View itemView, int type) {
            super(itemView);
            holderType = true;
            this.type = type;
            itemView.setOnClickListener(this);
            if (type == TYPE_HEAD) {
                my_grid_view = (MyGridView) itemView.findViewById(R.id.my_grid_view);
                tv_title = (TextView) itemView.findViewById(R.id.tv_title);
                tv_content = (TextView) itemView.findViewById(R.id.tv_content);
                tv_name = (TextView) itemView.findViewById(R.id.tv_name);
                tv_time = (TextView) itemView.findViewById(R.id.tv_time);
                tv_num = (TextView) itemView.findViewById(R.id.tv_num);
                tv_edit = (TextView) itemView.findViewById(R.id.tv_edit);
                tv_del = (TextView) itemView.findViewById(R.id.tv_del);
                l2 = (LinearLayout) itemView.findViewById(R.id.ll2);

                iv_image = (ImageView) itemView.findViewById(R.id.iv_image);
            } else {
                // The comment layout uses the same IDs as the header, so these views are kept in
                // their own fields.
                tv_content2 = (TextView) itemView.findViewById(R.id.tv_content);
                tv_name2 = (TextView) itemView.findViewById(R.id.tv_name);
                tv_time2 = (TextView) itemView.findViewById(R.id.tv_time);
                iv_image2 = (ImageView) itemView.findViewById(R.id.iv_image);
                tv_del_my = (TextView) itemView.findViewById(R.id.tv_del);

            }
        }

        @Override
        public void onClick(View v) {
            //  非空判断  方便Item的添加和删除  注意：getPosition是实时获取点击的位置
            if (itemClickListener != null) {
                // Reports the adapter position, header included, so comment index i arrives as i +
                // 1; nothing happens while no listener is set.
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
        // Holds a single listener; a later call replaces it.
        this.itemClickListener = listener;
    }


    //    点击监听接口
    public OnItemClickListener itemClickListener;
}
