/*
 * Shows the trips for the saved City setting, defaulting to 宁波市, in a pull-to-refresh list.
 * initEvent sets up the list and sends the first request. getData is also called on pull-down and
 * on a REFRESH_Mass event, and asks /api/Community/Trip for page 1 of up to 100 trips.
 * onClientSuccess parses the reply into tripData, and setData builds a new JourneyAdapter whose
 * row taps open JourneyInfoActivity with that trip. The fragment registers with EventBus when its
 * view is created and unregisters in onDestroy.
 */
package com.obmelio.jiutuche.mass.journey;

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

import com.google.gson.Gson;
import com.loopj.android.http.RequestParams;
import com.obmelio.jiutuche.R;
import com.obmelio.jiutuche.base.BaseAppFragment;
import com.obmelio.jiutuche.bean.TripData;
import com.obmelio.jiutuche.mass.adapter.JourneyAdapter;
import com.obmelio.jiutuche.util.Config;
import com.obmelio.jiutuche.util.GetStatusUtil;
import com.obmelio.jiutuche.util.MyEventBus;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONObject;

public class JourneyFragment extends BaseAppFragment implements SwipeRefreshLayout.OnRefreshListener {
    @BindView(R.id.im_back)
    ImageView imBack;
    @BindView(R.id.tv_title)
    TextView tvTitle;
    @BindView(R.id.tv_right)
    TextView tvRight;
    @BindView(R.id.im_right)
    ImageView imRight;
    @BindView(R.id.tv_right2)
    TextView tvRight2;
    @BindView(R.id.im_right_left)
    ImageView imRightLeft;
    @BindView(R.id.recycle_view)
    RecyclerView recycleView;
    @BindView(R.id.swipe_refresh_layout)
    SwipeRefreshLayout swipeRefreshLayout;
    JourneyAdapter adapter;
    List<String> bean = new ArrayList<>();
    /**
     * Starts empty and is replaced as a whole by each successful reply. The row-click handler
     * reads it at tap time.
     */
    private TripData tripData = new TripData();

    /**
     * Every assignment in this class sets it to 1, so each request asks for the first page.
     */
    private int pageIndex = 1;
    Unbinder unbinder;

    @Override
    protected int getContentViewLayoutID() {
        return R.layout.fragment_journey;
    }

    @Override
    protected void initView() {
        tvTitle.setText("行程");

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
        //关闭刷新动画
        if (swipeRefreshLayout != null) {
            swipeRefreshLayout.setRefreshing(false);
        }
        String code = GetStatusUtil.getStatus(json.toString());
        // Only status "1" is treated as success; any other code just shows the server's message.
        if (code.equals("1")) {

            // All replies for this fragment arrive here, so they are routed by URL, and only the
            // trip list URL is handled.
            switch (url) {
                case "/api/Community/Trip":

                    tripData = new Gson().fromJson(json.toString(), TripData.class);
                    setData();
                    break;
            }
        } else {
            showToast(getActivity(), GetStatusUtil.getResult(json.toString()));
        }
    }


    /**
     * 用于接收其他消息
     *
     * @param message
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void EventBus(MyEventBus message) {
        // JourneyInfoActivity posts this tag after a successful join, which reloads the list from
        // page 1.
        if (message.tag == Config.REFRESH_Mass) {
            pageIndex = 1;
            getData();
        }
    }

    private void setData() {
        // A new adapter and listener are created for each load rather than updating the old
        // adapter.
        adapter = new JourneyAdapter(getActivity(), tripData.getResult());
        recycleView.setAdapter(adapter);
        adapter.setOnItemClickListener(new JourneyAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View v, int position) {
                Intent intent = new Intent(getActivity(), JourneyInfoActivity.class);
                // The tap position is used directly as the index into the current trip list.
                // JourneyInfoActivity reads this extra with getSerializableExtra.
                intent.putExtra("data", tripData.getResult().get(position));
                startActivity(intent);
            }
        });
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = super.onCreateView(inflater, container, savedInstanceState);
        unbinder = ButterKnife.bind(this, view);
        // Registration here is paired with the unregister call in onDestroy.
        EventBus.getDefault().register(this);
        return view;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        unbinder.unbind();
    }

    @OnClick(R.id.im_back)
    public void onViewClicked() {
        getActivity().finish();
    }

    @Override
    public void onRefresh() {
        // A pull-down resets to the first page before reloading.
        pageIndex = 1;
        getData();
    }

    private void getData() {
        showLoadingProgress(getActivity());
        RequestParams params = new RequestParams();
        params.put("PageIndex", pageIndex);
        params.put("PageSize", 100);
        // The city comes from the City setting in sp; if it is missing, 宁波市 is used.
        params.put("CityName", sp.getString("City","宁波市"));
        startGetClientWithAtuhParams("/api/Community/Trip", params);
    }
}
