/*
 * Hosts four tab fragments under a bottom tab bar. Each fragment is created the first time its tab
 * is selected, and switching hides all of them before showing the chosen one. Broadcasts "shop",
 * "cart" and "fresh2" from elsewhere switch tabs or refresh the cart badge, whose count is read
 * from shared preferences. RongIM unread counts are passed on as a sticky "rongCount" broadcast.
 * initEvent wires all of this once the tab layout is bound, and onDestroy removes the receiver and
 * the chat listener.
 */
package com.obmelio.jiutuche;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;

import com.flyco.tablayout.CommonTabLayout;
import com.flyco.tablayout.listener.CustomTabEntity;
import com.flyco.tablayout.listener.OnTabSelectListener;
import com.obmelio.jiutuche.base.BaseAppActivity;
import com.obmelio.jiutuche.home.HomeFragment;
import com.obmelio.jiutuche.mine.MineFragment;
import com.obmelio.jiutuche.shopcar.ShopCarFragment;
import com.obmelio.jiutuche.store.StoreFragment;

import org.json.JSONObject;

import java.util.ArrayList;

import butterknife.BindView;
import io.rong.imkit.RongIM;

public class MainActivity extends BaseAppActivity {

    @BindView(R.id.tl_main)
    CommonTabLayout tlMain;

    /**
     * The titles, both icon arrays, the fragments array and the creation chain in setSelect are
     * matched by index, so they must keep the same length and order.
     */
    private String[] mTitles = {"首页", "商城", "购物车", "我的"};
    private int[] mIconUnselectIds = {R.mipmap.home, R.mipmap.store, R.mipmap.cart, R.mipmap.mine};
    private int[] mIconSelectIds = {R.mipmap.home_selected, R.mipmap.store_selected, R.mipmap.cart_selected, R.mipmap.mine_selected};
    private ArrayList<CustomTabEntity> mTabEntities = new ArrayList<>();
    private Fragment[] fragments = new Fragment[4];
    /**
     * -1 means no tab has been shown yet, so the first setSelect sends no "complete" broadcast.
     */
    private int current = -1;

    @Override
    protected int getContentViewLayoutID() {
        return R.layout.activity_main;
    }

    @Override
    protected void onClientSuccess(String url, JSONObject json) {

    }

    @Override
    protected void initEvent() {
        for (int i = 0; i < mTitles.length; i++) {
            mTabEntities.add(new TabEntity(mTitles[i], mIconSelectIds[i], mIconUnselectIds[i]));
        }
        tlMain.setTabData(mTabEntities);
        tlMain.setOnTabSelectListener(new OnTabSelectListener() {
            @Override
            public void onTabSelect(int position) {
                setSelect(position);
            }

            @Override
            public void onTabReselect(int position) {

            }
        });
        IntentFilter filter = new IntentFilter("shop");
        filter.addAction("cart");
        filter.addAction("fresh2");
        // Registered here and unregistered in onDestroy.
        registerReceiver(receiver, filter);
        RongIM.getInstance().setOnReceiveUnreadCountChangedListener(new RongIM.OnReceiveUnreadCountChangedListener() {
            @Override
            public void onMessageIncreased(int count) {
                Intent intent = new Intent("rongCount");
                intent.putExtra("num", count);
                // Sticky, so a receiver registered later still gets the latest count.
                sendStickyBroadcast(intent);
            }
        });
        // Fragments that the fragment manager restored after a recreation are found again by their
        // title tags, so setSelect hides or shows them instead of adding duplicates.
        for (int i = 0; i < fragments.length; i++) {
            fragments[i] = getSupportFragmentManager().findFragmentByTag(mTitles[i]);
        }
        setSelect(0);
        // Shows the badge from the stored count right away, without waiting for a "fresh2"
        // broadcast.
        refreshNum();
    }

    private BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            switch (intent.getAction()) {
                case "shop"://更多：切到商城
                    setSelect(1);
                    sendBroadcast(new Intent("shop1"));
                    break;
                case "cart"://去购物车
                    setSelect(2);
                    break;
                case "fresh2"://购物车数量
                    refreshNum();
                    break;
            }
        }
    };

    private void refreshNum() {
        // Index 2 is the cart tab. A stored count of 0 or less, or no stored value at all, hides
        // its badge.
        int num = sp.getInt("num", 0);
        if (num > 0) {
            tlMain.showMsg(2, num);
        } else {
            tlMain.hideMsg(2);
        }
    }

    /**
     * 切换显示对应的Fragment
     */
    private void setSelect(int i) {
        // Only a move from the cart tab to a different tab sends this; selecting the cart again
        // does not.
        if (current == 2 && i != 2) {
            sendBroadcast(new Intent("complete"));//离开购物车时退出编辑
        }
        tlMain.setCurrentTab(i);
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        // Every existing fragment is hidden first, so exactly one is visible after the commit.
        for (Fragment fragment : fragments) {
            if (fragment != null) {
                transaction.hide(fragment);
            }
        }
        if (fragments[i] == null) {
            // Indexes 0, 1 and 2 create the home, store and cart fragments; any other index,
            // including 3, creates the mine fragment.
            fragments[i] = i == 0 ? new HomeFragment() : i == 1 ? new StoreFragment() : i == 2 ? new ShopCarFragment() : new MineFragment();
            // The title doubles as the fragment tag, which is what initEvent searches for after a
            // recreation.
            transaction.add(R.id.fl_main, fragments[i], mTitles[i]);
        } else {
            transaction.show(fragments[i]);
        }
        transaction.commit();
        current = i;
    }

    @Override
    protected void onDestroy() {
        unregisterReceiver(receiver);
        // Clearing the listener on the RongIM instance stops it from keeping a reference to this
        // destroyed activity.
        RongIM.getInstance().setOnReceiveUnreadCountChangedListener(null);
        super.onDestroy();
    }
}
