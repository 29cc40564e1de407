package com.obmelio.jiutuche.home;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.bigkoo.convenientbanner.ConvenientBanner;
import com.obmelio.jiutuche.R;
import com.obmelio.jiutuche.util.MyGridView;
import com.obmelio.jiutuche.util.MyScrollView;

public class HomeFragment_ViewBinding implements Unbinder {
  private HomeFragment target;

  private View view2131296530;

  private View view2131296617;

  private View view2131296521;

  private View view2131296525;

  @UiThread
  public HomeFragment_ViewBinding(final HomeFragment target, View source) {
    this.target = target;

    View view;
    target.convenientBanner = Utils.findRequiredViewAsType(source, R.id.convenient_banner, "field 'convenientBanner'", ConvenientBanner.class);
    target.brandList = Utils.findRequiredViewAsType(source, R.id.brand_list, "field 'brandList'", MyGridView.class);
    target.productList = Utils.findRequiredViewAsType(source, R.id.product_list, "field 'productList'", MyGridView.class);
    target.llMain = Utils.findRequiredViewAsType(source, R.id.ll_main, "field 'llMain'", LinearLayout.class);
    target.mainFresh = Utils.findRequiredViewAsType(source, R.id.main_fresh, "field 'mainFresh'", SwipeRefreshLayout.class);
    target.imLeft = Utils.findRequiredViewAsType(source, R.id.im_left, "field 'imLeft'", ImageView.class);
    view = Utils.findRequiredView(source, R.id.im_right, "field 'imRight' and method 'onViewClicked'");
    target.imRight = Utils.castView(view, R.id.im_right, "field 'imRight'", ImageView.class);
    view2131296530 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.reTitle = Utils.findRequiredViewAsType(source, R.id.re_title1, "field 'reTitle'", RelativeLayout.class);
    target.mainParent = Utils.findRequiredViewAsType(source, R.id.main_parent, "field 'mainParent'", RelativeLayout.class);
    target.myScrollview = Utils.findRequiredViewAsType(source, R.id.my_scrollview, "field 'myScrollview'", MyScrollView.class);
    view = Utils.findRequiredView(source, R.id.ll_search, "field 'llSearch' and method 'onViewClicked'");
    target.llSearch = Utils.castView(view, R.id.ll_search, "field 'llSearch'", LinearLayout.class);
    view2131296617 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.im_jijie, "field 'imJijie' and method 'onViewClicked'");
    target.imJijie = Utils.castView(view, R.id.im_jijie, "field 'imJijie'", ImageView.class);
    view2131296521 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.im_more, "field 'imMore' and method 'onViewClicked'");
    target.imMore = Utils.castView(view, R.id.im_more, "field 'imMore'", TextView.class);
    view2131296525 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    HomeFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.convenientBanner = null;
    target.brandList = null;
    target.productList = null;
    target.llMain = null;
    target.mainFresh = null;
    target.imLeft = null;
    target.imRight = null;
    target.reTitle = null;
    target.mainParent = null;
    target.myScrollview = null;
    target.llSearch = null;
    target.imJijie = null;
    target.imMore = null;

    view2131296530.setOnClickListener(null);
    view2131296530 = null;
    view2131296617.setOnClickListener(null);
    view2131296617 = null;
    view2131296521.setOnClickListener(null);
    view2131296521 = null;
    view2131296525.setOnClickListener(null);
    view2131296525 = null;
  }
}
