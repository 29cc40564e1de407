/*
 * Shows a user's help posts from a MinePHBean, inflating one item_per_help_view row for each entry
 * of getResult(). setList swaps in a new bean, while updateList appends another page's entries to
 * the current list; both refresh every row. Each bind fills the text fields and hides the
 * last-comment block when that comment has no author name. It also loads the avatar with Glide
 * through GlideCircleTransform and gives the row's image grid a new PerHelpItemAdapter. Row taps
 * go to the optional OnItemClickListener along with the row position.
 */
package com.obmelio.jiutuche.mass.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.obmelio.jiutuche.R;
import com.obmelio.jiutuche.mass.bean.MinePHBean;
import com.obmelio.jiutuche.util.MyGridView;
import com.cytador.widget.GlideCircleTransform;

public class MyHelpAdapter extends RecyclerView.Adapter<MyHelpAdapter.ViewHolder> {
    public OnItemClickListener itemClickListener;
    private Context context;
    /**
     * Data being shown: getItemCount and every bind call getResult() on it, so neither the bean
     * nor its list may be null.
     */
    public MinePHBean bean;
    /**
     * Reassigned on every bind, so it only refers to the grid adapter of the row bound last.
     */
    PerHelpItemAdapter adapter;
    public MyHelpAdapter(Context context, MinePHBean bean) {
        this.context = context;
        this.bean = bean;
    }

    public void setList(MinePHBean bean) {
        this.bean = bean;
        notifyDataSetChanged();
    }

    /**
     * Adds into the list owned by the current bean, so that list must accept additions; an empty
     * page still triggers a full refresh. Example: 10 rows shown plus a page of 10 gives 20 rows.
     */
    public void updateList(MinePHBean bean) {
        for (int i = 0; i < bean.getResult().size(); i++) {
            this.bean.getResult().add(bean.getResult().get(i));
        }
        notifyDataSetChanged();
    }
    private static final int TYPE_ITEM = 0;
    @Override
    public MyHelpAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        MyHelpAdapter.ViewHolder holder = null;
        // getItemViewType always returns TYPE_ITEM, so this branch always runs and the null result
        // is not returned.
        if (viewType == TYPE_ITEM) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_per_help_view, parent, false);
            holder = new MyHelpAdapter.ViewHolder(view);
        }

        return holder;
    }

    @Override
    public void onBindViewHolder(MyHelpAdapter.ViewHolder holder, int position) {
        holder.tv_title.setText(bean.getResult().get(position).getTitle());
        holder.tv_time.setText(bean.getResult().get(position).getPublishTime());
        holder.tv_name.setText(bean.getResult().get(position).getNickName());
        // Appending "" turns the count into text; passing an int to setText would be read as a
        // string resource id.
        holder.tv_num.setText(bean.getResult().get(position).getCommentCount()+"");
        holder.tv_user_name.setText(bean.getResult().get(position).getLastComment().getNickName()+"：");
        holder.tv_content.setText(bean.getResult().get(position).getLastComment().getContent());
        // getLastComment() must be non-null for every row. An empty nickname means there is no
        // comment to show, and GONE then removes the whole block from the layout.
        boolean noLastComment = bean.getResult().get(position).getLastComment().getNickName().isEmpty();
        holder.ll_last.setVisibility(noLastComment ? View.GONE : View.VISIBLE);


        Glide.with(context).load(bean.getResult().get(position).getAvatar())
                .transform(
                        new GlideCircleTransform(context)
                ).into(holder.iv_image);

       adapter = new PerHelpItemAdapter(context,bean.getResult().get(position).getImages());
        holder.my_grid_view.setAdapter(adapter);
        // The grid is disabled and made non-clickable, so its cells do not take taps of their own.
        holder.my_grid_view.setEnabled(false);
        holder.my_grid_view.setClickable(false);
    }

    @Override
    public int getItemCount() {
        return bean.getResult().size();
    }

    @Override
    public int getItemViewType(int position) {
        return TYPE_ITEM;
    }
    public void  setOnItemClickListener(OnItemClickListener itemClickListener){
        this.itemClickListener = itemClickListener;
    }


    public interface  OnItemClickListener{
        void onItemClick(View view, int position);
    }

    public class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener{
        private TextView tv_title;
        private TextView tv_time;
        private TextView tv_name;
        private TextView tv_content;
        private TextView tv_num;
        private TextView tv_user_name;
        private LinearLayout ll_last;
        private boolean holderType = true;
        private ImageView iv_image;
        private MyGridView my_grid_view;
        public ViewHolder(View itemView) {
            super(itemView);
            itemView.setOnClickListener(this);
            tv_title = (TextView) itemView.findViewById(R.id.tv_title);
            tv_time = (TextView) itemView.findViewById(R.id.tv_time);
            tv_name = (TextView) itemView.findViewById(R.id.tv_name);
            tv_content = (TextView) itemView.findViewById(R.id.tv_content);
            tv_num = (TextView) itemView.findViewById(R.id.tv_num);
            tv_user_name = (TextView) itemView.findViewById(R.id.tv_user_name);
            ll_last = (LinearLayout) itemView.findViewById(R.id.ll_last);
            iv_image = (ImageView) itemView.findViewById(R.id.iv_image);
            my_grid_view = (MyGridView) itemView.findViewById(R.id.my_grid_view);
        }

        @Override
        public void onClick(View view) {
            // Without a listener, row taps are ignored.
            if(itemClickListener != null){
                itemClickListener.onItemClick(view,getPosition());
            }
        }
    }
}
