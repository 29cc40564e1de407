/*
 * Shows the details of one order: business, consignee, amounts, products and, when the order asks
 * for one, the invoice. The order id comes from the launching intent and is sent to the
 * order-detail endpoint. The parsed response fills the views and a product list whose rows open
 * product details. The screen also listens for REFRESH_Order, so actions confirmed in
 * OrderFragment make it reload.
 */
package com.obmelio.jiutuche.order;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.google.gson.Gson;
import com.loopj.android.http.RequestParams;
import com.obmelio.jiutuche.R;
import com.obmelio.jiutuche.adapter.OrderInfoAdapter;
import com.obmelio.jiutuche.base.BaseAppActivity;
import com.obmelio.jiutuche.bean.OrderInfoBean;
import com.obmelio.jiutuche.home.ProductDetailActivity;
import com.obmelio.jiutuche.util.Config;
import com.obmelio.jiutuche.util.MyEventBus;
import com.obmelio.jiutuche.util.MyListView;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONObject;

/**
 * 订单详情
 */

public class OrderInfoActivity extends BaseAppActivity {
    @BindView(R.id.iv_image)
    ImageView ivImage;
    @BindView(R.id.tv_Bus_name)
    TextView tvBusName;
    @BindView(R.id.my_list_view)
    MyListView myListView;
    @BindView(R.id.im_back)
    ImageView imBack;
    @BindView(R.id.tv_name)
    TextView tvName;
    @BindView(R.id.tv_address)
    TextView tvAddress;
    @BindView(R.id.tv_price)
    TextView tvPrice;
    @BindView(R.id.tv_phone)
    TextView tvPhone;
    @BindView(R.id.tv_postage)
    TextView tvPostage;
    @BindView(R.id.tv_balance)
    TextView tvBalance;
    @BindView(R.id.tv_all_price)
    TextView tvAllPrice;
    @BindView(R.id.tv_title)
    TextView tvTitle;
    @BindView(R.id.tv_center)
    TextView tvCenter;
    @BindView(R.id.im_right)
    ImageView imRight;
    @BindView(R.id.tv_right)
    TextView tvRight;
    @BindView(R.id.tv_right2)
    TextView tvRight2;
    @BindView(R.id.im_right_left)
    ImageView imRightLeft;
    @BindView(R.id.tv_fapiao_type)
    TextView tvFapiaoType;
    @BindView(R.id.tv_fapiao_name)
    TextView tvFapiaoName;
    @BindView(R.id.tv_fapiao_num)
    TextView tvFapiaoNum;
    @BindView(R.id.id_fapiao_num_ll)
    LinearLayout idFapiaoNumLl;
    @BindView(R.id.id_fapiao_ll)
    LinearLayout idFapiaoLl;
    OrderInfoAdapter adapter;
    /**
     * Taken from the intent extras in initEvent and sent with every detail request. It stays null
     * if the intent has no extras.
     */
    private String OrderID;
    OrderInfoBean bean;


    /**
     * Only the order-detail endpoint is handled. Any status other than 1 shows the server's Result
     * text, and parse errors are printed and swallowed after the spinner is hidden.
     */
    @Override
    protected void onClientSuccess(String url, JSONObject json) {
        hidenLoadingProgress();
        try {
            int status = json.getInt("Status");
            if (status == 1) {
                switch (url) {
                    case "/api/Home/OrderDetail":
                        getSuccess(json.toString());
                        break;
                }
            } else {
                    showToast(this, json.getString("Result"));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected int getContentViewLayoutID() {
        return R.layout.activity_order_info;
    }

    @Override
    protected void initEvent() {
        try {
            // A missing "OrderID" key gives an empty string. Missing extras throw, and the
            // exception is caught here.
            OrderID = getIntent().getExtras().getString("OrderID", "");
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Once registered, a REFRESH_Order posted after a confirm, cancel or delete in
        // OrderFragment reloads this screen. onDestroy unregisters it.
        EventBus.getDefault().register(OrderInfoActivity.this);
        tvTitle.setText("订单详情");
        showLoadingProgress(this);
        httpGetInfo();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void EventBus(MyEventBus message) {
        if (message.tag == Config.REFRESH_Order) {
            showLoadingProgress(this);
            httpGetInfo();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(OrderInfoActivity.this);
    }

    /**
     * Every load parses the whole response again and rebuilds the views from it. Amounts are shown
     * with a yuan sign as the prefix.
     */
    private void getSuccess(String json) {
        bean = new Gson().fromJson(json, OrderInfoBean.class);
        tvBusName.setText(bean.getResult().getBuinessName());
        tvName.setText(bean.getResult().getConsignee().getName());
        tvAddress.setText(bean.getResult().getConsignee().getAddress());
        tvPhone.setText(bean.getResult().getConsignee().getPhone());
        tvPrice.setText("￥" + bean.getResult().getPriceTotal());//总计
        tvPostage.setText("￥" + bean.getResult().getPostage());//邮费
        tvBalance.setText("￥" + bean.getResult().getUseBalance());//使用的余额
        // A new adapter is built on each load. The flag from isApplyRefundOpen is passed to it
        // along with the products.
        adapter = new OrderInfoAdapter(bean.getResult().getProducts(), this, bean.getResult().isApplyRefundOpen());
        myListView.setAdapter(adapter);
        myListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent(OrderInfoActivity.this, ProductDetailActivity.class);
                // The clicked position indexes the product list of the latest parsed response. Its
                // ProductSpecID is passed under the key "id".
                intent.putExtra("id", bean.getResult().getProducts().get(position).getProductSpecID());
                startActivity(intent);
            }
        });
        // The invoice block is made visible only when the order needs an invoice. The tax-number
        // row is hidden when that number is null or empty.
        if (bean.getResult().isNeedInvoice()) {//需要发票
            idFapiaoLl.setVisibility(View.VISIBLE);
            tvFapiaoType.setText(bean.getResult().getInvoiceType());
            tvFapiaoName.setText(bean.getResult().getName());
            if(!TextUtils.isEmpty(bean.getResult().getTaxNumber())){
                tvFapiaoNum.setText(bean.getResult().getTaxNumber());
            } else {
                idFapiaoNumLl.setVisibility(View.GONE);
            }

        }
    }

    /**
     * Sends OrderID as it stands, which may be an empty string or null.
     */
    private void httpGetInfo() {
        RequestParams params = new RequestParams();
        params.put("OrderID", OrderID);
        startGetClientWithAtuhParams("/api/Home/OrderDetail", params);
    }


    @OnClick(R.id.im_back)
    public void onViewClicked() {
        finish();
    }
}
