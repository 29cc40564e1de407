/*
 * Shows a pull-to-refresh list of strategy entries loaded from "/api/Community/Strategy" for the
 * city shown in the title bar's right-hand label. initEvent sets up the list, fills the label from
 * preferences and calls getData. The server response arrives in onClientSuccess, which parses it
 * into mainStrData and rebuilds the adapter through setData. Pull-to-refresh and a city chosen in
 * the picker both call getData again with the label's current city.
 */
package com.obmelio.jiutuche.mass.strategy;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.bumptech.glide.Glide;
import com.google.gson.Gson;
import com.loopj.android.http.RequestParams;
import com.obmelio.jiutuche.R;
import com.obmelio.jiutuche.base.BaseAppFragment;
import com.obmelio.jiutuche.city.CitySelectActivity;
import com.obmelio.jiutuche.mass.adapter.StrategyAdapter;
import com.obmelio.jiutuche.mass.bean.MainStrData;
import com.obmelio.jiutuche.mass.periphery.PeripheryStrategyInfoActivity;
import com.obmelio.jiutuche.util.ActivityUtils;
import com.obmelio.jiutuche.util.GetStatusUtil;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class StrategyFragment extends BaseAppFragment implements SwipeRefreshLayout.OnRefreshListener {
    @BindView(R.id.recycle_view)
    RecyclerView recycleView;
    @BindView(R.id.swipe_refresh_layout)
    SwipeRefreshLayout swipeRefreshLayout;
    @BindView(R.id.tv_title)
    TextView tvTitle;
    StrategyAdapter adapter;
    List<String> bean = new ArrayList<>();
    /**
     * Sent as PageIndex. onRefresh resets it to 1 and nothing here increases it, so every request
     * asks for page 1 of at most 100 entries.
     */
    private int pageIndex = 1;
    Unbinder unbinder;
    /**
     * Holds the last parsed response. The click listener reads it at click time, so taps always
     * index into the most recent load.
     */
    private MainStrData mainStrData = new MainStrData();
    @BindView(R.id.tv_right)
    TextView tvRight;
    @BindView(R.id.im_right)
    ImageView imRight;
    @BindView(R.id.im_right_left)
    ImageView imRightLeft;
    @BindView(R.id.tv_right2)
    TextView tvRight2;
    @BindView(R.id.im_back)
    ImageView imBack;

    @Override
    protected int getContentViewLayoutID() {
        return R.layout.fragment_strategy;
    }


    @Override
    protected void initView() {
        tvTitle.setText("攻略");
    }

    @Override
    protected void initEvent() {
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getActivity());
        recycleView.setLayoutManager(linearLayoutManager);
        swipeRefreshLayout.setOnRefreshListener(this);

        imRight.setVisibility(View.GONE);
        Glide.with(getActivity()).load(R.mipmap.strategy_positioning).into(imRightLeft);
        // The label's text becomes the CityName request parameter, so it must be set before
        // getData runs below; the value comes from the "City" preference, with a fixed default.
        tvRight2.setText(sp.getString("City", "宁波市"));
        getData();
    }


    @Override
    protected void onClientSuccess(String url, JSONObject response) {
        hidenLoadingProgress();
        // A response can arrive after onDestroyView has unbound the views, leaving this field
        // null.
        if (swipeRefreshLayout != null) {
            swipeRefreshLayout.setRefreshing(false);
        }
        // Status "1" means success. Any other status shows the server's result message, and only
        // the strategy path is handled.
        if (GetStatusUtil.getStatus(response.toString()).equals("1")) {
            switch (url) {
                case "/api/Community/Strategy":
                    mainStrData = new Gson().fromJson(response.toString(), MainStrData.class);
                    setData();
                    break;
            }
        } else {
            showToast(getActivity(), GetStatusUtil.getResult(response.toString()));
        }
    }

    private void setData() {
        // A new adapter is built for every load, so each refresh replaces the list rather than
        // appending to it.
        adapter = new StrategyAdapter(getActivity(), mainStrData);
        recycleView.setAdapter(adapter);

        adapter.setOnItemClickListener(new StrategyAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                // Position 0 carries no entry, so list positions are shifted by one: position 3
                // opens getAll().get(2).
                if (position == 0) return;
                Bundle bundle = new Bundle();
                bundle.putString("ID", mainStrData.getResult().getAll().get(position - 1).getID());
                bundle.putInt("Type", 1);
                ActivityUtils.startActivity(getActivity(), PeripheryStrategyInfoActivity.class, bundle);
            }
        });
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = super.onCreateView(inflater, container, savedInstanceState);
        unbinder = ButterKnife.bind(this, view);
        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        unbinder.unbind();
    }

    @OnClick({R.id.im_back, R.id.tv_right2})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.im_back:
                getActivity().finish();
                break;
            case R.id.tv_right2:
                Intent intent = new Intent(getActivity(), CitySelectActivity.class);
                // Request code 1 is sent, but onActivityResult checks only the result code.
                startActivityForResult(intent, 1);
                break;
        }
    }

    @Override
    public void onRefresh() {
        pageIndex = 1;
        getData();
    }

    private void getData() {
        showLoadingProgress(getActivity());
        RequestParams params = new RequestParams();
        params.put("PageIndex", pageIndex);
        params.put("PageSize", 100);
        // The city comes from the label text, trimmed, so whatever the label shows is what gets
        // queried.
        params.put("CityName", tvRight2.getText().toString().trim());
        startGetClientWithAtuhParams("/api/Community/Strategy", params);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Result code 8 means the picker returned a city in the "city" extra. The label is updated
        // first so getData sends the new city.
        if (resultCode == 8) {
            Bundle bundle = data.getExtras();
            tvRight2.setText(bundle.getString("city"));
            getData();
        }
    }
}
