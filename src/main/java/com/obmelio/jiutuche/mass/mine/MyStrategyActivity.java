/*
 * Lists the pages returned by /api/Community/MyStrategies in a RecyclerView, ten rows per page. A
 * request starts on open, on pull-to-refresh, on a REFRESH_Str event and when the last row scrolls
 * into view; every reply comes back through onClientSuccess, which hands a successful one to
 * Success. Success builds the adapter the first time, then gives page 1 to setList and later pages
 * to updateList, using the shared PageIndex to tell them apart. Tapping a row opens
 * PeripheryStrategyInfoActivity with that row's ID.
 */
package com.obmelio.jiutuche.mass.mine;

import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.google.gson.Gson;
import com.loopj.android.http.RequestParams;
import com.obmelio.jiutuche.R;
import com.obmelio.jiutuche.base.BaseAppActivity;
import com.obmelio.jiutuche.mass.adapter.MyStrategyAdapter;
import com.obmelio.jiutuche.mass.bean.MinePSBean;
import com.obmelio.jiutuche.mass.periphery.PeripheryStrategyInfoActivity;
import com.obmelio.jiutuche.util.ActivityUtils;
import com.obmelio.jiutuche.util.Config;
import com.obmelio.jiutuche.util.MyEventBus;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONObject;

public class MyStrategyActivity extends BaseAppActivity implements SwipeRefreshLayout.OnRefreshListener {


    /**
     * Set when the scroll listener starts a load and cleared only when a reply reaches
     * onClientSuccess, so scrolling does not ask for a second page while one is loading.
     */
    boolean isLoading;
    MyStrategyAdapter adapter;
    MinePSBean bean;
    /**
     * One-based page number sent with each request; refresh and REFRESH_Str events reset it to 1.
     */
    int PageIndex = 1;
    int PageSize = 10;
    @BindView(R.id.tv_title)
    TextView tvTitle;
    @BindView(R.id.swipe_refresh_layout)
    SwipeRefreshLayout swipeRefreshLayout;
    @BindView(R.id.recycle_view)
    RecyclerView recycleView;

    @Override
    protected void onClientSuccess(String tag, JSONObject jsonObject) {
        // These run for every reply, good or bad, so the spinner, the refresh indicator and the
        // loading flag are reset whatever the answer.
        hidenLoadingProgress();
        isLoading = false;
        swipeRefreshLayout.setRefreshing(false);
        try {
            if (jsonObject.getInt("Status") == 1) {
                switch (tag) {
                    case "/api/Community/MyStrategies":
                        Success(jsonObject.toString());
                        break;
                }
            } else {
                if (PageIndex > 1) PageIndex -= 1; // the page failed: ask for it again next time
                showToast(this, jsonObject.getString("Result"));
            }
        } catch (Exception e) {
            // A reply missing Status or Result, or one Gson cannot parse, ends here and leaves the
            // list as it was.
            e.printStackTrace();
        }
    }

    private void Success(String s) {
        // bean holds only the latest page, which the scroll listener checks to decide whether more
        // pages exist.
        bean = new Gson().fromJson(s,MinePSBean.class);
        if (adapter == null) {
            adapter = new MyStrategyAdapter(this, bean);
            recycleView.setAdapter(adapter);
        } else {
            if (PageIndex == 1) {
                adapter.setList(bean);
            } else {
                adapter.updateList(bean);
            }
        }
        // Set again after every page; it reads the ID from the adapter's bean, since the
        // activity's bean covers only the last page while the position counts over every row
        // shown.
        adapter.setOnItemClickListener(new MyStrategyAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                Bundle bundle = new Bundle();
                bundle.putString("ID", adapter.bean.getResult().get(position).getID());
                bundle.putInt("Type", 0);
                ActivityUtils.startActivity(MyStrategyActivity.this, PeripheryStrategyInfoActivity.class,bundle);

            }
        });
    }

    @Override
    protected int getContentViewLayoutID() {
        return R.layout.activity_my_strategy;
    }

    @Override
    protected void initEvent() {
        tvTitle.setText("我的攻略");

        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        recycleView.setLayoutManager(layoutManager);
        swipeRefreshLayout.setOnRefreshListener(this);
        setRecyclerScroll(layoutManager);
        showLoadingProgress(this);
        httpGetList();

        EventBus.getDefault().register(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void EventBus(MyEventBus message){
        if(message.tag==Config.REFRESH_Str){
            PageIndex=1;
            httpGetList();
        }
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
                // Fires when the last row is visible: with 10 rows, a last visible position of 9
                // gives 9 + 1 == 10.
                if (lastVisibleItemPosition + 1 == adapter.getItemCount()) {
                    boolean isRefreshing = swipeRefreshLayout.isRefreshing();
                    if (isRefreshing) {
                        adapter.notifyItemRemoved(adapter.getItemCount());
                        return;
                    }
                    if (!isLoading) {
                        isLoading = true;
                        // A full page means more may follow: 10 rows back asks for page PageIndex
                        // + 1, while 7 shows the all-loaded toast and sends nothing.
                        if (bean.getResult().size() == PageSize) {
                            PageIndex += 1;
                            httpGetList();
                        } else {
                            showToast(MyStrategyActivity.this, "已加载全部");
                        }
                    }
                }
            }
        });
    }


    @OnClick({R.id.im_back})
    public void onViewClicked() {
        finish();
    }


    private void httpGetList() {
        RequestParams params = new RequestParams();
        params.put("PageIndex", PageIndex);
        params.put("PageSize", PageSize);
        // The path is also the tag onClientSuccess switches on, so both strings must match.
        startGetClientWithAtuhParams("/api/Community/MyStrategies", params);
    }

    @Override
    public void onRefresh() {
        PageIndex = 1;
        httpGetList();
    }
}
