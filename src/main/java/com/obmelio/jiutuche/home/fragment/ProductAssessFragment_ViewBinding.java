package com.obmelio.jiutuche.home.fragment;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.obmelio.jiutuche.R;
import com.obmelio.jiutuche.util.MyListView;

public class ProductAssessFragment_ViewBinding implements Unbinder {
  private ProductAssessFragment target;

  @UiThread
  public ProductAssessFragment_ViewBinding(ProductAssessFragment target, View source) {
    this.target = target;

    target.assessList = Utils.findRequiredViewAsType(source, R.id.assess_list, "field 'assessList'", MyListView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    ProductAssessFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.assessList = null;
  }
}
