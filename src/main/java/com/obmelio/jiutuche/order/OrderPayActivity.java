/*
 * Shows one order fetched from the server and lets the user pay it from account balance, Alipay or
 * WeChat Pay. initEvent reads the order ID, registers the WeChat API and requests the order
 * detail, and onClientSuccess routes each server reply by its endpoint path. getSuccess stores the
 * parsed order in bean, which the balance toggle and the success screens read later, so they
 * depend on the detail request having succeeded first. The confirm button leads either to a
 * password dialog (balance pays everything) or to a pay-type chooser that ends in startPay. Each
 * payment outcome handled here posts a refresh-order event and closes the screen.
 */
package com.obmelio.jiutuche.order;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.google.gson.Gson;
import com.loopj.android.http.RequestParams;
import com.obmelio.jiutuche.R;
import com.obmelio.jiutuche.adapter.OrderInfoAdapter;
import com.obmelio.jiutuche.base.BaseAppActivity;
import com.obmelio.jiutuche.bean.OrderInfoBean;
import com.obmelio.jiutuche.bean.WeiXinPayData;
import com.obmelio.jiutuche.home.PaySuccessActivity;
import com.obmelio.jiutuche.util.Config;
import com.obmelio.jiutuche.util.GetStatusUtil;
import com.obmelio.jiutuche.util.MyEventBus;
import com.obmelio.jiutuche.util.MyListView;
import com.tencent.mm.sdk.modelpay.PayReq;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.cytador.alipay.AlipayTool;
import com.cytador.tools.MD5;
import com.cytador.tools.NumberFormatToString;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONObject;

public class OrderPayActivity extends BaseAppActivity {
    @BindView(R.id.im_back)
    ImageView imBack;
    @BindView(R.id.tv_title)
    TextView tvTitle;
    @BindView(R.id.tv_phone)
    TextView tvPhone;
    @BindView(R.id.tv_detail_address)
    TextView tvDetailAddress;
    @BindView(R.id.tv_bei_zhu)
    TextView tvBeiZhu;
    @BindView(R.id.ll_bei_zhu)
    LinearLayout llBeiZhu;
    @BindView(R.id.tv_name)
    TextView tvName;
    @BindView(R.id.im_right)
    ImageView imRight;
    @BindView(R.id.tv_all_price)
    TextView tvAllPrice;
    @BindView(R.id.tv1)
    TextView tv1;
    @BindView(R.id.im1)
    ImageView im1;
    @BindView(R.id.re_commit)
    RelativeLayout reCommit;
    @BindView(R.id.ll_address_you)
    LinearLayout llAddressYou;
    @BindView(R.id.ll_address_no)
    RelativeLayout llAddressNo;
    @BindView(R.id.tv_right)
    TextView tvRight;
    @BindView(R.id.my_list_view)
    MyListView myListView;
    @BindView(R.id.tv_send_price)
    TextView tvSendPrice;
    @BindView(R.id.tv_all_balance)
    TextView tvAllBalance;
    @BindView(R.id.im_balance_select)
    ImageView imBalanceSelect;
    @BindView(R.id.tv_total_price)
    TextView tvTotalPrice;
    @BindView(R.id.tv_right2)
    TextView tvRight2;
    @BindView(R.id.im_right_left)
    ImageView imRightLeft;
    @BindView(R.id.tv_balance_price)
    TextView tvBalancePrice;
    @BindView(R.id.tv_ok)
    TextView tvOk;
    @BindView(R.id.tv_fapiao_name)
    TextView tvFapiaoName;
    @BindView(R.id.tv_fapiao_num)
    TextView tvFapiaoNum;
    @BindView(R.id.id_fapiao_ll)
    LinearLayout idFapiaoLl;
    @BindView(R.id.id_fapiao_num_ll)
    LinearLayout idFapiaoNumLl;
    @BindView(R.id.tv_fapiao_type)
    TextView tvFapiaoType;

    /**
     * Order ID taken from the "OrderID" intent extra and sent with every request; it stays empty
     * if the extra is missing.
     */
    String ID = "";
    private boolean isUseBalance = false;//是否使用余额
    /**
     * Only read when isUseBalance is true; setIsUseBalance recomputes it each time balance is
     * switched on and leaves it stale when switched off.
     */
    private boolean isAllCount = false;//是否全部用余额结算

    /**
     * Set in startPay so the later PayOrder reply knows whether to build an Alipay or a WeChat
     * request.
     */
    private int payType = 0;//0->支付宝。 1-》微信
    private String address_id = "";//选择地址的地址id
    private WeiXinPayData weiXinPayData = new WeiXinPayData();//微信支付所需数据

    /**
     * Replies are only acted on when Status is 1; otherwise the server's Result text is shown. Any
     * exception, such as a missing key, is printed and swallowed, leaving the screen as it was.
     */
    @Override
    protected void onClientSuccess(String method, JSONObject result) {
        hidenLoadingProgress();
        try {
            int status = result.getInt("Status");
            if (status == 1) {
                switch (method) {
                    case "/api/Home/PayOrder":
                        //类型0->支付宝。 1-》微信
                        if (payType == 0) {
                            // The Alipay order string is pulled out of the reply by GetStatusUtil
                            // and handed straight to AlipayTool.
                            createAlipay(GetStatusUtil.getResult(result.toString()));
                        } else if (payType == 1) {
                            // The whole reply is parsed, replacing the empty instance created with
                            // the field.
                            weiXinPayData = new Gson().fromJson(result.toString(), WeiXinPayData.class);
                            sendWeiXin(weiXinPayData);
                        }
                        break;
                    case "/api/Home/OrderDetail":
                        getSuccess(result.toString());
                        break;
                    case "/api/Home/PayOrderUseBalance":
                        showToast(this, "支付完成");
                        Intent intent1 = new Intent(this, PaySuccessActivity.class);
                        // bean comes from the earlier detail reply; the success screen gets the
                        // order total, not the amount deducted from balance.
                        intent1.putExtra("price", bean.getResult().getPriceTotal());
                        startActivity(intent1);
                        EventBus.getDefault().post(new MyEventBus(Config.REFRESH_Order));
                        finish();
                        break;
                }
            } else {
                showToast(this, result.getString("Result"));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Null until the OrderDetail reply is parsed; the balance toggle is guarded against that.
     */
    OrderInfoBean bean;

    OrderInfoAdapter adapter;

    //获取成功，展示数据
    private void getSuccess(String s) {
        bean = new Gson().fromJson(s, OrderInfoBean.class);
        tvPhone.setText(bean.getResult().getConsignee().getPhone());
        tvDetailAddress.setText(bean.getResult().getConsignee().getAddress());
        tvName.setText(bean.getResult().getConsignee().getName());
        tvAllPrice.setText("￥" + bean.getResult().getPriceTotal());
        tvSendPrice.setText("￥" + bean.getResult().getPostage());  //邮费
        tvAllBalance.setText("￥" + bean.getResult().getBalance());//总的余额
        tvTotalPrice.setText("￥" + bean.getResult().getUseThirdPay());
        // An empty remark is shown as "无" rather than a blank line.
        if (bean.getResult().getBeiZhu().isEmpty()) {
            tvBeiZhu.setText("无");
        } else {
            tvBeiZhu.setText(bean.getResult().getBeiZhu());
        }
        adapter = new OrderInfoAdapter(bean.getResult().getProducts(), this, bean.getResult().isApplyRefundOpen());
        myListView.setAdapter(adapter);

        // The invoice block is only filled when the order needs one; its tax-number row is hidden
        // when that number is blank.
        if (bean.getResult().isNeedInvoice()) {
            idFapiaoLl.setVisibility(View.VISIBLE);
            tvFapiaoType.setText(bean.getResult().getInvoiceType());
            tvFapiaoName.setText(bean.getResult().getName());
            if (!TextUtils.isEmpty(bean.getResult().getTaxNumber())) {
                tvFapiaoNum.setText(bean.getResult().getTaxNumber());
            } else {
                idFapiaoNumLl.setVisibility(View.GONE);
            }
        }
    }

    @Override
    protected int getContentViewLayoutID() {
        return R.layout.activity_order_pay;
    }

    @Override
    protected void initEvent() {
        tvTitle.setText("支付订单");
        try {
            // If the intent has no extras the call throws, the exception is caught and ID stays
            // empty.
            ID = getIntent().getExtras().getString("OrderID", "");
        } catch (Exception e) {
            e.printStackTrace();
        }
        // msgApi and appID belong to the base class; registration happens here so a later WeChat
        // request can be sent.
        msgApi = WXAPIFactory.createWXAPI(this, null);
        msgApi.registerApp(appID);
        // The progress indicator is hidden again in onClientSuccess when the detail reply arrives.
        showLoadingProgress(this);
        httpGetInfo();
    }

    //获取订单详情
    private void httpGetInfo() {
        RequestParams params = new RequestParams();
        params.put("OrderID", ID);
        startGetClientWithAtuhParams("/api/Home/OrderDetail", params);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ButterKnife.bind(this);
    }

    @OnClick({R.id.im_back, R.id.im_balance_select, R.id.tv_ok})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.im_back:
                finish();
                break;
            case R.id.im_balance_select:
                if (bean != null) {
                    setIsUseBalance();
                }
                break;
            case R.id.tv_ok:
                // Without the isPayPwd flag in preferences no payment path opens at all, not even
                // a purely third-party one. With balance on and covering everything, the password
                // dialog leads to payEvent and BalancePay; in every other case the chooser leads
                // to AlipayOrWechatPay and startPay.
                boolean isPay = sp.getBoolean("isPayPwd", false);
                if (isPay) {
                    if (isUseBalance) {
                        if (isAllCount) {
                            showPayPsw();
                        } else {
                            showPayTypeSelect();
                        }
                    } else {
                        showPayTypeSelect();
                    }
                } else {
                    showToast(this, "请先去帐号管理设置支付密码");
                }
                break;
        }
    }

    /**
     * Called with the pay way chosen in the base class's selection dialog.
     */
    @Override
    protected void AlipayOrWechatPay(int payWay) {
        super.AlipayOrWechatPay(payWay);
        startPay(payWay);
    }

    @Override
    protected void payEvent(String pwd) {
        super.payEvent(pwd);
        BalancePay(pwd);
    }

    //余额支付
    private void BalancePay(String pwd) {
        showLoadingProgress(this);
        RequestParams params = new RequestParams();
        params.put("OrderID", ID);
        // Only the MD5 hash of the password is sent.
        params.put("PayPassword", MD5.Md5(pwd));
        startPostClientWithAtuhParams("/api/Home/PayOrderUseBalance", params);
    }

    //设置是否使用余额
    private void setIsUseBalance() {
        // Toggles balance use and recomputes the split shown on screen. Example: UseThirdPay 80
        // and Balance 100 give balance ￥80, total ￥0, isAllCount true; UseThirdPay 150 and Balance
        // 100 give balance 100 and total 150 − 100 = 50, passed through NumberFormat2.
        if (isUseBalance) {
            isUseBalance = false;
            imBalanceSelect.setImageResource(R.mipmap.not_set_default);
            tvBalancePrice.setText("¥0");
            tvTotalPrice.setText("￥" + bean.getResult().getUseThirdPay());
        } else {
            isUseBalance = true;
            imBalanceSelect.setImageResource(R.mipmap.set_default);
            //判断余额是否大于总数
            if (bean.getResult().getUseThirdPay() <= bean.getResult().getBalance()) {
                tvBalancePrice.setText("￥" + bean.getResult().getUseThirdPay());
                tvTotalPrice.setText("￥0");
                isAllCount = true;
            } else {
                isAllCount = false;
                tvBalancePrice.setText("¥" + setIntData(bean.getResult().getBalance()));
                tvTotalPrice.setText("¥" + NumberFormatToString.NumberFormat2(bean.getResult().getUseThirdPay() - bean.getResult().getBalance()));
            }
        }
    }

    //去支付
    private void startPay(int Type) {
        showLoadingProgress(this);
        payType = Type;
        RequestParams params = new RequestParams();
        params.put("OrderID", ID);
        // The server is told whether to deduct balance first; the third-party part is whatever
        // remains.
        params.put("UseBalance", isUseBalance);
        params.put("ThirdPayType", Type);
        startGetClientWithAtuhParams("/api/Home/PayOrder", params);
    }

    //创建支付
    private void createAlipay(String s) {
        AlipayTool alipayTool = new AlipayTool(this);
        // success() does nothing; navigation happens in aftersuccess().
        alipayTool.setPayResultListener(new AlipayTool.payResultListener() {
            @Override
            public void success() {

            }

            @Override
            public void aftersuccess() {
                Log.e("Tag", "支付成功的操作");
                Intent intent = new Intent(OrderPayActivity.this, PaySuccessActivity.class);
                intent.putExtra("price", bean.getResult().getPriceTotal());
                startActivity(intent);
                EventBus.getDefault().post(new MyEventBus(Config.REFRESH_Order));
                finish();
            }

            @Override
            public void failure() {
                Log.e("Tag", "支付失败");
                EventBus.getDefault().post(new MyEventBus(Config.REFRESH_Order));
                finish();
            }
        });
        alipayTool.pay(s);
    }

    /**
     * Lets another screen close this one by posting Config.Close_Order_pay; the order list is
     * refreshed first.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void EventBus(MyEventBus message) {
        if (message.tag == Config.Close_Order_pay) {
            EventBus.getDefault().post(new MyEventBus(Config.REFRESH_Order));
            finish();
        }
    }

    //调起微信支付
    private void sendWeiXin(WeiXinPayData data) {
        Log.e("package----->", data.getResult().getPackageX());
        PayReq request = new PayReq();
        request.appId = data.getResult().getAppId();
        request.partnerId = data.getResult().getPartnerId();
        request.prepayId = data.getResult().getPrepayId();
        request.packageValue = data.getResult().getPackageX();
        request.nonceStr = data.getResult().getNonceStr();
        request.timeStamp = data.getResult().getTimeStamp();
        request.sign = data.getResult().getSign();
        // The screen closes right after handing the request to WeChat and posts a refresh without
        // waiting for any payment result.
        msgApi.sendReq(request);
        EventBus.getDefault().post(new MyEventBus(Config.REFRESH_Order));
        finish();
    }


}
