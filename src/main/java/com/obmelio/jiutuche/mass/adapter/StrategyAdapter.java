/*
 * Feeds a RecyclerView from one MainStrData result. Position 0 is a header that shows a rotating
 * banner of the result's banners and a grid of recommended entries. Every later position shows one
 * entry of the result's full list, shifted by one. getItemViewType picks the layout, the
 * ViewHolder looks up only that layout's views, and onBindViewHolder fills them. Tapping a banner
 * or recommendation opens PeripheryStrategyInfoActivity with the entry's ID and Type 1, tapping a
 * picture opens ImagePagerActivity on that entry's images, and tapping a whole row goes to the
 * listener given to setOnItemClickListener.
 */
package com.obmelio.jiutuche.mass.adapter;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.TextView;

import com.bigkoo.convenientbanner.ConvenientBanner;
import com.bigkoo.convenientbanner.holder.CBViewHolderCreator;
import com.bumptech.glide.Glide;
import com.obmelio.jiutuche.R;
import com.obmelio.jiutuche.home.NetworkImageHolderView;
import com.obmelio.jiutuche.image.ImagePagerActivity;
import com.obmelio.jiutuche.mass.bean.MainStrData;
import com.obmelio.jiutuche.mass.periphery.PeripheryStrategyInfoActivity;
import com.obmelio.jiutuche.util.ActivityUtils;
import com.obmelio.jiutuche.util.CircleImageView;
import com.obmelio.jiutuche.util.MyGridView;

import java.util.ArrayList;
import java.util.List;

public class StrategyAdapter extends RecyclerView.Adapter<StrategyAdapter.ViewHolder> {

    /**
     * View type codes returned by getItemViewType: TYPE_HEAD only for position 0, TYPE_ITEM for
     * every other position.
     */
    private static final int TYPE_ITEM = 0;
    private static final int TYPE_HEAD = 1;
    private Context context;
    /**
     * getItemCount reads data.getResult().getAll() directly, so data, its result and the full list
     * must all be non-null before the adapter is attached.
     */
    private MainStrData data;
    /**
     * Replaced by a new PerStrItemAdapter on every bind of an entry row, so it only ever holds the
     * adapter of the row bound last.
     */
    PerStrItemAdapter adapter;
    private Brand2Adapter adapter2;
    public List<String> bean;
    public OnItemClickListener itemClickListener;

    public StrategyAdapter(Context context, MainStrData data) {
        this.context = context;
        this.data = data;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Stays null only for a view type other than the two codes, which getItemViewType never
        // returns.
        ViewHolder vh = null;
        if (viewType == TYPE_ITEM) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_strategy_view, parent, false);
            vh = new ViewHolder(view, TYPE_ITEM);
        } else if (viewType == TYPE_HEAD) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_strategy_head, parent, false);
            vh = new ViewHolder(view, TYPE_HEAD);
        }
        return vh;
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, final int position) {
        // Position 0 always gets a TYPE_HEAD holder, so only convenientBanner and my_list are set
        // here; the entry fields of that holder are null.
        if (position == 0) {
            initBanner(holder.convenientBanner);
            holder.my_list.setFocusable(false);
            // A fresh Brand2Adapter is built on each header bind, so rebinding after data changes
            // shows the current recommends list.
            adapter2 = new Brand2Adapter(context, data.getResult().getRecommends());
            holder.my_list.setAdapter(adapter2);
            holder.my_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                    Bundle bundle = new Bundle();
                    // The grid position i is used directly as the index into recommends, the same
                    // list the grid adapter was built from.
                    bundle.putString("ID", data.getResult().getRecommends().get(i).getID());
                    bundle.putInt("Type", 1);
                    ActivityUtils.startActivity(context, PeripheryStrategyInfoActivity.class, bundle);
                }
            });
        } else {
            // Entry rows are offset by the header, so adapter position 3 shows getAll().get(2).
            // Prefixing with "" turns any value into a String, and a null field shows as the text
            // "null".
            holder.tv_name.setText("" + data.getResult().getAll().get(position - 1).getNickName());
            holder.tv_time.setText("" + data.getResult().getAll().get(position - 1).getPublishTime());
            holder.tv_city.setText("" + data.getResult().getAll().get(position - 1).getCityName());
            holder.tv_content_title.setText("" + data.getResult().getAll().get(position - 1).getTitle());
            holder.tv_content.setText("" + data.getResult().getAll().get(position - 1).getContent());

            // The avatar loads asynchronously, and load_error is shown if the load fails.
            Glide.with(context)
                    .load(data.getResult().getAll().get(position - 1).getAvatar())
                    .error(R.mipmap.load_error)
                    .into(holder.im_image);

            adapter = new PerStrItemAdapter(context, data.getResult().getAll().get(position - 1).getImages());
            holder.gridView.setFocusable(false);
            holder.gridView.setAdapter(adapter);
            // The listener captures this bind's position, so a tap resolves the entry that was
            // bound into this holder.
            holder.gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                    // The entry's image list is copied into a String[] for the image_urls extra,
                    // and image_index i makes the pager open on the tapped picture. For example, a
                    // tap on the second of three images sends 3 URLs and index 1.
                    String[] urls = new String[data.getResult().getAll().get(position - 1).getImages().size()];
                    for (int b = 0; b < data.getResult().getAll().get(position - 1).getImages().size(); b++) {
                        urls[b] = data.getResult().getAll().get(position - 1).getImages().get(b);
                    }
                    Intent intent = new Intent(context, ImagePagerActivity.class);
                    intent.putExtra("image_urls", urls);
                    intent.putExtra("image_index", i);
                    context.startActivity(intent);
                }
            });
        }
    }

    @Override
    public int getItemCount() {
        // Adds one slot for the header, so an empty list still gives a count of 1 and shows the
        // header alone.
        return data.getResult().getAll().size() + 1;
    }

    private void initBanner(ConvenientBanner convenientBanner) {
        List<String> list = new ArrayList<>();
        list.clear();
        // Banner image URLs are collected in list order, so banner page i matches
        // getBanners().get(i) in the click handler below.
        for (int b = 0; b < data.getResult().getBanners().size(); b++) {
            list.add(data.getResult().getBanners().get(b).getImage());
        }
        //设置自动翻页
        convenientBanner.startTurning(5000);
        // Each page is drawn by a new NetworkImageHolderView. The two indicator images are the
        // unselected and selected dots, centred under the pages.
        convenientBanner.setPages(new CBViewHolderCreator<NetworkImageHolderView>() {
            @Override
            public NetworkImageHolderView createHolder() {
                return new NetworkImageHolderView();
            }
        }, list)
                .setPageIndicator(new int[]{R.mipmap.ic_page_indicator, R.mipmap.ic_page_indicator_focused})
                .setPageIndicatorAlign(ConvenientBanner.PageIndicatorAlign.CENTER_HORIZONTAL)
                .setOnItemClickListener(new com.bigkoo.convenientbanner.listener.OnItemClickListener() {
                    @Override
                    public void onItemClick(int i) {
                        // i is the banner page index and is used as the index into getBanners().
                        Log.i("TAG", "banner" + i);
                        Bundle bundle = new Bundle();
                        bundle.putString("ID", data.getResult().getBanners().get(i).getID());
                        bundle.putInt("Type", 1);
                        ActivityUtils.startActivity(context, PeripheryStrategyInfoActivity.class, bundle);
                    }
                });
    }

    /**
     * Holds the views of one of the two layouts; the fields that belong to the other layout stay
     * null.
     */
    public class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        private boolean holderType = true;
        private CircleImageView im_image;
        private TextView tv_time, tv_city, tv_content_title, tv_name, tv_content;
        private MyGridView gridView;
        private MyGridView my_list;
        private ConvenientBanner convenientBanner;
        private int type;

        public ViewHolder(View itemView, int type) {
            super(itemView);
            // Every holder, the header included, reports whole-row taps. The position passed on
            // counts the header, so an entry's index in getAll() is position minus 1.
            itemView.setOnClickListener(this);
            this.type = type;
            if (type == TYPE_ITEM) {
                gridView = (MyGridView) itemView.findViewById(R.id.my_grid_view);
                tv_content_title = (TextView) itemView.findViewById(R.id.tv_content_title);
                tv_name = (TextView) itemView.findViewById(R.id.tv_name);
                im_image = (CircleImageView) itemView.findViewById(R.id.im_image);
                tv_content = (TextView) itemView.findViewById(R.id.tv_content);
                tv_time = (TextView) itemView.findViewById(R.id.tv_time);
                tv_city = (TextView) itemView.findViewById(R.id.tv_city);
            } else {
                my_list = (MyGridView) itemView.findViewById(R.id.my_list);
                convenientBanner = (ConvenientBanner) itemView.findViewById(R.id.convenient_banner);
            }
        }

        @Override
        public void onClick(View v) {
            // If no listener has been set, row taps are ignored.
            if (itemClickListener != null) {
                itemClickListener.onItemClick(v, getPosition());
            }

        }
    }

    @Override
    public int getItemViewType(int position) {
        int type = TYPE_ITEM;
        if (position == 0) {
            type = TYPE_HEAD;
        }
        return type;
    }

    /**
     * 事件回调接口
     */
    public interface OnItemClickListener {
        void onItemClick(View v, int position);
    }

    /**
     * 定义一个设置点击监听器的方法
     *
     * @param itemClickListener
     */
    public void setOnItemClickListener(OnItemClickListener itemClickListener) {
        // Replaces any earlier listener. The holders read this field at tap time, so it also takes
        // effect for rows that were already created.
        this.itemClickListener = itemClickListener;
    }
}
