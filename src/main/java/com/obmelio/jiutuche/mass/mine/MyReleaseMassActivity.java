/*
 * Lists the trips the current user has published, loaded as one page of up to 1000 from MyTrip,
 * and opens MyMassInfoActivity in publisher mode (type 2) when one is tapped. The list reloads on
 * pull-to-refresh, on the "trip" broadcast sent after a quit or cancel, and on the REFRESH_Mass
 * EventBus event posted after an update. The receiver and the EventBus registration are made in
 * onCreate and undone in onDestroy.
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
import com.obmelio.jiutuche.util.Config;
import com.obmelio.jiutuche.util.GetStatusUtil;
import com.obmelio.jiutuche.util.MyEventBus;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONObject;

public class MyReleaseMassActivity extends BaseAppActivity implements SwipeRefreshLayout.OnRefreshListener {

    @BindView(R.id.im_back)
    ImageView imBack;
    @BindView(R.id.tv_title)
    TextView tvTitle;
    @BindView(R.id.im_right_left)
    ImageView imRightLeft;
    @BindView(R.id.tv_right)
    TextView tvRight;
    @BindView(R.id.tv_right2)
    TextView tvRight2;
    @BindView(R.id.im_right)
    ImageView imRight;
    @BindView(R.id.swipe_refresh_layout)
    SwipeRefreshLayout swipeRefreshLayout;
    @BindView(R.id.recycle_view)
    RecyclerView recycleView;
    MyReleaseMassAdapter adapter;
    List<String> bean = new ArrayList<>();
    /**
     * Every reload sets this back to 1, and with a page size of 1000 only the first page is ever
     * requested.
     */
    private int pageIndex = 1;
    private TripData tripData = new TripData();
    @Override
    protected int getContentViewLayoutID() {
        return R.layout.activity_my_release_mass;
    }

    @Override
    protected void initEvent() {
        tvTitle.setText("发布的集结令");
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        recycleView.setLayoutManager(layoutManager);
        swipeRefreshLayout.setOnRefreshListener(this);
        getData();
    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ButterKnife.bind(this);
        // Registered here and unregistered in onDestroy, so reloads only happen while this screen
        // exists.
        registerReceiver(receiver,new IntentFilter("trip"));
        EventBus.getDefault().register(this);
    }

    @Override
    protected void onClientSuccess(String url, JSONObject json) {
        hidenLoadingProgress();
        Log.e("Tag", "0---->" + json.toString());
        // Stops the pull-refresh spinner on every reply, successful or not, even when the load
        // came from a broadcast or event.
        if (swipeRefreshLayout!=null){
            swipeRefreshLayout.setRefreshing(false);
        }
        String code = GetStatusUtil.getStatus(json.toString());
        if (code.equals("1")) {
            switch (url){
                case "/api/Community/MyTrip":
                    tripData = new Gson().fromJson(json.toString(),TripData.class);
                    setData();
                    break;
            }

        } else if (code.equals("40001")) {
            showToast(this, GetStatusUtil.getResult(json.toString()));
            toActivity(LoginActivity.class);
        } else {
            showToast(this, GetStatusUtil.getResult(json.toString()));
        }
    }

    private void setData() {
       // Builds a fresh adapter for each successful load instead of updating the old one, so
       // scroll position is not kept.
       adapter = new MyReleaseMassAdapter(this,tripData.getResult());
        recycleView.setAdapter(adapter);
        adapter.setOnItemClickListener(new MyReleaseMassAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
               Intent intent = new Intent(MyReleaseMassActivity.this,MyMassInfoActivity.class);
               // Passes the tapped item's bean as a Serializable extra. MyMassInfoActivity reads
               // it back with getSerializableExtra("data").
               intent.putExtra("data",tripData.getResult().get(position));
               intent.putExtra("type",2);
               startActivity(intent);
            }
        });
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void EventBus(MyEventBus message) {
        if (message.tag == Config.REFRESH_Mass) {
            pageIndex = 1;
            getData();
        }
    }

    private BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            pageIndex =1;
            getData();
        }
    };
    @Override
    protected void onDestroy() {
        super.onDestroy();
        unregisterReceiver(receiver);
        EventBus.getDefault().unregister(this);
    }

    @OnClick(R.id.im_back)
    public void onViewClicked() {
        finish();
    }



    @Override
    public void onRefresh() {
        pageIndex =1;
        getData();
    }
    private void getData() {
        // The spinner is hidden in onClientSuccess.
        showLoadingProgress(this);
        RequestParams params = new RequestParams();
        params.put("PageIndex",pageIndex);
        params.put("PageSize",1000);
        startGetClientWithAtuhParams("/api/Community/MyTrip",params);

    }
}
