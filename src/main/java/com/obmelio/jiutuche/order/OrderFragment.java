/*
 * Shows one page-by-page list of the user's orders and lets the user remind, cancel, confirm or
 * delete an order from it. Each instance reads a type from its arguments and fetches pages of
 * orders for that type; the response is parsed into an adapter that replaces or extends the list.
 * Row actions arrive as EventBus messages, and the type decides which confirmation dialog this
 * instance opens. After a confirmed action succeeds, a refresh event is posted that makes every
 * subscriber reload from page 1.
 */
package com.obmelio.jiutuche.order;

import android.app.AlertDialog;
import android.app.Dialog;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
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
import com.obmelio.jiutuche.adapter.OrderAdapter;
import com.obmelio.jiutuche.base.BaseAppFragment;
import com.obmelio.jiutuche.bean.OrderListBean;
import com.obmelio.jiutuche.util.ActivityUtils;
import com.obmelio.jiutuche.util.Config;
import com.obmelio.jiutuche.util.MyEventBus;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONObject;

/**
 * 订单列表
 */
public class OrderFragment extends BaseAppFragment implements SwipeRefreshLayout.OnRefreshListener {
    @BindView(R.id.recycle_view)
    RecyclerView recycleView;
    @BindView(R.id.swipe_refresh_layout)
    SwipeRefreshLayout swipeRefreshLayout;
    @BindView(R.id.ll_no)
    LinearLayout llNo;
    Unbinder unbinder;
    /**
     * One-based page number. Pull-to-refresh and REFRESH_Order set it back to 1, and the scroll
     * listener raises it by one for each further page.
     */
    private int PageIndex = 1;
    private int PageSize = 10;
    /**
     * Read from the "type" argument. It is sent to the server as Type - 1, and it also decides
     * which dialog events this instance answers.
     */
    private int Type = 0;
    /**
     * Holds only the most recently parsed page, not the whole list. The scroll listener checks its
     * size to decide whether another page may exist.
     */
    OrderListBean bean;
    OrderAdapter adapter;
    /**
     * Stops the scroll listener from asking for the same next page again while scroll events keep
     * arriving. The listener sets it, and any successful response clears it.
     */
    boolean isLoading = false;

    @Override
    protected int getContentViewLayoutID() {
        return R.layout.fragment_market;
    }

    @Override
    protected void initView() {

    }

    @Override
    protected void initEvent() {
        // A missing "type" argument gives -1, which is then sent to the server as -2.
        Type = getArguments().getInt("type",-1);
        // Registering here is what lets row actions and REFRESH_Order reach this instance.
        // onDestroy unregisters it.
        EventBus.getDefault().register(OrderFragment.this);
        LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity());
        recycleView.setLayoutManager(layoutManager);
        swipeRefreshLayout.setOnRefreshListener(OrderFragment.this);
        setRecyclerScroll(layoutManager);
        showLoadingProgress(getActivity());
        httpGetOrders();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(OrderFragment.this);
    }

    /**
     * Every endpoint used here returns through this one method. The spinner, the loading flag and
     * the refresh indicator are reset first, whatever the url, so even a failed status clears
     * them. A missing "Status" or "Result" key throws, and the exception is printed and swallowed.
     */
    @Override
    protected void onClientSuccess(String url, JSONObject json) {
        hidenLoadingProgress();
        isLoading = false;
        swipeRefreshLayout.setRefreshing(false);
        try {
            int status = json.getInt("Status");
            if (status == 1) {
                switch (url) {
                    case "/api/Home/Orders":
                        getSuccess(json.toString());
                        break;
                    // Confirm, cancel and delete do not edit the list in place. They post
                    // REFRESH_Order, so every subscriber reloads, including this fragment and any
                    // open OrderInfoActivity.
                    case "/api/Home/ConfirmOrderArrived":
                        EventBus.getDefault().post(new MyEventBus(Config.REFRESH_Order));
                        break;
                    case "/api/Home/CancelOrder":
                        EventBus.getDefault().post(new MyEventBus(Config.REFRESH_Order));
                        break;
                    // A reminder does not change any order, so only the server's message is shown
                    // and nothing is reloaded.
                    case "/api/Home/RemindDeliver":
                        showToast(getActivity(),json.getString("Result"));
                        break;
                    case "/api/Home/DeleteClosedOrder":
                        EventBus.getDefault().post(new MyEventBus(Config.REFRESH_Order));
                        break;
                }
            } else {
                    // Any status other than 1 is treated as a failure, and the server's Result
                    // text is shown.
                    showToast(getActivity(), json.getString("Result"));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View rootView = super.onCreateView(inflater, container, savedInstanceState);
        unbinder = ButterKnife.bind(this, rootView);
        return rootView;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        unbinder.unbind();
    }

    private void httpGetOrders() {
        RequestParams params = new RequestParams();
        params.put("PageIndex", PageIndex);
        params.put("PageSize", PageSize);
        // Example: with Type 0 the request carries Type=-1, and with Type 4 it carries Type=3.
        params.put("Type", Type-1);
        startGetClientWithAtuhParams("/api/Home/Orders", params);
    }

    /**
     * The first response creates the adapter. Later responses replace the list when PageIndex is
     * 1, and append to it for any higher page.
     */
    private void getSuccess(String json) {
        bean = new Gson().fromJson(json, OrderListBean.class);
        if (adapter == null) {
            adapter = new OrderAdapter(getActivity(), bean,Type);
            recycleView.setAdapter(adapter);
        } else {
            if (PageIndex == 1) {
                adapter.setList(bean);
            } else
                adapter.updateList(bean);
        }
        // The empty-state view is driven by the adapter's full list, not by the latest page. An
        // empty second page therefore still leaves it hidden.
        llNo.setVisibility(adapter.bean.getResult().size() == 0 ? View.VISIBLE : View.INVISIBLE);
        // The listener is set again after every response. It reads adapter.bean at click time, so
        // the position maps into the list currently shown.
        adapter.setOnItemClickListener(new OrderAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                Bundle bundle = new Bundle();
                bundle.putString("OrderID", adapter.bean.getResult().get(position).getOrderID());
                ActivityUtils.startActivity(getActivity(), OrderInfoActivity.class, bundle);
            }
        });

    }

    /**
     * Every registered instance receives each message, and the Type checks limit which one reacts.
     * Type 4 answers confirm-arrival, Type 1 answers cancel and remind, and Type 0 answers delete.
     * REFRESH_Order reloads page 1 in every instance.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void EventBus(MyEventBus message) {
        if(message.tag==Config.Sure_Order){
            if(Type==4){
                showSureOrder(message.str);
            }
        } else if(message.tag==Config.REFRESH_Order){
            PageIndex = 1;
            httpGetOrders();
        } else if(message.tag==Config.Cancel_Order){
            if(Type==1)
                showCancelOrder(message.str);
        }else if(message.tag==Config.Tip_Order){
            if(Type==1)
            showTipOrder(message.str);
        }else if(message.tag==Config.Close_Order){
            if(Type==0)
                showClosedOrder(message.str);
        }

    }

    /**
     * The dialog cannot be dismissed by back or by tapping outside, only by its two buttons.
     * Confirming shows the spinner, sends the request and closes the dialog, and onClientSuccess
     * hides the spinner again.
     */
    private void showTipOrder(final String ID) {
        View view = View.inflate(getActivity(), R.layout.tip_view, null);
        final TextView tv_cancel = (TextView) view.findViewById(R.id.tv_cancel);
        final TextView tv_sure = (TextView) view.findViewById(R.id.tv_sure);
        final TextView tv_content = (TextView) view.findViewById(R.id.tv_content);
        final TextView tv_title =(TextView) view.findViewById(R.id.tv_title);
        tv_title.setText("提示");
        tv_content.setText("是否要催单？");
        final Dialog dialog = new AlertDialog.Builder(getActivity()).setView(view).create();
        dialog.setCancelable(false);
        dialog.show();
        tv_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        tv_sure.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showLoadingProgress(getActivity());
                httpTipOrder(ID);
                dialog.dismiss();
            }
        });
    }

    private void showClosedOrder(final String ID) {
        View view = View.inflate(getActivity(), R.layout.tip_view, null);
        final TextView tv_cancel = (TextView) view.findViewById(R.id.tv_cancel);
        final TextView tv_sure = (TextView) view.findViewById(R.id.tv_sure);
        final TextView tv_content = (TextView) view.findViewById(R.id.tv_content);
        final TextView tv_title =(TextView) view.findViewById(R.id.tv_title);
        tv_title.setText("提示");
        tv_content.setText("是否要删除订单？");
        final Dialog dialog = new AlertDialog.Builder(getActivity()).setView(view).create();
        dialog.setCancelable(false);
        dialog.show();
        tv_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        tv_sure.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showLoadingProgress(getActivity());
                httpClosedOrder(ID);
                dialog.dismiss();
            }
        });
    }

    private void showCancelOrder(final String ID) {
        View view = View.inflate(getActivity(), R.layout.tip_view, null);
        final TextView tv_cancel = (TextView) view.findViewById(R.id.tv_cancel);
        final TextView tv_sure = (TextView) view.findViewById(R.id.tv_sure);
        final TextView tv_content = (TextView) view.findViewById(R.id.tv_content);
        final TextView tv_title=(TextView)view.findViewById(R.id.tv_title);
        tv_content.setText("确定取消订单？");
        tv_title.setText("提醒");
        final Dialog dialog = new AlertDialog.Builder(getActivity()).setView(view).create();
        dialog.setCancelable(false);
        dialog.show();
        tv_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        tv_sure.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showLoadingProgress(getActivity());
                httpCancelOrder(ID);
                dialog.dismiss();
            }
        });
    }


    /**
     * Unlike the other three dialogs, this one sets no title or message, so the layout's own texts
     * are shown.
     */
    private void showSureOrder(final String ID) {
        View view = View.inflate(getActivity(), R.layout.tip_view, null);
        final TextView tv_cancel = (TextView) view.findViewById(R.id.tv_cancel);
        final TextView tv_sure = (TextView) view.findViewById(R.id.tv_sure);
        final Dialog dialog = new AlertDialog.Builder(getActivity()).setView(view).create();
        dialog.setCancelable(false);
        dialog.show();
        tv_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        tv_sure.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showLoadingProgress(getActivity());
                httpPostOrder(ID);
                dialog.dismiss();
            }
        });
    }

    /**
     * The four request helpers differ only in their endpoint. Each sends just the order id, and
     * each result is handled by the matching branch in onClientSuccess.
     */
    private void httpPostOrder(String id) {
        RequestParams params = new RequestParams();
        params.put("OrderID",id );
        startGetClientWithAtuhParams("/api/Home/ConfirmOrderArrived", params);
    }

    private void httpCancelOrder(String id) {
        RequestParams params = new RequestParams();
        params.put("OrderID",id );
        startGetClientWithAtuhParams("/api/Home/CancelOrder", params);
    }

    private void httpTipOrder(String id) {
        RequestParams params = new RequestParams();
        params.put("OrderID",id );
        startGetClientWithAtuhParams("/api/Home/RemindDeliver", params);
    }

    private void httpClosedOrder(String id) {
        RequestParams params = new RequestParams();
        params.put("OrderID",id );
        startGetClientWithAtuhParams("/api/Home/DeleteClosedOrder", params);
    }

    /**
     * Implements loading more when the user scrolls to the bottom. A new page is requested only
     * when the last row is visible, no pull-to-refresh is running, no load is pending, and the
     * previous page came back full.
     */
    private void setRecyclerScroll(final LinearLayoutManager layoutManager) {
        recycleView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                int lastVisibleItemPosition = layoutManager.findLastVisibleItemPosition();
                // Example: with 10 rows, the last visible position 9 gives 9 + 1 == 10, so the
                // bottom has been reached.
                if (lastVisibleItemPosition + 1 == adapter.getItemCount()) {
                    //上拉到一定程度时可见的itemcount与length相等
                    //如果说刷新中那么就返回
                    boolean isRefreshing = swipeRefreshLayout.isRefreshing();
                    // While pull-to-refresh is running, no extra page is requested, so a page-1
                    // reload and a next-page load never overlap.
                    if (isRefreshing) {
                        adapter.notifyItemRemoved(adapter.getItemCount());
                        return;
                    }
                    if (!isLoading) {
                        isLoading = true;
                        // A full page suggests that more may follow. Example: 10 results with
                        // PageSize 10 requests page 2, while 7 results requests nothing. In that
                        // case isLoading stays true until the next response, which only a refresh
                        // brings.
                        if (bean.getResult().size() == PageSize) {
                            PageIndex += 1;
                            httpGetOrders();
                        }
                    }
                }
            }
        });
    }

    @Override
    public void onRefresh() {
        // Resetting to page 1 makes getSuccess replace the list rather than append to it.
        PageIndex = 1;
        showLoadingProgress(getActivity());
        httpGetOrders();
    }
}
