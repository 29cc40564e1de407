/*
 * Lists the user's income and expense entries in a pull-to-refresh RecyclerView. initEvent sets
 * the title, the list layout and the refresh listener, then makes the first request. getData and
 * onRefresh both call /api/User/WalletDetail with PageIndex and PageSize. onClientSuccess stops
 * the spinners and parses the reply into walletDetailData, and on success setData installs a new
 * adapter over its result.
 */
package com.obmelio.jiutuche.mine.wallet;

import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.google.gson.Gson;
import com.loopj.android.http.RequestParams;
import com.obmelio.jiutuche.R;
import com.obmelio.jiutuche.adapter.WalletDetailAdapter;
import com.obmelio.jiutuche.base.BaseAppActivity;
import com.obmelio.jiutuche.bean.WalletDetailData;
import com.obmelio.jiutuche.util.GetStatusUtil;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * 收支明细
 */
public class WalletDetailActivity extends BaseAppActivity implements SwipeRefreshLayout.OnRefreshListener {
    @BindView(R.id.im_back)
    ImageView imBack;
    @BindView(R.id.tv_title)
    TextView tvTitle;
    @BindView(R.id.im_right)
    ImageView imRight;
    @BindView(R.id.tv_right)
    TextView tvRight;
    @BindView(R.id.tv_right2)
    TextView tvRight2;
    @BindView(R.id.im_right_left)
    ImageView imRightLeft;
    @BindView(R.id.recycle_view)
    RecyclerView recycleView;
    @BindView(R.id.swipe_refresh_layout)
    SwipeRefreshLayout swipeRefreshLayout;
    List<String> bean = new ArrayList<>();
    /**
     * Recreated on every successful response, so the list is replaced rather than appended to.
     */
    WalletDetailAdapter adapter;
    private int pageIndex = 1;
    private WalletDetailData walletDetailData = new WalletDetailData();

    @Override
    protected void onClientSuccess(String url, JSONObject p) {
        hidenLoadingProgress();
        // The refresh indicator stops whether or not the request succeeded; the null check skips
        // this if the layout was never bound.
        if (swipeRefreshLayout != null) {
            swipeRefreshLayout.setRefreshing(false);
        }
        // Status "1" means success; any other value shows the server's result message, and the
        // current list stays.
        String status = GetStatusUtil.getStatus(p.toString());
        if (status.equals("1")) {
            switch (url) {
                case "/api/User/WalletDetail":
                    walletDetailData = new Gson().fromJson(p.toString(), WalletDetailData.class);
                    setData();
                    break;
            }
        } else {
            showToast(WalletDetailActivity.this, GetStatusUtil.getResult(p.toString()));
        }
    }

    private void setData() {
        adapter = new WalletDetailAdapter(WalletDetailActivity.this, walletDetailData.getResult());
        recycleView.setAdapter(adapter);
    }

    @Override
    protected int getContentViewLayoutID() {
        return R.layout.activity_wallet_detail;
    }


    @Override
    protected void initEvent() {
        tvTitle.setText("收支明细");

        LinearLayoutManager layoutManager = new LinearLayoutManager(WalletDetailActivity.this);
        recycleView.setLayoutManager(layoutManager);

        // The activity itself receives pull-to-refresh callbacks through onRefresh.
        swipeRefreshLayout.setOnRefreshListener(this);
        getData();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ButterKnife.bind(this);

    }

    @OnClick(R.id.im_back)
    public void onViewClicked() {
        finish();
    }

    @Override
    public void onRefresh() {
        // Pull-to-refresh always reloads from the first page.
        pageIndex = 1;
        getData();
    }

    /**
     * 请求数据
     */
    private void getData() {
        showLoadingProgress(WalletDetailActivity.this);
        RequestParams params = new RequestParams();
        params.put("PageIndex", pageIndex);
        // The page size is fixed at 100 and pageIndex is only ever 1, so only the first page of
        // 100 entries is requested.
        params.put("PageSize", 100);
        startGetClientWithAtuhParams("/api/User/WalletDetail", params);
    }
}
