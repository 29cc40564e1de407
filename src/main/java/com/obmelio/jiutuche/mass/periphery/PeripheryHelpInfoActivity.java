/*
 * Shows one help post with a paged list of its comments, and lets the user share it, comment on
 * it, delete it or delete a comment. initEvent reads the post ID and Type from the intent extras,
 * sets up the list and requests page 1. Every request goes through the base class, and each
 * response comes back to onClientSuccess, which picks its branch by URL path. Delete and reload
 * requests from elsewhere arrive as EventBus messages on the main thread. PageIndex, isLoading and
 * bean are shared by the scroll listener, pull-to-refresh, the event handler and the response
 * handler.
 */
package com.obmelio.jiutuche.mass.periphery;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.FragmentManager;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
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
import com.obmelio.jiutuche.mass.adapter.PhInfoAdapter;
import com.obmelio.jiutuche.mass.bean.PhInfoBean;
import com.obmelio.jiutuche.util.CommentDialog;
import com.obmelio.jiutuche.util.Config;
import com.obmelio.jiutuche.util.MyEventBus;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONObject;

public class PeripheryHelpInfoActivity extends BaseAppActivity implements SwipeRefreshLayout.OnRefreshListener {

    @BindView(R.id.im_back)
    ImageView imBack;
    @BindView(R.id.im_right_left)
    ImageView imRightLeft;
    @BindView(R.id.tv_title)
    TextView tvTitle;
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
    @BindView(R.id.btn_eva)
    TextView btnEva;
    @BindView(R.id.ll_eva)
    LinearLayout llEva;
    PhInfoAdapter adapter;
    /**
     * One-based page number sent with every detail request; refresh, the reload event and comment
     * changes reset it to 1, and only the scroll listener increments it.
     */
    int PageIndex = 1;
    /**
     * The scroll listener compares the last page's comment count with this to decide whether
     * another page may exist.
     */
    int PageSize = 10;
    /**
     * Post ID from the "ID" extra; it is sent with the detail, delete and comment requests.
     */
    String ID = "";
    /**
     * From the "Type" extra; only the value 1 shows the comment bar, and it is also handed to the
     * adapter.
     */
    int type = 1;
    /**
     * The scroll listener sets this before it checks for paging; every response clears it,
     * whatever its URL or status, so scroll checks are skipped until a response arrives.
     */
    boolean isLoading;
    @Override
    protected int getContentViewLayoutID() {
        return R.layout.activity_help_info;
    }

    @Override
    protected void initEvent() {
        EventBus.getDefault().register(this);
        tvTitle.setText("求助详情");
        imRight.setImageResource(R.mipmap.share);
        // Requires the starting intent to carry extras; a missing "Type" reads as 0, which hides
        // the comment bar.
        ID = getIntent().getExtras().getString("ID");
        type = getIntent().getExtras().getInt("Type");
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        recycleView.setLayoutManager(layoutManager);
        swipeRefreshLayout.setOnRefreshListener(this);
        setRecyclerScroll(layoutManager);
        llEva.setVisibility(type == 1 ? View.VISIBLE : View.GONE);
        showLoadingProgress(this);
        // The first page is requested only after the list, refresh listener and scroll listener
        // are in place.
        httpGetList();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    /**
     * Latest parsed detail response, null until the first success; it holds only the most recent
     * page, so the paging check and the share button see that page.
     */
    PhInfoBean bean;

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void EventBus(MyEventBus message) {
        // Three tags are handled: delete this post, reload it, or delete the comment whose ID
        // comes in message.str.
        if (message.tag == Config.Del_Help) {
            showDelDialog();
        } else if (message.tag == Config.REFRESH_Help_info && !isFinishing()) {
            PageIndex = 1;
            httpGetList();
        }else if(message.tag==Config.Del_My_Comment2){
            showDelComDialog(message.str);
        }
    }

    /**
     * The confirmation dialog is not cancelable, so only its two buttons close it; confirming
     * sends the delete, and a successful result reloads from page 1.
     */
    private void showDelComDialog(final String commentId) {
        View view = View.inflate(this, R.layout.tip_del_view, null);
        TextView tv_cancel = (TextView) view.findViewById(R.id.tv_cancel);
        TextView tv_sure = (TextView) view.findViewById(R.id.tv_sure);
        final Dialog dialog = new AlertDialog.Builder(this)
                .setView(view)
                .create();
        dialog.setCancelable(false);
        dialog.show();

        tv_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });
        tv_sure.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showLoadingProgress(PeripheryHelpInfoActivity.this);
                httpDelCom(commentId);
                dialog.dismiss();
            }
        });
    }

    /**
     * Same confirmation flow, but confirming deletes the whole post; success closes the activity
     * and posts a list refresh.
     */
    private void showDelDialog() {
        View view = View.inflate(this, R.layout.tip_del_view, null);
        TextView tv_cancel = (TextView) view.findViewById(R.id.tv_cancel);
        TextView tv_sure = (TextView) view.findViewById(R.id.tv_sure);
        final Dialog dialog = new AlertDialog.Builder(this)
                .setView(view)
                .create();
        dialog.setCancelable(false);
        dialog.show();

        tv_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });
        tv_sure.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showLoadingProgress(PeripheryHelpInfoActivity.this);
                httpDel();
                dialog.dismiss();
            }
        });
    }

    /**
     * Loads the next page once the last item is fully scrolled into view.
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
                // With 10 items the last index is 9, and 9 + 1 == 10 triggers the check.
                if (lastVisibleItemPosition + 1 == adapter.getItemCount()) {
                    boolean isRefreshing = swipeRefreshLayout.isRefreshing();
                    if (isRefreshing) {
                        // While a pull-to-refresh is running, no further page is requested.
                        adapter.notifyItemRemoved(adapter.getItemCount());
                    } else {
                        if (!isLoading) {
                            isLoading = true;
                            // A full page means more may exist: 10 comments == 10 requests page 2.
                            // With 7 comments nothing is sent, and isLoading stays true until the
                            // next response.
                            if (bean.getResult().getComments().size() == PageSize) {
                                PageIndex++;
                                httpGetList();
                            }
                        }

                    }
                }
            }
        });
    }

    @Override
    protected void onClientSuccess(String url, JSONObject response) {
        hidenLoadingProgress();
        isLoading = false;
        swipeRefreshLayout.setRefreshing(false);
        try {
            int Status = response.getInt("Status");
            if (Status == 1) {

                switch (url) {
                    case "/api/Community/HelpDetailAndComments":
                        Success(response.toString());
                        break;
                    case "/api/Community/DeleteHelp":
                        finish(); // before the event: this deleted item is not asked for again
                        EventBus.getDefault().post(new MyEventBus(Config.REFRESH_Help));
                        break;
                    case "/api/Community/CommentHelp":
                        // Reloads from page 1 so that the new comment appears.
                        PageIndex = 1;
                        httpGetList();
                        break;
                    case "/api/Community/DelHelpComments":
                        // Reloads from page 1 so that the removed comment disappears.
                        PageIndex = 1;
                        httpGetList();
                        break;
                }
            } else {
                showToast(this, response.getString("Result"));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The first response creates the adapter. Later ones replace the data when PageIndex is 1 or
     * append when it is higher, which relies on PageIndex still matching the page that was
     * requested.
     */
    private void Success(String result) {
        bean = new Gson().fromJson(result, PhInfoBean.class);
        if (adapter == null) {
            adapter = new PhInfoAdapter(this, bean,type);
            recycleView.setAdapter(adapter);
        } else {
            if (PageIndex == 1) {
                adapter.setList(bean);
            } else {
                adapter.updateList(bean);
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        //　找到（类）各种View
        ButterKnife.bind(this);
    }

    @OnClick({R.id.im_back, R.id.im_right, R.id.btn_eva})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.im_back:
                finish();
                break;
            case R.id.im_right:
                if (bean == null) break; // no detail yet, or its request failed
                String image = bean.getResult().getDetail().getAvatar();
                String url = bean.getResult().getDetail().getShareUrl();
                String title = bean.getResult().getDetail().getTitle();
                String content = bean.getResult().getDetail().getContent();
                // The post author's avatar is used as the share image.
                CreateShare(title, content, url, image);
                break;
            case R.id.btn_eva:
                showEvaDialog();
                break;
        }
    }

    /**
     * Sending shows progress and posts the typed text as a comment; a successful result reloads
     * from page 1.
     */
    private void showEvaDialog() {
        FragmentManager fm = getFragmentManager();
        final CommentDialog dialog = new CommentDialog();
        dialog.setTitle("评论");
        dialog.onSendBtnClick(new CommentDialog.onSendBtnClickListener() {
            @Override
            public void setClick(String content) {
                showLoadingProgress(PeripheryHelpInfoActivity.this);
                httpEvaHelp(content);
                dialog.dismiss();
            }
        });
        dialog.show(fm, "commentDialog");
    }

    @Override
    public void onRefresh() {
        PageIndex = 1;
        httpGetList();
    }

    /**
     * One authenticated GET returns the post detail together with one page of its comments.
     */
    private void httpGetList() {
        RequestParams params = new RequestParams();
        params.put("PageIndex", PageIndex);
        params.put("PageSize", PageSize);
        params.put("ID", ID);
        startGetClientWithAtuhParams("/api/Community/HelpDetailAndComments", params);
    }

    private void httpDel() {
        RequestParams params = new RequestParams();
        params.put("ID", ID);
        startGetClientWithAtuhParams("/api/Community/DeleteHelp", params);
    }

    /**
     * Deletes one comment by its ID; the post ID is not sent.
     */
    private void httpDelCom(String commentId) {
        RequestParams params = new RequestParams();
        params.put("commentid", commentId);
        startGetClientWithAtuhParams("/api/Community/DelHelpComments", params);
    }
    /**
     * Comment text is sent by POST with the post ID.
     */
    private void httpEvaHelp(String content) {
        RequestParams params = new RequestParams();
        params.put("Content", content);
        params.put("ID", ID);
        startPostClientWithAtuhParams("/api/Community/CommentHelp", params);
    }
}
