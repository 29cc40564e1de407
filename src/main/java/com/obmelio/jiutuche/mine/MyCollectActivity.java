/*
 * Shows the user's collected items in a paged list that supports pull-to-refresh and loads the
 * next page when scrolled to the end. initEvent starts the first request, onClientSuccess routes
 * each response by URL, and GetListSuccess creates the adapter or feeds it new data. PageIndex,
 * isLoading, type and bean are shared between the request, response and scroll callbacks. A
 * REFRESH_COLLECT event sends an ID to the single-collection endpoint, and when that succeeds the
 * list reloads from page one. The header button switches the adapter between its two modes.
 */
package com.obmelio.jiutuche.mine;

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
import com.obmelio.jiutuche.adapter.CollectAdapter;
import com.obmelio.jiutuche.base.BaseAppActivity;
import com.obmelio.jiutuche.bean.CollectBean;
import com.obmelio.jiutuche.home.ProductDetailActivity;
import com.obmelio.jiutuche.util.ActivityUtils;
import com.obmelio.jiutuche.util.Config;
import com.obmelio.jiutuche.util.MyEventBus;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONObject;

public class MyCollectActivity extends BaseAppActivity implements SwipeRefreshLayout.OnRefreshListener{

    @BindView(R.id.recycle_view)
    RecyclerView recycleView;
    @BindView(R.id.swipe_refresh_layout)
    SwipeRefreshLayout swipeRefreshLayout;
    @BindView(R.id.tv_right2)
    TextView tvRight2;
    @BindView(R.id.tv_title)
    TextView tvTitle;
    @BindView(R.id.im_back)
    ImageView imBack;
    @BindView(R.id.im_right)
    ImageView imRight;
    @BindView(R.id.tv_right)
    TextView tvRight;
    @BindView(R.id.im_right_left)
    ImageView imRightLeft;

    CollectAdapter adapter;
    CollectBean bean;
    /**
     * One-based page number sent with each list request. It is reset to 1 by pull-to-refresh and
     * after a collection call, and the scroll listener raises it by one.
     */
    int PageIndex = 1;
    int PageSize = 10;
    /**
     * Passed to the adapter when it is created and again through setMode. Item clicks open the
     * detail screen only while this is 0.
     */
    int type = 0;//0浏览 1管理
    /**
     * Set by the scroll listener so that one scroll does not fire several page requests. It is
     * cleared on every client success.
     */
    boolean isLoading;

    @Override
    protected void onClientSuccess(String url, JSONObject json) {
        // The progress dialog, the loading flag and the refresh spinner are cleared before the
        // status check, so they also stop when the server reports a failure.
        hidenLoadingProgress();
        isLoading = false;
        swipeRefreshLayout.setRefreshing(false);
        try {
            if(json.getInt("Status")==1){
                switch (url){
                    case "/api/Home/Collections":
                        GetListSuccess(json.toString());
                        break;
                    // A successful collection call reloads the list from page 1, so the screen
                    // matches the server's new state.
                    case "/api/Home/Collection":
                        PageIndex = 1;
                        httpGetList();
                        break;
                }

            }else {
                showToast(this,json.getString("Result"));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void GetListSuccess(String string) {
        // Holds only the latest page. The scroll listener compares its size with PageSize.
        bean = new Gson().fromJson(string,CollectBean.class);
        if(adapter==null){
            adapter = new CollectAdapter(this,bean,type);
            recycleView.setAdapter(adapter);
        }else {
            // Page 1, from a refresh or a reload, replaces the adapter's data. Later pages go to
            // updateList.
            if(PageIndex==1){
                adapter.setList(bean);
            }else {
                adapter.updateList(bean);
            }
        }

        adapter.setOnItemClickListener(new CollectAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                if (type==0){
                    Bundle bundle = new Bundle();
                    // Indexes the adapter's own bean, because this activity's bean holds only the
                    // last page received.
                    bundle.putString("id",adapter.bean.getResult().get(position).getID());
                    ActivityUtils.startActivity(MyCollectActivity.this,ProductDetailActivity.class,bundle);
                }
            }
        });
    }

    @Override
    protected int getContentViewLayoutID() {
        return R.layout.activity_my_collect;
    }

    @Override
    protected void initEvent() {
        tvTitle.setText("我的收藏");
        tvRight2.setText("管理");
        // Registration here is paired with unregister in onDestroy, so the subscriber below stops
        // receiving events once the screen is gone.
        EventBus.getDefault().register(this);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
        recycleView.setLayoutManager(linearLayoutManager);
        swipeRefreshLayout.setOnRefreshListener(this);
        setRecyclerScroll(linearLayoutManager);
        showLoadingProgress(this);
        httpGetList();
    }

    /**
     * MAIN thread mode delivers the event on the UI thread, which lets it show the progress dialog
     * directly.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void EventBus(MyEventBus message){
        switch (message.tag){
            case Config.REFRESH_COLLECT:
                showLoadingProgress(this);
                httpGetCollect(message.str);
                break;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ButterKnife.bind(this);
    }

    @OnClick({R.id.im_back, R.id.tv_right2})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.im_back:
                finish();
                break;
            case R.id.tv_right2:
                if(type==0){
                    type = 1;
                    tvRight2.setText("完成");
                    if (adapter!=null){
                        adapter.setMode(type);
                    }
                }else {
                    type =0;
                    tvRight2.setText("管理");
                    if (adapter!=null){
                        adapter.setMode(type);
                    }
                }
                break;
        }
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
                int lastitem =  layoutManager.findLastVisibleItemPosition();
                // The end of the list is visible when the last visible index plus one equals the
                // item count. For example, with 10 items the last index is 9, and 9 + 1 = 10.
                if(lastitem+1==adapter.getItemCount()){
                    boolean refresh = swipeRefreshLayout.isRefreshing();
                    // While a pull-to-refresh is running, the scroll does not request another
                    // page.
                    if(refresh){
                        adapter.notifyItemRemoved(adapter.getItemCount());
                    }else {
                        if(!isLoading){
                            isLoading=true;
                            // A full page means more data may follow. With PageSize 10, a last
                            // page of 10 items requests page 2, while a page of 7 shows the
                            // all-loaded toast.
                            if(bean.getResult().size()==PageSize){
                                PageIndex +=1;
                                httpGetList();
                            }else {
                                showToast(MyCollectActivity.this,"已加载全部");
                            }
                        }
                    }
                }
            }
        });
    }

    private void httpGetList(){
        RequestParams params = new RequestParams();
        params.put("PageIndex",PageIndex);
        params.put("PageSize",PageSize);
        startGetClientWithAtuhParams("/api/Home/Collections",params);
    }

    private void httpGetCollect(String ID){
        RequestParams params = new RequestParams();
        params.put("ID",ID);
        startGetClientWithAtuhParams("/api/Home/Collection",params);
    }

    @Override
    public void onRefresh() {
        // Resetting to page 1 makes GetListSuccess replace the list rather than add to it.
        PageIndex = 1;
        httpGetList();
    }
}
