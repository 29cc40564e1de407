/*
 * Shows the trips returned by /api/Community/TripsAsParticipant in a list with pull-to-refresh,
 * opening MyMassInfoActivity for a tapped trip. getData requests one large page, and
 * onClientSuccess parses a successful reply into tripData. setData then builds a new adapter over
 * the whole result each time. A broadcast receiver for the "trip" action, registered in onCreate
 * and unregistered in onDestroy, triggers the same reload as a pull-to-refresh. A status of 40001
 * shows the server's message and opens LoginActivity.
 */
package com.obmelio.jiutuche.mass.mine;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.google.gson.Gson;
import com.loopj.android.http.RequestParams;
import com.obmelio.jiutuche.R;
import com.obmelio.jiutuche.base.BaseAppActivity;
import com.obmelio.jiutuche.bean.TripData;
import com.obmelio.jiutuche.login.LoginActivity;
import com.obmelio.jiutuche.mass.adapter.MyReleaseMassAdapter;
import com.obmelio.jiutuche.util.GetStatusUtil;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class MyJoinMassActivity extends BaseAppActivity implements SwipeRefreshLayout.OnRefreshListener{

    @BindView(R.id.im_back)
    ImageView imBack;
    @BindView(R.id.tv_title)
    TextView tvTitle;
    @BindView(R.id.im_right_left)
    ImageView imRightLeft;
    @BindView(R.id.tv_right)
    TextView tvRight;
    @BindView(R.id.im_right)
    ImageView imRight;
    @BindView(R.id.tv_right2)
    TextView tvRight2;
    @BindView(R.id.recycle_view)
    RecyclerView recycleView;
    MyReleaseMassAdapter adapter;
    @BindView(R.id.swipe_refresh_layout)
    SwipeRefreshLayout swipeRefreshLayout;

    List<String> bean=new ArrayList<>();

    @Override
    protected int getContentViewLayoutID() {
        return R.layout.activity_my_join_mass;
    }

    @Override
    protected void onClientSuccess(String tag, JSONObject jsonObject) {
        hidenLoadingProgress();
        Log.e("Tag", "--->" + jsonObject.toString());
        // swipeRefreshLayout is checked for null before it is used.
        if (swipeRefreshLayout != null) {
            swipeRefreshLayout.setRefreshing(false);
        }
        // The status comes back as a string parsed from the raw JSON, so the checks below compare
        // strings, not ints.
        String status = GetStatusUtil.getStatus(jsonObject.toString());
        if (status.equals("1")) {
            switch (tag) {
                case "/api/Community/TripsAsParticipant":
                    tripData = new Gson().fromJson(jsonObject.toString(), TripData.class);
                    setData();
                    break;
            }
        } else if (status.equals("40001")) {
            showToast(this,GetStatusUtil.getResult(jsonObject.toString()));
            toActivity(LoginActivity.class);
        } else {
            showToast(this,GetStatusUtil.getResult(jsonObject.toString()));
        }
    }


    @Override
    protected void initEvent() {
        tvTitle.setText("参与的集结令");

        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        recycleView.setLayoutManager(layoutManager);

        swipeRefreshLayout.setOnRefreshListener(this);

        getData();

    }

    private void setData() {
        // A new adapter is created for every reply, so a reload replaces the list completely and
        // never appends.
        adapter = new MyReleaseMassAdapter(this, tripData.getResult());
        recycleView.setAdapter(adapter);
        adapter.setOnItemClickListener(new MyReleaseMassAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                Intent intent = new Intent(MyJoinMassActivity.this, MyMassInfoActivity.class);
                // The tapped trip object is passed whole as the "data" extra, together with type
                // 1.
                intent.putExtra("data", tripData.getResult().get(position));
                intent.putExtra("type", 1);
                startActivity(intent);
            }
        });
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ButterKnife.bind(this);
        // Registered here and unregistered in onDestroy, so the receiver lives as long as the
        // activity.
        IntentFilter filter = new IntentFilter("trip");
        registerReceiver(receiver, filter);
    }


    @OnClick({R.id.im_back})
    public void onViewClicked() {
        finish();
    }


    @Override
    public void onRefresh() {
        pageIndex = 1;
        getData();
    }

    /**
     * Only ever set to 1 in this class; combined with PageSize 1000, one request fetches the whole
     * list.
     */
    private int pageIndex = 1;

    private void getData() {
        showLoadingProgress(this);
        RequestParams params = new RequestParams();
        params.put("PageIndex", pageIndex);
        params.put("PageSize", 1000);
        startGetClientWithAtuhParams("/api/Community/TripsAsParticipant", params);
    }

    /**
     * Starts as an empty TripData, so the field is never null before the first reply.
     */
    private TripData tripData = new TripData();

    private BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {

            // Any broadcast with the "trip" action reloads the list from page 1, just as a
            // pull-to-refresh does.
            pageIndex = 1;
            getData();
        }
    };

    @Override
    protected void onDestroy() {
        super.onDestroy();
        unregisterReceiver(receiver);
    }

}
