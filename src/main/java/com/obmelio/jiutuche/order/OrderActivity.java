package com.obmelio.jiutuche.order;

import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.TextView;

import com.obmelio.jiutuche.R;
import com.obmelio.jiutuche.base.BaseAppActivity;

import org.json.JSONObject;

import butterknife.BindView;
import butterknife.OnClick;

/**
 * Tabbed order list. initEvent builds one OrderFragment per title, giving each its tab index as
 * "type". A FragmentPagerAdapter serves these prebuilt fragments to the ViewPager, and TabLayout
 * takes its tab labels from the page titles. The starting tab comes from the "position" intent
 * extra.
 */
public class OrderActivity extends BaseAppActivity {

    @BindView(R.id.tv_title)
    TextView tvTitle;
    @BindView(R.id.tabs)
    TabLayout tabs;
    @BindView(R.id.viewpager)
    ViewPager viewpager;

    private final String[] titles = {"全部", "待付款", "待发货", "待收货", "待评价"};
    /**
     * Sized from titles, so fragment i always pairs with title i.
     */
    private final Fragment[] fragments = new Fragment[titles.length];

    @Override
    protected int getContentViewLayoutID() {
        return R.layout.activity_order;
    }

    @Override
    protected void onClientSuccess(String url, JSONObject json) {

    }

    @Override
    protected void initEvent() {
        tvTitle.setText("我的订单");
        for (int i = 0; i < titles.length; i++) {
            Bundle bundle = new Bundle();
            // The tab index is the type, so type 0 is the first tab and 4 the last.
            bundle.putInt("type", i);
            fragments[i] = new OrderFragment();
            fragments[i].setArguments(bundle);
        }
        viewpager.setAdapter(new FragmentPagerAdapter(getSupportFragmentManager()) {
            @Override
            public Fragment getItem(int position) {
                // FragmentPagerAdapter only calls getItem when the manager has no fragment for
                // that position. After recreation, the restored fragments are used rather than
                // these.
                return fragments[position];
            }

            @Override
            public int getCount() {
                return titles.length;
            }

            @Override
            public CharSequence getPageTitle(int position) {
                return titles[position];
            }
        });
        //每个列表操作由某一个标签页处理，所以五个都保持
        viewpager.setOffscreenPageLimit(titles.length - 1);
        // A position outside 0..4 is clamped by ViewPager to the nearest tab.
        viewpager.setCurrentItem(getIntent().getIntExtra("position", 0));
        tabs.setTabMode(TabLayout.MODE_FIXED);
        // Called after the adapter is set, so the tabs are created from getPageTitle.
        tabs.setupWithViewPager(viewpager);
    }

    @OnClick(R.id.im_back)
    public void onViewClicked(View view) {
        finish();
    }
}
