/*
 * Lists strategy posts page by page, with pull-to-refresh, loading on scroll, and a tap that opens
 * PeripheryStrategyInfoActivity for the chosen item. initEvent sets up the list, requests page 1
 * and then registers for EventBus, where a REFRESH_Str message reloads page 1. Responses reach
 * onClientSuccess, and Success builds or updates the adapter. A city filter is sent only when
 * CityName is non-empty, and the shown code never changes it from empty.
 */
package com.obmelio.jiutuche.mass.periphery;

import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.google.gson.Gson;
import com.loopj.android.http.RequestParams;
import com.obmelio.jiutuche.R;
import com.obmelio.jiutuche.base.BaseAppFragment;
import com.obmelio.jiutuche.mass.adapter.PerStrAdapter;
import com.obmelio.jiutuche.mass.bean.PeripheryStrBean;
import com.obmelio.jiutuche.util.ActivityUtils;
import com.obmelio.jiutuche.util.Config;
import com.obmelio.jiutuche.util.MyEventBus;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONObject;

public class PeripheryStrategyFragment extends BaseAppFragment implements SwipeRefreshLayout.OnRefreshListener {

    @BindView(R.id.recycle_view)
    RecyclerView recycleView;
    /**
     * Latest parsed page only; the scroll listener reads its size to decide whether to load more.
     */
    public PeripheryStrBean bean;
    Unbinder unbinder;
    @BindView(R.id.swipe_refresh_layout)
    SwipeRefreshLayout swipeRefreshLayout;
    PerStrAdapter adapter;
    /**
     * One-based page number; refresh and the event reset it to 1, and only the scroll listener
     * increments it.
     */
    int PageIndex = 1;
    int PageSize = 10;
    /**
     * Set by the scroll listener and cleared by every response, so at most one scroll-triggered
     * check runs per response.
     */
    boolean isLoading;
    String CityName = "";

    @Override
    protected int getContentViewLayoutID() {
        return R.layout.fragment_periphery_strategy;
    }

    @Override
    protected void initView() {

    }

    @Override
    protected void initEvent() {
        LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity());
        recycleView.setLayoutManager(layoutManager);
        swipeRefreshLayout.setOnRefreshListener(this);
        setRecyclerScroll(layoutManager);
        showLoadingProgress(getActivity());
        httpGetList();
        // Registration is paired with the unregister in onDestroy, not onDestroyView.
        EventBus.getDefault().register(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void EventBus(MyEventBus message) {
        if (message.tag == Config.REFRESH_Str) {
            PageIndex = 1;
            httpGetList();
        }
    }
    @Override
    protected void onClientSuccess(String url, JSONObject response) {
        hidenLoadingProgress();
        isLoading = false;
        swipeRefreshLayout.setRefreshing(false);
        try {
            int Status = response.getInt("Status");
            if (Status == 1) {
                switch (url) {
                    case "/api/Community/AroundStrategy":
                        Success(response.toString());
                        break;
                }
            } else {
                showToast(getActivity(), response.getString("Result"));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The first response creates the adapter, and later ones replace the list on page 1 or append
     * on higher pages.
     */
    private void Success(String result) {
        bean = new Gson().fromJson(result, PeripheryStrBean.class);
        if (adapter == null) {
            adapter = new PerStrAdapter(getActivity(), bean);
            recycleView.setAdapter(adapter);
        } else {
            if (PageIndex == 1) {
                adapter.setList(bean);
            } else {
                adapter.updateList(bean);
            }
        }
        // The listener is set again after every response. Position indexes the adapter's own data,
        // so the tapped item's ID is passed on with Type 1.
        adapter.setOnItemClickListener(new PerStrAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                Bundle bundle = new Bundle();
                bundle.putString("ID", adapter.bean.getResult().get(position).getID());
                bundle.putInt("Type", 1);
                ActivityUtils.startActivity(getActivity(), PeripheryStrategyInfoActivity.class, bundle);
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
                // The last item being visible starts the paging check: with 10 items, index 9 + 1
                // == 10.
                if (lastVisibleItemPosition + 1 == adapter.getItemCount()) {
                    boolean isRefreshing = swipeRefreshLayout.isRefreshing();
                    if (isRefreshing) {
                        adapter.notifyItemRemoved(adapter.getItemCount());
                    } else {
                        if (!isLoading) {
                            isLoading = true;
                            // A full page of 10 requests the next one. A shorter page shows the
                            // all-loaded toast, and because isLoading stays true, the toast is not
                            // repeated until another response arrives.
                            if (bean.getResult().size() == PageSize) {
                                PageIndex++;
                                httpGetList();
                            } else {
                                showToast(getActivity(), "已加载全部");
                            }
                        }

                    }
                }
            }
        });
    }
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = super.onCreateView(inflater, container, savedInstanceState);
        // The unbinder is kept so that onDestroyView can release the bound views.
        unbinder = ButterKnife.bind(this, view);
        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        unbinder.unbind();
    }


    private void httpGetList() {
        RequestParams params = new RequestParams();
        params.put("PageIndex", PageIndex);
        params.put("PageSize", PageSize);
        // CityName is sent only when it is non-empty, so an empty name requests the unfiltered
        // list.
        if (!CityName.isEmpty()) {
            params.put("CityName", CityName);
        }
        startGetClientWithAtuhParams("/api/Community/AroundStrategy", params);
    }

    @Override
    public void onRefresh() {
        // Pull-to-refresh restarts at page 1, and Success then replaces the list.
        PageIndex = 1;
        httpGetList();
    }
}
