/*
 * Shows a message center: on create it binds views, sets the title and requests messages from
 * "/Api/Home/Messages" through the base activity's authenticated GET, and pull-to-refresh repeats
 * the same request. The reply comes back in onClientSuccess, which stops the spinners, checks the
 * status code and, on success, parses the JSON into messageListData and rebuilds the list. Tapping
 * a row opens a web page, package tracking or order details, chosen by the row's type. A broadcast
 * receiver registered in initEvent and unregistered in onDestroy updates the chat summary line
 * with a new-message count, and tapping that line opens the RongIM conversation list.
 */
package com.obmelio.jiutuche.home.message;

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
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.google.gson.Gson;
import com.loopj.android.http.RequestParams;
import com.obmelio.jiutuche.R;
import com.obmelio.jiutuche.base.BaseAppActivity;
import com.obmelio.jiutuche.bean.MessageListData;
import com.obmelio.jiutuche.login.LoginActivity;
import com.obmelio.jiutuche.order.OrderInfoActivity;
import com.obmelio.jiutuche.order.TrackPackActivity;
import com.obmelio.jiutuche.util.GetStatusUtil;

import io.rong.imkit.RongIM;

import org.json.JSONObject;

/**
 * 消息中心
 */
public class MessageListActivity extends BaseAppActivity {

    @BindView(R.id.message_list)
    RecyclerView messageList;
    @BindView(R.id.message_fresh)
    SwipeRefreshLayout messageFresh;
    @BindView(R.id.im_back)
    ImageView imBack;
    @BindView(R.id.tv_title)
    TextView tvTitle;

    private MessageListAdapter adapter;
    /**
     * Starts as an empty object and is replaced whole on each successful load; the row click
     * handler indexes into its result list, so positions stay valid only because the adapter is
     * built from the same list.
     */
    private MessageListData messageListData = new MessageListData();
    private LinearLayoutManager linearLayoutManager;

    @BindView(R.id.id_item_message_sub)
    TextView tv_sub;
    @BindView(R.id.id_item_message_layout)
    LinearLayout layout_sub;
    @BindView(R.id.im_right)
    ImageView imRight;

    @Override
    protected int getContentViewLayoutID() {
        return R.layout.activity_message_list;
    }

    @Override
    protected void initEvent() {
        registerReceiver(receiver, new IntentFilter("rongCount"));
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        unregisterReceiver(receiver);
    }

    /**
     * Handles "rongCount" broadcasts whose "num" extra is the new-message count, defaulting to 0
     * when absent; for example num=3 shows "[您收到了3条新消息]".
     */
    private BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            tv_sub.setText("[您收到了" + intent.getIntExtra("num", 0) + "条新消息]");
        }
    };

    @Override
    protected void onClientSuccess(String urlPre, JSONObject result) {
        hidenLoadingProgress();
        Log.e("Tag", "---->" + result.toString());
        // Stops the swipe spinner whether the request came from a swipe or from the first load in
        // onCreate.
        if (messageFresh != null) {
            messageFresh.setRefreshing(false);
        }

        // Status "1" means success, "40001" sends the user to the login screen, and any other code
        // shows the server's message as a toast; only the messages endpoint is handled on success.
        String code = GetStatusUtil.getStatus(result.toString());
        if (code.equals("1")) {
            switch (urlPre) {
                case "/Api/Home/Messages":
                    messageListData = new Gson().fromJson(result.toString(), MessageListData.class);
                    setData();
                    break;
            }
        } else if (code.equals("40001")) {
            toActivity(LoginActivity.class);
        } else {
            showToast(this, GetStatusUtil.getResult(result.toString()));
        }
    }

    /**
     * A new layout manager and adapter are created on every load instead of updating the old
     * adapter, so each refresh rebuilds the whole list.
     */
    private void setData() {
        linearLayoutManager = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);
        messageList.setLayoutManager(linearLayoutManager);
        adapter = new MessageListAdapter(this, messageListData.getResult());
        messageList.setAdapter(adapter);
        adapter.setItemClick(new MessageListAdapter.ItemClick() {
            @Override
            public void onItemClick(int type, int pos) {
                Log.e("Tag", "w---->" + type + "--" + pos);
                Intent intent;
                // Type 0 opens a web view titled with the subtitle and loading Content2 as its
                // URL, type 1 opens tracking and types 2 and 3 open order details, each passing
                // the row's ID as "OrderID"; any other type does nothing.
                switch (type) {
                    case 0:
                        Intent intent0 = new Intent(MessageListActivity.this, MessageWebActivity.class);
                        intent0.putExtra("title", messageListData.getResult().get(pos).getSubTitle());
                        intent0.putExtra("url", messageListData.getResult().get(pos).getContent2());
                        startActivity(intent0);
                        break;
                    case 1:
                        intent = new Intent(MessageListActivity.this, TrackPackActivity.class);
                        intent.putExtra("OrderID", messageListData.getResult().get(pos).getID());
                        startActivity(intent);
                        break;
                    case 2:
                        intent = new Intent(MessageListActivity.this, OrderInfoActivity.class);
                        intent.putExtra("OrderID", messageListData.getResult().get(pos).getID());
                        startActivity(intent);
                        break;
                    case 3:
                        intent = new Intent(MessageListActivity.this, OrderInfoActivity.class);
                        intent.putExtra("OrderID", messageListData.getResult().get(pos).getID());
                        startActivity(intent);
                        break;

                }

            }
        });
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ButterKnife.bind(this);
        tvTitle.setText("消息");
        init();
        // The first load runs here; later loads come only from the swipe listener set in init.
        getData();
    }

    private void init() {
        messageFresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                getData();
            }
        });
    }


    @OnClick({R.id.im_back, R.id.id_item_message_layout})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.im_back:
                finish();
                break;
            case R.id.id_item_message_layout:
                RongIM.getInstance().startConversationList(MessageListActivity.this);
                // Resets the summary line to its no-new-messages text, which stays until the next
                // "rongCount" broadcast.
                tv_sub.setText("[暂无新消息]");
                break;
        }
    }

    private void getData() {
        showLoadingProgress(this);
        RequestParams params = new RequestParams();
        // Fetches one page of at most 300 messages; no later page is ever requested, so items past
        // the first 300 are not listed.
        params.put("PageIndex", 1);
        params.put("PageSize", 300);
        startGetClientWithAtuhParams("/Api/Home/Messages", params);
    }
}
