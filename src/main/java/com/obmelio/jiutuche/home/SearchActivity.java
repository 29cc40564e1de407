/*
 * Runs a product keyword search: on creation it binds the views, attaches a watcher to the search
 * box and requests the saved search history. Every server reply returns through onClientSuccess
 * and is dispatched by its request path; history replies fill the history ListView, and keyword
 * replies fill the RecyclerView of products. The fields search_content, pageIndex and SelectType
 * are shared by every keyword request, so callers set them before calling getSearchData. Typing
 * sends requests with IsNeedSave false, while the search button, a history tap or a sort change go
 * through getSearchData with IsNeedSave true.
 */
package com.obmelio.jiutuche.home;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.google.gson.Gson;
import com.loopj.android.http.RequestParams;
import com.obmelio.jiutuche.R;
import com.obmelio.jiutuche.base.BaseAppActivity;
import com.obmelio.jiutuche.bean.SearchHistoryData;
import com.obmelio.jiutuche.bean.SearchResultData;
import com.obmelio.jiutuche.home.adapter.SearchHistoryAdapter;
import com.obmelio.jiutuche.home.adapter.SearchResultAdapter;
import com.obmelio.jiutuche.util.GetStatusUtil;

import org.json.JSONObject;

/**
 * 用户进入搜索界面
 * 查询历史记录显示
 * 进行搜索    关键字搜索结果
 * 对结果进行排序
 * 显示排序后的结果
 */
public class SearchActivity extends BaseAppActivity {


    @BindView(R.id.im_left)
    ImageView imLeft;
    @BindView(R.id.ed_search_content)
    EditText edSearchContent;
    @BindView(R.id.im_search)
    ImageView imSearch;
    @BindView(R.id.history_list)
    ListView historyList;
    @BindView(R.id.tv_clear)
    TextView tvClear;
    @BindView(R.id.ll_history)
    LinearLayout llHistory;
    @BindView(R.id.tv_general)
    TextView tvGeneral;
    @BindView(R.id.tv_sales)
    TextView tvSales;
    @BindView(R.id.tv_price)
    TextView tvPrice;
    @BindView(R.id.im_price)
    ImageView imPrice;
    @BindView(R.id.tv_score)
    TextView tvScore;
    @BindView(R.id.im_right)
    ImageView imRight;
    @BindView(R.id.re_title1)
    RelativeLayout reTitle1;
    @BindView(R.id.product_list)
    RecyclerView productList;
    @BindView(R.id.product_fresh)
    SwipeRefreshLayout productFresh;
    @BindView(R.id.ll_result)
    LinearLayout llResult;
    /**
     * Page number sent as PageIndex; the code here only ever sets it to 1.
     */
    private int pageIndex = 1;
    /**
     * Sort order sent as OrderType: 0 general, 1 sales, 2 and 3 the two price directions, 4 score.
     */
    private int SelectType = 0;//搜索方式
    private LinearLayoutManager linearLayoutManager;
    private SearchHistoryAdapter adapter;
    private SearchResultAdapter resultAdapter;
    private SearchHistoryData historyData = new SearchHistoryData();
    private SearchResultData searchResultData = new SearchResultData();
    /**
     * Current keyword, written by the text watcher, the search button and history taps, and read
     * by getSearchData.
     */
    private String search_content = "";


    @Override
    protected int getContentViewLayoutID() {
        return R.layout.activity_search;
    }

    @Override
    protected void initEvent() {

    }


    @Override
    protected void onClientSuccess(String url, JSONObject response) {
        // Hides the spinner before checking the status, so it is cleared for failed replies as
        // well.
        hidenLoadingProgress();
        Log.e("Tag", "---->" + response.toString());
        // Only a status of "1" is handled per path; any other status shows the server's result
        // message as a toast.
        if (GetStatusUtil.getStatus(response.toString()).equals("1")) {
            switch (url) {
                case "/api/Home/SearchHistory":
                    historyData = new Gson().fromJson(response.toString(), SearchHistoryData.class);
                    setHistoyyData();
                    break;
                case "/api/Home/ProductsOfKeyword":
                    llResult.setVisibility(View.VISIBLE);
                    searchResultData = new Gson().fromJson(response.toString(), SearchResultData.class);
                    setResultData();
                    break;
                // A successful delete needs no UI work here, because deleteHistory has already
                // cleared the list locally.
                case "/api/Home/DeleteSearchHistory":

                    break;
            }
        } else {
            showToast(SearchActivity.this, GetStatusUtil.getResult(response.toString()));
        }

    }

    /**
     * Builds a new layout manager and adapter on each reply, so every reply replaces the shown
     * results rather than appending to them.
     */
    private void setResultData() {
        linearLayoutManager = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);
        productList.setLayoutManager(linearLayoutManager);
        resultAdapter = new SearchResultAdapter(this, searchResultData.getResult());
        productList.setAdapter(resultAdapter);
        resultAdapter.setOnItemClick(new SearchResultAdapter.OnItemClick() {
            @Override
            public void OnItemClick(int position) {
                Intent intent = new Intent(SearchActivity.this, ProductDetailActivity.class);
                // Reads searchResultData when the click happens, so the position maps into the
                // most recent reply.
                intent.putExtra("id", searchResultData.getResult().get(position).getID());
                startActivity(intent);
            }
        });
    }

    /**
     * Binds the history entries and makes a tap on one run a saved search for that keyword from
     * page 1.
     */
    private void setHistoyyData() {
        adapter = new SearchHistoryAdapter(this, historyData);
        historyList.setAdapter(adapter);
        historyList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                pageIndex = 1;
                llHistory.setVisibility(View.GONE);
                search_content = historyData.getResult().get(position);
                // setText fires the search box's TextWatcher, so this sends an unsaved request
                // before getSearchData sends the saved one.
                edSearchContent.setText(search_content);
                getSearchData();

            }
        });
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Binding must come before init, which attaches a listener to the bound edSearchContent.
        ButterKnife.bind(this);
        init();
        getHistoryData();
    }

    private void init() {
        edSearchContent.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                Log.e("Tag", "change--->" + s.toString());
                search_content = s.toString();
                // An empty box sends nothing and leaves the history panel as it is.
                if (search_content.length() != 0) {
                    llHistory.setVisibility(View.GONE);
                    RequestParams params = new RequestParams();
                    params.put("PageIndex", pageIndex);
                    params.put("PageSize", 10);
                    params.put("OrderType", SelectType);
                    params.put("Keyword", search_content);
                    // IsNeedSave false keeps keystroke searches out of the saved history; only
                    // getSearchData sends true.
                    params.put("IsNeedSave", false);
                    startGetClientWithAtuhParams("/api/Home/ProductsOfKeyword", params);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
    }

    @OnClick({R.id.im_left, R.id.tv_clear, R.id.tv_general, R.id.tv_sales, R.id.tv_price, R.id.tv_score, R.id.im_search})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.im_left:
                finish();
                break;
            case R.id.im_search:
                // The button reads the box directly, so it searches whatever text is there even if
                // no watcher event fired.
                search_content = edSearchContent.getText().toString();
                if (search_content.length() != 0) {
                    pageIndex = 1;
                    llHistory.setVisibility(View.GONE);
                    getSearchData();
                }
                break;
            case R.id.tv_clear:
                deleteHistory();
                break;
            case R.id.tv_general:
                if (SelectType != 0)
                    selectType(0);
                break;
            // Price toggles between 2 and 3: from 2 it goes to 3; from 0, 1, 3 or 4 it goes to 2.
            // For example, tapping twice from general gives 2 and then 3.
            case R.id.tv_price:
                if (SelectType == 2) {
                    selectType(3);
                } else {
                    selectType(2);
                }
                break;

            case R.id.tv_sales:
                if (SelectType != 1)
                    selectType(1);
                break;
            case R.id.tv_score:
                if (SelectType != 4)
                    selectType(4);
                break;

        }
    }

    /**
     * Sets SelectType and pageIndex before getSearchData because the request reads both fields.
     */
    private void selectType(int type) {
        SelectType = type;
        pageIndex = 1;
        getSearchData();
        setSelectText(type);
    }

    private void setSelectText(int type) {
        // Resetting all labels first leaves exactly one highlighted label and puts the price arrow
        // back to neutral for non-price types.
        resetTextColor();
        switch (type) {
            case 0:
                tvGeneral.setTextColor(getResources().getColor(R.color.colorPrimary));
                break;
            case 1:
                tvSales.setTextColor(getResources().getColor(R.color.colorPrimary));
                break;
            case 2:
                tvPrice.setTextColor(getResources().getColor(R.color.colorPrimary));
                imPrice.setImageResource(R.mipmap.shang);
                break;
            case 3:
                tvPrice.setTextColor(getResources().getColor(R.color.colorPrimary));
                imPrice.setImageResource(R.mipmap.xia);
                break;
            case 4:
                tvScore.setTextColor(getResources().getColor(R.color.colorPrimary));
                break;
        }
    }

    private void resetTextColor() {
        tvGeneral.setTextColor(getResources().getColor(R.color.gray_normal));
        tvSales.setTextColor(getResources().getColor(R.color.gray_normal));
        tvPrice.setTextColor(getResources().getColor(R.color.gray_normal));
        tvScore.setTextColor(getResources().getColor(R.color.gray_normal));
        imPrice.setImageResource(R.mipmap.price);
    }

    /**
     * 加载历史数据
     */
    private void getHistoryData() {
        // Uses the request without parameters; the reply arrives in onClientSuccess under the
        // SearchHistory path.
        showLoadingProgress(this);
        startGetClientWithAtuh("/api/Home/SearchHistory");
    }

    /**
     * 搜索结果
     */
    private void getSearchData() {
        showLoadingProgress(this);
        RequestParams params = new RequestParams();
        params.put("PageIndex", pageIndex);
        params.put("PageSize", 10);
        params.put("OrderType", SelectType);
        params.put("Keyword", search_content);
        // Saved searches are the ones kept on the server's history list.
        params.put("IsNeedSave", true);
        startGetClientWithAtuhParams("/api/Home/ProductsOfKeyword", params);
    }

    /**
     * 清空历史搜索数据
     */

    private void deleteHistory() {
        // adapter is null until a history reply has arrived, so the local clear is skipped in that
        // case.
        if (adapter != null) {
            adapter.clearData();
        }
        // The server delete is sent regardless of local state, and the list is cleared without
        // waiting for the reply.
        startGetClientWithAtuh("/api/Home/DeleteSearchHistory");

    }
}
