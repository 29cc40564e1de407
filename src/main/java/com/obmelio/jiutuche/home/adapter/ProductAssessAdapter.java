/*
 * Shows product reviews as list rows. Each getView inflates item_product_assess, fills in the
 * reviewer name, star rating, text and avatar, then adds one square ImageView per comment image to
 * the ll_images container. Every image goes through Glide with the same error placeholder.
 */
package com.obmelio.jiutuche.home.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.obmelio.jiutuche.R;
import com.obmelio.jiutuche.bean.ProductAssessData;

import java.util.List;

public class ProductAssessAdapter extends BaseAdapter {
    private Context context;
    private List<ProductAssessData.ResultBean> list;
    private LayoutInflater inflater;

    public ProductAssessAdapter(Context context, List<ProductAssessData.ResultBean> list) {
        this.context = context;
        this.list = list;
        this.inflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public Object getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Each row is inflated fresh and convertView is ignored, so ll_images always starts empty
        // and images from an earlier row never pile up on this one.
        View itemView = inflater.inflate(R.layout.item_product_assess, parent, false);
        ImageView im_head = (ImageView) itemView.findViewById(R.id.im_head);
        TextView tv_name = (TextView) itemView.findViewById(R.id.tv_name);
        RatingBar rb_star = (RatingBar) itemView.findViewById(R.id.rb_star);
        TextView tv_content = (TextView) itemView.findViewById(R.id.tv_content);
        LinearLayout ll_images = (LinearLayout) itemView.findViewById(R.id.ll_images);
        ProductAssessData.ResultBean bean = list.get(position);
        tv_name.setText("" + bean.getNickName());
        rb_star.setRating(bean.getStar());
        tv_content.setText("" + bean.getCommentContent());
        Glide.with(context).load(bean.getImage()).error(R.mipmap.load_error).into(im_head);
        // Converts 80dp to pixels. At density 2.0 that is 160px, with a right margin of 16px
        // between images.
        int size = (int) (80 * context.getResources().getDisplayMetrics().density);
        // getCommentImages must not be null; an empty list simply adds no images.
        for (int i = 0; i < bean.getCommentImages().size(); i++) {
            ImageView image = new ImageView(context);
            image.setScaleType(ImageView.ScaleType.CENTER_CROP);
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(size, size);
            params.rightMargin = size / 10;
            ll_images.addView(image, params);
            Glide.with(context).load(bean.getCommentImages().get(i)).error(R.mipmap.load_error).into(image);
        }
        return itemView;
    }
}
