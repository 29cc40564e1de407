/*
 * Serves as a banner page holder. createView builds a FIT_CENTER ImageView and keeps it in the
 * field, and UpdateUI has Glide load that page's URL into it, so createView must run first.
 */
package com.obmelio.jiutuche.home;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;

import com.bigkoo.convenientbanner.holder.Holder;
import com.bumptech.glide.Glide;
import com.obmelio.jiutuche.R;

public class NetworkImageDetailView implements Holder<String> {
    private ImageView imageView;

    @Override
    public View createView(Context context) {
        imageView = new ImageView(context);
        imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
        return imageView;
    }

    @Override
    public void UpdateUI(Context context, int position, String data) {
        Glide.with(context).load(data).error(R.mipmap.load_error).into(imageView);
    }
}
