package com.obmelio.jiutuche.home.message;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.obmelio.jiutuche.R;

public class MessageListActivity_ViewBinding implements Unbinder {
  private MessageListActivity target;

  private View imBackView;

  private View idItemMessageLayoutView;

  @UiThread
  public MessageListActivity_ViewBinding(MessageListActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public MessageListActivity_ViewBinding(final MessageListActivity target, View source) {
    this.target = target;

    target.messageList = Utils.findRequiredViewAsType(source, R.id.message_list, "field 'messageList'", RecyclerView.class);
    target.messageFresh = Utils.findRequiredViewAsType(source, R.id.message_fresh, "field 'messageFresh'", SwipeRefreshLayout.class);
    View view;
    view = Utils.findRequiredView(source, R.id.im_back, "field 'imBack' and method 'onViewClicked'");
    target.imBack = Utils.castView(view, R.id.im_back, "field 'imBack'", ImageView.class);
    imBackView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.tvTitle = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'tvTitle'", TextView.class);
    target.tv_sub = Utils.findRequiredViewAsType(source, R.id.id_item_message_sub, "field 'tv_sub'", TextView.class);
    view = Utils.findRequiredView(source, R.id.id_item_message_layout, "field 'layout_sub' and method 'onViewClicked'");
    target.layout_sub = Utils.castView(view, R.id.id_item_message_layout, "field 'layout_sub'", LinearLayout.class);
    idItemMessageLayoutView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.imRight = Utils.findRequiredViewAsType(source, R.id.im_right, "field 'imRight'", ImageView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    MessageListActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.messageList = null;
    target.messageFresh = null;
    target.imBack = null;
    target.tvTitle = null;
    target.tv_sub = null;
    target.layout_sub = null;
    target.imRight = null;

    imBackView.setOnClickListener(null);
    imBackView = null;
    idItemMessageLayoutView.setOnClickListener(null);
    idItemMessageLayoutView = null;
  }
}
