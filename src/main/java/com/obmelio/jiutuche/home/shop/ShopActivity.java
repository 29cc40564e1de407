/*
 * Shows one shop's products in a vertical list, with sort controls and pull-to-refresh. onCreate
 * reads the shop id and name from the intent, registers a receiver that closes the screen on a
 * "cart" broadcast, and init runs the first fetch. Every sort tap or refresh sets pageIndex to 1
 * and calls getData. getData picks one of two endpoints based on isFrom. onClientSuccess parses
 * the reply into shopProductData, and setData builds a fresh adapter whose item taps open
 * ProductDetailActivity with that product's ID.
 */
package com.obmelio.jiutuche.home.shop;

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
import com.obmelio.jiutuche.bean.ShopProductData;
import com.obmelio.jiutuche.home.ProductDetailActivity;
import com.obmelio.jiutuche.home.adapter.ShopSimpleAdapter;
import com.obmelio.jiutuche.util.GetStatusUtil;

import org.json.JSONObject;

public class ShopActivity extends BaseAppActivity {


    @BindView(R.id.im_back)
    ImageView imBack;
    @BindView(R.id.tv_title)
    TextView tvTitle;
    @BindView(R.id.im_right)
    ImageView imRight;
    @BindView(R.id.tv_general)
    TextView tvGeneral;
    @BindView(R.id.tv_sales)
    TextView tvSales;
    @BindView(R.id.tv_price)
    TextView tvPrice;
    @BindView(R.id.im_price)
    ImageView imPrice;
    @BindView(R.id.ll_price)
    LinearLayout llPrice;
    @BindView(R.id.tv_score)
    TextView tvScore;
    @BindView(R.id.product_list)
    RecyclerView productList;
    @BindView(R.id.product_fresh)
    SwipeRefreshLayout productFresh;
    private String shop_id = "";
    /**
     * Every fetch sends 1 here, because each caller resets it before getData and nothing in this
     * class increments it.
     */
    private int pageIndex = 1;
    /**
     * Each successful reply replaces this instance, and the adapter and item-click handler read
     * the current one.
     */
    private ShopProductData shopProductData = new ShopProductData();
    private ShopSimpleAdapter adapter;
    private LinearLayoutManager linearLayoutManager;
    private String name = "";
    /**
     * Sort mode sent as OrderType and used to pick the highlighted label: 0 and 1 for the general
     * and sales labels, 2 and 3 for the two price states, 4 for the score label.
     */
    private int SelectType = 0;
    /**
     * Left at the int default 0 until initEvent runs, and 0 makes getData call the
     * ProductsOfBusinessActually endpoint.
     */
    int isFrom;


    @Override
    protected int getContentViewLayoutID() {
        return R.layout.activity_shop;
    }

    @Override
    protected void initEvent() {
        // With no "from" extra this falls back to 1, which makes getData use ProductsOfBusiness.
        isFrom = getIntent().getIntExtra("from", 1);

    }

    @Override
    protected void onClientSuccess(String tag, JSONObject result) {
        hidenLoadingProgress();
        // Stops the pull-to-refresh spinner for every reply, whether or not its status is "1".
        if (productFresh != null)
            productFresh.setRefreshing(false);
        Log.e("Tag", "result----->" + result.toString());
        // Only status "1" updates the list; any other status leaves the old list in place and
        // shows the server's result text as a toast.
        if (GetStatusUtil.getStatus(result.toString()).equals("1")){
            switch (tag){
                case "/api/Home/ProductsOfBusiness":
                    // Both endpoints return the same ShopProductData shape, so both cases share
                    // the parse-and-display path.
                    shopProductData = new Gson().fromJson(result.toString(), ShopProductData.class);
                    setData();
                    break;
                case "/api/Home/ProductsOfBusinessActually":
                    shopProductData = new Gson().fromJson(result.toString(), ShopProductData.class);
                    setData();
                    break;
            }
        }else {
            showToast(this,GetStatusUtil.getResult(result.toString()));
        }
    }

    /**
     * Builds a new adapter on every reply instead of updating the old one, so the list always
     * shows exactly the latest result list.
     */
    private void setData() {
        adapter = new ShopSimpleAdapter(this,shopProductData.getResult());
        productList.setAdapter(adapter);
        adapter.setOnItemClick(new ShopSimpleAdapter.OnItemClick() {
            @Override
            public void OnItemClick(int position) {
                Intent intent = new Intent(ShopActivity.this, ProductDetailActivity.class);
                // The position indexes the same result list the adapter was built from, because
                // shopProductData is replaced just before setData runs.
                intent.putExtra("id",shopProductData.getResult().get(position).getID());
                intent.putExtra("type",1);
                startActivity(intent);
            }
        });
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ButterKnife.bind(this);
        shop_id = getIntent().getStringExtra("id");
        name = getIntent().getStringExtra("name");
        // Paired with unregisterReceiver in onDestroy.
        registerReceiver(receiver, new IntentFilter("cart"));
        init();
    }

    private void init(){

        tvTitle.setText(""+name);

        linearLayoutManager = new LinearLayoutManager(this,LinearLayoutManager.VERTICAL,false);
        productList.setLayoutManager(linearLayoutManager);
        // Runs the first fetch with SelectType 0 and pageIndex 1.
        getData();
        productFresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // A refresh reloads from the first page with the current sort mode kept.
                pageIndex = 1;
                getData();

            }
        });

    }



    @OnClick({R.id.im_back, R.id.tv_general, R.id.tv_sales, R.id.tv_score, R.id.ll_price})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.im_back:
                finish();
                break;
            case R.id.tv_general:
                // 综合
                if (SelectType != 0){
                    selectType(0);
                }

                break;
            case R.id.tv_sales:
                // 销量
                if (SelectType != 1){
                    selectType(1);
                }
                break;
            case R.id.ll_price:
                // 价格
                if (SelectType==2){
                    selectType(3);
                }else {
                    selectType(2);
                }
                break;
            case R.id.tv_score:
                // 评分
                if (SelectType != 4){
                    selectType(4);
                }
                break;
        }
    }

    /**
     * The new mode must be stored before getData, because getData sends SelectType as OrderType.
     * For example, tapping the sales label sends OrderType 1 with PageIndex 1.
     */
    private void selectType(int type) {
        SelectType = type;
        pageIndex = 1;
        getData();
        setSelectText(type);
    }

    private void setSelectText(int type) {
        // Clears every highlight and restores the default price image first, so only the chosen
        // label stays colored.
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

    private void getData(){
        showLoadingProgress(this);
        RequestParams params = new RequestParams();
        params.put("ID",shop_id);
        params.put("PageIndex",pageIndex);
        // One large page of 900 items is asked for, so a single reply fills the list.
        params.put("PageSize",900);
        params.put("OrderType",SelectType);
        if (isFrom==0){
            startGetClientWithAtuhParams("/api/Home/ProductsOfBusinessActually",params);
        }else {
            startGetClientWithAtuhParams("/api/Home/ProductsOfBusiness",params);

        }
    }

    private BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Any broadcast with the "cart" action closes this screen.
            finish();
        }
    };

    @Override
    protected void onDestroy() {
        super.onDestroy();
        unregisterReceiver(receiver);
    }
}
