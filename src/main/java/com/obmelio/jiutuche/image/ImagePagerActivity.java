/*
 * Full-screen image gallery. initEvent reads the URL array "image_urls" and the start index
 * "image_index", attaches ImageAdapter, and keeps the "n/total" indicator in step with page
 * changes. ImageAdapter builds a zoomable view per page, adds it to the container and loads it
 * with Glide; destroyItem removes it again. urls is shared by the adapter and the listener, so it
 * must be set before the adapter is attached.
 */
package com.obmelio.jiutuche.image;

import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.BindView;

import com.bumptech.glide.Glide;
import com.obmelio.jiutuche.R;
import com.obmelio.jiutuche.base.BaseAppActivity;

import org.json.JSONObject;

public class ImagePagerActivity extends BaseAppActivity {

    @BindView(R.id.pager)
    ViewPager pager;
    @BindView(R.id.indicator)
    TextView indicator;

    private String[] urls;

    @Override
    protected int getContentViewLayoutID() {
        return R.layout.activity_image_pager;
    }

    @Override
    protected void onClientSuccess(String tag, JSONObject result) {

    }

    @Override
    protected void initEvent() {
        // Callers must pass "image_urls"; if it is missing, urls stays null and getCount throws.
        urls = getIntent().getStringArrayExtra("image_urls");
        int index = getIntent().getIntExtra("image_index", 0);
        pager.setAdapter(new ImageAdapter());
        pager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                indicator.setText((position + 1) + "/" + urls.length);
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
        // When the pager is already on the index (e.g. 0), no selection event fires, so the
        // indicator is also set by hand on the next line. Index 2 with 5 URLs shows "3/5".
        pager.setCurrentItem(index);
        indicator.setText((index + 1) + "/" + urls.length);
    }

    private class ImageAdapter extends PagerAdapter {

        @Override
        public int getCount() {
            return urls.length;
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            // Each page's key object is its own view, so identity is the match.
            return view == object;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            ZoomImageView image = new ZoomImageView(ImagePagerActivity.this);
            // Each page fills the pager.
            container.addView(image, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            Glide.with(ImagePagerActivity.this).load(urls[position]).error(R.mipmap.load_error).into(image);
            return image;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }
    }
}
