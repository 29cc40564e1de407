/*
 * Shows one page of users from "/api/User/MyUsers", filtered by a type integer passed in the
 * fragment arguments. initEvent sets up the list and sends the first request, and a
 * pull-to-refresh resets the page to 1 and sends it again. The base class hands the reply to
 * onClientSuccess, which stops both loading indicators. On status "1" it parses the reply into
 * marketData and rebuilds the adapter; any other status shows the server's message as a toast.
 */
package com.obmelio.jiutuche.mine.manage;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.google.gson.Gson;
import com.loopj.android.http.RequestParams;
import com.obmelio.jiutuche.R;
import com.obmelio.jiutuche.adapter.MarketAdapter;
import com.obmelio.jiutuche.base.BaseAppFragment;
import com.obmelio.jiutuche.bean.MarketData;
import com.obmelio.jiutuche.util.GetStatusUtil;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class MarketFragment extends BaseAppFragment implements SwipeRefreshLayout.OnRefreshListener{

    @BindView(R.id.recycle_view)
    RecyclerView recycleView;

    Unbinder unbinder;

    MarketAdapter adapter;

    List<String> bean = new ArrayList<>();

    private int type = 0;

    private int pageIndex = 1;

    @BindView(R.id.swipe_refresh_layout)
    SwipeRefreshLayout swipeRefreshLayout;
    private MarketData marketData = new MarketData();

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Whoever creates the fragment must set getArguments(); if there is no "type" entry,
        // getInt yields 0, the same as the field's default.
        type = getArguments().getInt("type");

        Log.e("Tag","type----->" + type);
    }

    @Override
    protected int getContentViewLayoutID() {
        return R.layout.fragment_market;
    }

    @Override
    protected void initView() {

    }

    @Override
    protected void initEvent() {
        LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity());
        recycleView.setLayoutManager(layoutManager);
        swipeRefreshLayout.setOnRefreshListener(this);

        getData();
    }

    @Override
    protected void onClientSuccess(String url, JSONObject json) {
        hidenLoadingProgress();
        // ButterKnife sets bound views to null in unbind, so a reply that arrives after
        // onDestroyView would find no swipe layout here.
        if (swipeRefreshLayout != null){
            swipeRefreshLayout.setRefreshing(false);
        }

        String code = GetStatusUtil.getStatus(json.toString());

        if (code.equals("1")){
            switch (url){
                case "/api/User/MyUsers":
                    marketData = new Gson().fromJson(json.toString(),MarketData.class);
                    setData();
                    break;
            }
        }else {
            showToast(getActivity(), GetStatusUtil.getResult(json.toString()));
        }
    }

    private void setData(){
        // A new adapter is made for every reply, so each refresh replaces the whole list instead
        // of appending to it.
        adapter = new MarketAdapter(getActivity(),marketData.getResult());
        recycleView.setAdapter(adapter);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = super .onCreateView(inflater,container,savedInstanceState);
        // The @BindView fields stay null until this call runs; the returned Unbinder is kept so
        // onDestroyView can release the views.
        unbinder = ButterKnife.bind(this,rootView);
        return rootView;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        unbinder.unbind();
    }

    @Override
    public void onRefresh() {
        pageIndex = 1;getData();
    }

    //获取数据
    private void getData(){
        showLoadingProgress(getActivity());
        RequestParams params = new RequestParams();
        params.put("Type",type);
        params.put("PageIndex",pageIndex);
        // Each request asks for up to 50 rows from page pageIndex.
        params.put("PageSize",50);
        startGetClientWithAtuhParams("/api/User/MyUsers",params);
    }
}
