/*
 * Shows one profit category, chosen by the "type" argument (0, 1 or 2), as a coloured header with
 * its total above a pull-to-refresh list of entries. initView reads the type, styles the header
 * through initTitle, sets up the list and sends the first request. getData passes the page, a page
 * size of 100 and the type to /api/User/Profit. onClientSuccess parses the reply into profitData,
 * and setData writes the total and builds a new ProfitAdapter. View fields are bound in
 * onCreateView and released in onDestroyView.
 */
package com.obmelio.jiutuche.mine.wallet;

import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.google.gson.Gson;
import com.loopj.android.http.RequestParams;
import com.obmelio.jiutuche.R;
import com.obmelio.jiutuche.adapter.ProfitAdapter;
import com.obmelio.jiutuche.base.BaseAppFragment;
import com.obmelio.jiutuche.bean.ProfitData;
import com.obmelio.jiutuche.util.GetStatusUtil;

import org.json.JSONObject;

/**
 * 收益
 */
public class WalletEarningsFragment extends BaseAppFragment implements SwipeRefreshLayout.OnRefreshListener {
    @BindView(R.id.ll_title)
    LinearLayout llTitle;
    @BindView(R.id.ll1)
    LinearLayout ll1;
    @BindView(R.id.ll2)
    LinearLayout ll2;
    @BindView(R.id.ll3)
    LinearLayout ll3;
    @BindView(R.id.recycle_view)
    RecyclerView recycleView;
    @BindView(R.id.swipe_refresh_layout)
    SwipeRefreshLayout swipeRefreshLayout;
    @BindView(R.id.tv_1)
    TextView tv1;
    @BindView(R.id.tv_2)
    TextView tv2;
    @BindView(R.id.tv_3)
    TextView tv3;
    private LinearLayoutManager linearLayoutManager;
    Unbinder unbinder;
    private ProfitAdapter adapter;
    private int pageIndex = 1;
    private ProfitData profitData = new ProfitData();
    // 0为市场总监 1为项目经理 2为返点收益
    int type = 0;


    @Override
    protected int getContentViewLayoutID() {
        return R.layout.fragment_wallet_earnings;
    }

    @Override
    protected void initView() {
        // Requires an arguments bundle; a missing "type" key falls back to 0.
        type = getArguments().getInt("type", 0);
        Log.e("Tag", "type--->" + type);
        initTitle(type);
        linearLayoutManager = new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false);
        recycleView.setLayoutManager(linearLayoutManager);
        swipeRefreshLayout.setOnRefreshListener(this);
        getData();
    }

    @Override
    protected void initEvent() {

    }

    /**
     * Picks the header background and shows only the matching total block. INVISIBLE rather than
     * GONE keeps the space of all three blocks in the layout. A type outside 0 to 2 leaves the
     * header as laid out.
     */
    private void initTitle(int type) {
        if (type == 0) {
            llTitle.setBackgroundResource(R.mipmap.earnings_bg_one);
            ll1.setVisibility(View.VISIBLE);
            ll2.setVisibility(View.INVISIBLE);
            ll3.setVisibility(View.INVISIBLE);
        } else if (type == 1) {
            llTitle.setBackgroundResource(R.mipmap.earnings_bg_two);
            ll1.setVisibility(View.INVISIBLE);
            ll2.setVisibility(View.VISIBLE);
            ll3.setVisibility(View.INVISIBLE);
        } else if (type == 2) {
            llTitle.setBackgroundResource(R.mipmap.earnings_bg_three);
            ll1.setVisibility(View.INVISIBLE);
            ll2.setVisibility(View.INVISIBLE);
            ll3.setVisibility(View.VISIBLE);
        }
    }

    @Override
    protected void onClientSuccess(String url, JSONObject p) {
        hidenLoadingProgress();
        // Stopped for both outcomes, so the pull-to-refresh spinner does not keep spinning after
        // an error.
        swipeRefreshLayout.setRefreshing(false);
        String status = GetStatusUtil.getStatus(p.toString());
        if (status.equals("1")) {
            switch (url) {
                case "/api/User/Profit":
                    profitData = new Gson().fromJson(p.toString(), ProfitData.class);
                    setData();
                    break;
            }
        } else {
            showToast(getActivity(), GetStatusUtil.getResult(p.toString()));
        }
    }

    private void setData() {
        // The total goes to the text view that matches type, and the final else covers 2 and any
        // other value. For example, under type 1 a total of 12 fills tv2 with ¥ followed by what
        // setIntData returns for 12.
        if (type == 0) {
            tv1.setText("¥" + setIntData(profitData.getResult().getTotal()));
        } else if (type == 1) {
            tv2.setText("¥" + setIntData(profitData.getResult().getTotal()));
        } else {
            tv3.setText("¥" + setIntData(profitData.getResult().getTotal()));
        }
        // The adapter is rebuilt on each response and is also given type.
        adapter = new ProfitAdapter(getActivity(), profitData.getResult().getData(), type);
        recycleView.setAdapter(adapter);
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = super.onCreateView(inflater, container, savedInstanceState);
        // The Unbinder is kept so onDestroyView can release these view bindings.
        unbinder = ButterKnife.bind(this, rootView);
        return rootView;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        unbinder.unbind();
    }

    @Override
    public void onRefresh() {
        // Reloads with the current pageIndex, which nothing in this class changes from 1.
        getData();
    }

    /**
     * 请求数据
     */
    private void getData() {
        showLoadingProgress(getActivity());
        RequestParams params = new RequestParams();
        params.put("PageIndex", pageIndex);
        params.put("PageSize", 100);
        // Type sends the same 0 to 2 value that chose the header, so the request names the
        // category shown.
        params.put("Type", type);
        startGetClientWithAtuhParams("/api/User/Profit", params);
    }
}
