/*
 * Shows a paged list of addresses with pull-to-refresh and load-more on scroll. Requests go out
 * through the base activity's request helper, and replies come back to onClientSuccess, which
 * routes them by endpoint path. A list page is parsed and either replaces the adapter's data or is
 * passed to it as a further page; a successful set-default or delete restarts from page 1.
 * Set-default, delete and refresh requests arrive as EventBus messages, so the activity registers
 * in initEvent and unregisters in onDestroy. When launched with intent_type 1 it acts as a picker,
 * broadcasting the tapped address id on the "address" action and closing.
 */
package com.obmelio.jiutuche.mine.address;

import android.content.Intent;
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
import com.obmelio.jiutuche.adapter.AddressListAdapter;
import com.obmelio.jiutuche.base.BaseAppActivity;
import com.obmelio.jiutuche.bean.AddressListBean;
import com.obmelio.jiutuche.util.ActivityUtils;
import com.obmelio.jiutuche.util.Config;
import com.obmelio.jiutuche.util.MyEventBus;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONObject;

public class AddressListActivity extends BaseAppActivity implements SwipeRefreshLayout.OnRefreshListener{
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
    @BindView(R.id.swipe_refresh_layout)
    SwipeRefreshLayout swipeRefreshLayout;

    //页数
    private int pageIndex = 1;

    private int type = 0;
    AddressListAdapter adapter;
    AddressListBean addressListBean;

    /**
     * Set when the scroll listener starts a next-page request and cleared on every successful
     * reply, so repeated scroll events at the bottom do not send duplicate page requests.
     */
    boolean isLoading = false;

    /**
     * Read from the launching intent with default 0; value 1 makes item taps and deletions send
     * broadcasts.
     */
    private int intent_type = 0;

    @Override
    protected void onClientSuccess(String url, JSONObject json) {
        // Every successful reply, whatever its Status, first clears the loading dialog, the
        // load-more guard and the refresh spinner.
        hidenLoadingProgress();
        isLoading = false;
        swipeRefreshLayout.setRefreshing(false);
        try {
            int status  = json.getInt("Status");
            // Status 1 means success; any other value shows the server's Result text as a toast.
            if (status == 1) {
                switch (url){
                    case "/api/Address/GetListByPage":
                        GetListByPageSuccess(json.toString());
                        break;
                    case "/api/Address/SetDefault":
                        // After a new default is set, the list is fetched again from page 1, with
                        // the spinner on while it loads.
                        pageIndex = 1;
                        swipeRefreshLayout.setRefreshing(true);
                        HttpGetListByPage();
                        break;
                    case "/api/Address/Del":
                        pageIndex = 1;
                        swipeRefreshLayout.setRefreshing(true);
                        HttpGetListByPage();
                        // In picker mode the caller is also told, with type "2", that an address
                        // was deleted.
                        if (intent_type == 1) {
                            Intent mIntent = new Intent("address");
                            mIntent.putExtra("type","2");
                            sendBroadcast(mIntent);
                        }
                        break;
                }
            }else {
                showToast(this,json.getString("Result"));
            }
        } catch (Exception e) {
            // JSON errors are only printed, so the list stays as it was.
            e.printStackTrace();
        }
    }

    @Override
    protected int getContentViewLayoutID() {
        return R.layout.activity_address_list;
    }

    @Override
    protected void initEvent() {
        tvTitle.setText("我的地址");
        tvRight2.setText("新增");

        intent_type = getIntent().getIntExtra("intent_type",0);

        // Registered here and unregistered in onDestroy, so EventBus() receives messages only
        // while the activity lives.
        EventBus.getDefault().register(this);

        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        recycleView.setLayoutManager(layoutManager);
        swipeRefreshLayout.setOnRefreshListener(this);

        setRecyclerScroll(layoutManager);

        // The first page loads behind a progress dialog rather than the swipe spinner.
        showLoadingProgress(this);
        HttpGetListByPage();
    }

    private void setRecyclerScroll(final LinearLayoutManager layoutManager){
        recycleView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);

            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);

                int lastVisibleItem = layoutManager.findLastVisibleItemPosition();
                // True when the last visible position is the final item: with 10 items, position 9
                // gives 9 + 1 == 10.
                if (lastVisibleItem + 1 == adapter.getItemCount()) {
                    {
                        boolean isRefreshing = swipeRefreshLayout.isRefreshing();
                        // While a pull-to-refresh is running, load-more is skipped.
                        if(isRefreshing){
                            adapter.notifyItemRemoved(adapter.getItemCount());
                            return;
                        }
                        if(!isLoading){
                            isLoading = true;

                            // haveNext from the most recently parsed page decides whether to
                            // request pageIndex + 1.
                            if(addressListBean.getResult().isHaveNext()){
                                pageIndex ++;
                                HttpGetListByPage();
                            }else {
                                showToast(AddressListActivity.this,"已加载全部");
                            }
                        }
                    }
                }
            }
        });
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Binds the @BindView fields and the @OnClick handler to this activity's views.
        ButterKnife.bind(this);
    }

    @OnClick({R.id.im_back, R.id.tv_right2})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.im_back:
                finish();
                break;
            case R.id.tv_right2:
                // Opens AddressCreateActivity in create mode, with status 0 and an empty ID.
                Bundle bundle = new Bundle();
                    bundle.putInt("status",0);
                    bundle.putString("ID","");
                    bundle.putString("title","新增地址");
                ActivityUtils.startActivity(this,AddressCreateActivity.class,bundle);
                break;
        }
    }

    //获取我的地址列表
    private void HttpGetListByPage(){
        RequestParams params = new RequestParams();
        // pageIndex is 1-based and is read when the request is built, so callers set it first.
        params.put("pageIndex",pageIndex);
        startGetClientWithAtuhParams("/api/Address/GetListByPage",params);
    }

    //设置默认
    private void HttpSetDefault(String id){
        RequestParams params = new RequestParams();
        params.put("id",id);
        startGetClientWithAtuhParams("/api/Address/SetDefault",params);
    }

    private void httpDelAddress(String id){
        RequestParams params = new RequestParams();
        params.put("id",id);
        startGetClientWithAtuhParams("/api/Address/Del",params);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void EventBus(MyEventBus message) {
        // Config tags select the action; str carries the address id for set-default and delete.
        if (message.tag == Config.Address_refresh){
            pageIndex = 1;
            // Reloads page 1 without showing a spinner or dialog.
            HttpGetListByPage();
        }else if (message.tag == Config.Address_Set_Default){
            showLoadingProgress(this);
            HttpSetDefault(message.str);
        }else if (message.tag == Config.Address_Del){
            showLoadingProgress(this);
            httpDelAddress(message.str);
        }
    }

    private void GetListByPageSuccess(String json){
        // Each reply replaces addressListBean, so the scroll listener always checks the latest
        // page's haveNext.
        addressListBean = new Gson().fromJson(json, AddressListBean.class);
        if(adapter == null){
            adapter = new AddressListAdapter( AddressListActivity.this,addressListBean);
            recycleView.setAdapter(adapter);

        }else {
            // Page 1, from a refresh or after set-default or delete, replaces the adapter's data;
            // later pages, such as pageIndex 3, are passed to updateList.
            if (pageIndex == 1){
                adapter.setList(addressListBean);
            }else {
                adapter.updateList(addressListBean);
            }
        }
        // A new listener is set after every page load.
        adapter.setOnItemClickListener(new AddressListAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                if (type == 1) {

                }
                // In picker mode a tap broadcasts the tapped item's ID with type "1" and closes
                // the list.
                if (intent_type == 1) {
                    Intent mIntent = new Intent("address");
                    mIntent.putExtra("address_id",adapter.getItem(position).getID());
                    mIntent.putExtra("type","1");
                    sendBroadcast(mIntent);
                    finish();
                }
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Unregisters so EventBus no longer delivers messages to this finished activity.
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void onRefresh() {
        // Pull-to-refresh restarts at page 1; the spinner is stopped in onClientSuccess.
        pageIndex = 1;
        HttpGetListByPage();
    }
}
