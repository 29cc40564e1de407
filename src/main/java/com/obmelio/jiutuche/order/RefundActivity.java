/*
 * Shows refund orders in a paged list with pull-to-refresh and load-more on scroll. Every page
 * request goes through httpRefundOrderList using PageIndex and PageSize, and onClientSuccess
 * routes the list reply to InfoSuccess, which builds or updates the adapter. The activity listens
 * on EventBus between initEvent and onDestroy; events either open an arbitration confirmation for
 * an order or reload the first page.
 */
package com.obmelio.jiutuche.order;

import android.app.AlertDialog;
import android.app.Dialog;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.google.gson.Gson;
import com.loopj.android.http.RequestParams;
import com.obmelio.jiutuche.R;
import com.obmelio.jiutuche.adapter.RefundListAdapter;
import com.obmelio.jiutuche.base.BaseAppActivity;
import com.obmelio.jiutuche.bean.RefundListBean;
import com.obmelio.jiutuche.util.Config;
import com.obmelio.jiutuche.util.MyEventBus;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONObject;

public class RefundActivity extends BaseAppActivity implements SwipeRefreshLayout.OnRefreshListener {

    @BindView(R.id.im_back)
    ImageView imBack;
    @BindView(R.id.im_right_left)
    ImageView imRightLeft;
    @BindView(R.id.tv_title)
    TextView tvTitle;
    @BindView(R.id.im_right)
    ImageView imRight;
    @BindView(R.id.tv_right)
    TextView tvRight;
    @BindView(R.id.tv_right2)
    TextView tvRight2;
    @BindView(R.id.swipe_refresh_layout)
    SwipeRefreshLayout swipeRefreshLayout;
    @BindView(R.id.recycle_view)
    RecyclerView recycleView;

    RefundListAdapter adapter;
    /**
     * Holds only the most recently received page; the scroll handler reads its size to decide
     * whether more pages exist.
     */
    RefundListBean bean;

    /**
     * Guards against firing a second load-more while one is pending; it is cleared only in
     * onClientSuccess.
     */
    boolean isLoading = false;

    private int PageSize = 10;
    /**
     * 1-based page number; reset to 1 by pull-to-refresh and by the refresh event.
     */
    private int PageIndex = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ButterKnife.bind(this);
    }

    @Override
    protected int getContentViewLayoutID() {
        return R.layout.activity_refund;
    }

    @Override
    protected void initEvent() {
        tvTitle.setText("退款/售后");
        // Registration here is paired with unregister in onDestroy, so events are delivered only
        // while this screen exists.
        EventBus.getDefault().register(this);//订阅事件

        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        recycleView.setLayoutManager(layoutManager);
        swipeRefreshLayout.setOnRefreshListener(this);
        setRecyclerScroll(layoutManager);

        showLoadingProgress(this);
        httpRefundOrderList();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void EventBus(MyEventBus message) {
        // Apply_Arbitration carries the order ID in message.str; REFRESH_Refund reloads from page
        // 1 and, through InfoSuccess, replaces the list contents.
        if (message.tag == Config.Apply_Arbitration) {
            showSureOrder(message.str);
        }else if (message.tag == Config.REFRESH_Refund){
            PageIndex =1;
            httpRefundOrderList();
        }
    }

    private void showSureOrder(final String ID) {
        View view = View.inflate(this, R.layout.tip_arbitration_view, null);
        TextView tv_cancel = (TextView) view.findViewById(R.id.tv_cancel);
        TextView tv_sure = (TextView) view.findViewById(R.id.tv_sure);

        final Dialog dialog = new AlertDialog.Builder(this).setView(view).create();
        // Not cancelable, so the dialog closes only through its two buttons.
        dialog.setCancelable(false);
        dialog.show();

        tv_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        tv_sure.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showLoadingProgress(RefundActivity.this);
                // The arbitration reply is handled in onClientSuccess, which only hides the loader
                // or shows the server's error message.
                httpApplyArbitration(ID);
                dialog.dismiss();
            }
        });
    }

    private void setRecyclerScroll(final LinearLayoutManager layoutManager) {
        recycleView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                int lastVisibleItemPosition = layoutManager.findLastVisibleItemPosition();
                // Triggers when the last adapter item is visible, i.e. the list is scrolled to its
                // end.
                if (lastVisibleItemPosition + 1 == adapter.getItemCount()) {
                    boolean isRefreshing = swipeRefreshLayout.isRefreshing();
                    if (isRefreshing) {
                        adapter.notifyItemRemoved(adapter.getItemCount());
                    } else {
                        if (!isLoading) {
                            isLoading = true;
                            // A full page suggests more data. Example: page 1 returns 10 rows, so
                            // page 2 is requested; if page 2 returns 7, the next bottom reach
                            // shows "已加载全部". Because isLoading is not cleared on that branch, the
                            // toast appears once until another response arrives.
                            if (bean.getResult().size() == PageSize) {
                                ++PageIndex;
                                httpRefundOrderList();
                            } else {
                                showToast(RefundActivity.this, "已加载全部");
                            }
                        }
                    }
                }
            }
        });
    }

    private void httpRefundOrderList() {
        RequestParams params = new RequestParams();
        params.put("PageIndex", PageIndex);
        params.put("PageSize", PageSize);
        startGetClientWithAtuhParams("/api/Home/RefundOrderList", params);
    }

    private void httpApplyArbitration(String id) {
        RequestParams params = new RequestParams();
        params.put("OrderID", id);
        startGetClientWithAtuhParams("/api/Home/ApplyArbitration", params);
    }

    @OnClick(R.id.im_back)
    public void onViewClicked() {
        finish();
    }

    @Override
    public void onRefresh() {
        PageIndex = 1;
        httpRefundOrderList();
    }

    @Override
    protected void onClientSuccess(String url, JSONObject jo) {
        // The loader, loading flag and refresh spinner are reset before the status check, so they
        // clear on both success and server error.
        hidenLoadingProgress();
        isLoading = false;
        swipeRefreshLayout.setRefreshing(false);
        try {
            int status = jo.getInt("Status");
            if (status == 1) {
                switch (url) {
                    case "/api/Home/RefundOrderList":
                        InfoSuccess(jo.toString());
                        break;
                    case "/api/Home/ApplyArbitration":
                        break;
                }
            } else {
                showToast(RefundActivity.this, jo.getString("Result"));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 刷新数据
     */
    private void InfoSuccess(String json) {
        bean = new Gson().fromJson(json, RefundListBean.class);
        if (adapter == null) {
            adapter = new RefundListAdapter(RefundActivity.this, bean);
            recycleView.setAdapter(adapter);
        } else {
            // A first-page result goes to setList; every later page is passed to updateList. The
            // first response of all creates the adapter regardless of page.
            if (PageIndex == 1) {
                adapter.setList(bean);
            } else {
                adapter.updateList(bean);
            }
        }
    }
}
