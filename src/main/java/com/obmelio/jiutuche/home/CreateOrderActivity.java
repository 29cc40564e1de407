/*
 * Runs checkout for a cart. It fetches an order preview and shows the shops, products, postage,
 * balance and address, then collects per-shop remarks and invoice details. It creates the order
 * and pays it by balance, Alipay or WeChat. Every server reply comes back through onClientSuccess,
 * which dispatches on the request path, so each step starts a request and the next step runs from
 * its reply. State carried between steps lives in fields: the preview, the chosen address id, the
 * created order id, the balance toggle and isAllCount. countLastPrice rewrites isAllCount on every
 * call, and it decides between the pay password and a third-party payment.
 */
package com.obmelio.jiutuche.home;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.ExpandableListView;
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
import com.obmelio.jiutuche.base.BaseAppActivity;
import com.obmelio.jiutuche.bean.CreateOrderData;
import com.obmelio.jiutuche.bean.WeiXinPayData;
import com.obmelio.jiutuche.home.adapter.CreateOrderAdapter;
import com.obmelio.jiutuche.login.LoginActivity;
import com.obmelio.jiutuche.mine.address.AddressListActivity;
import com.obmelio.jiutuche.util.GetStatusUtil;
import com.obmelio.jiutuche.util.NestedExpandaleListView;
import com.tencent.mm.sdk.modelpay.PayReq;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.cytador.alipay.AlipayTool;
import com.cytador.tools.DEScoder;
import com.cytador.tools.MD5;

import java.io.UnsupportedEncodingException;

import org.apache.http.entity.StringEntity;
import org.apache.http.message.BasicHeader;
import org.json.JSONObject;

public class CreateOrderActivity extends BaseAppActivity {

    @BindView(R.id.im_back)
    ImageView imBack;
    @BindView(R.id.tv_title)
    TextView tvTitle;
    @BindView(R.id.tv_name)
    TextView tvName;
    @BindView(R.id.tv_phone)
    TextView tvPhone;
    @BindView(R.id.tv_detail_address)
    TextView tvDetailAddress;
    @BindView(R.id.tv1)
    TextView tv1;
    @BindView(R.id.im1)
    ImageView im1;
    @BindView(R.id.tv_balance_price)
    TextView tvBalancePrice;
    @BindView(R.id.im_point)
    ImageView imPoint;
    @BindView(R.id.tv_total_price)
    TextView tvTotalPrice;
    @BindView(R.id.tv_ok)
    TextView tvOk;
    @BindView(R.id.re_commit)
    RelativeLayout reCommit;
    @BindView(R.id.im_right)
    ImageView imRight;
    @BindView(R.id.ll_address_you)
    LinearLayout llAddressYou;
    @BindView(R.id.ll_address_no)
    RelativeLayout llAddressNo;
    @BindView(R.id.product_list)
    NestedExpandaleListView productList;
    @BindView(R.id.tv_count_price)
    TextView tvCountPrice;
    @BindView(R.id.re_main)
    RelativeLayout reMain;
    @BindView(R.id.tv_all_price)
    TextView tvAllPrice;
    @BindView(R.id.tv_all_balance)
    TextView tvAllBalance;
    @BindView(R.id.im_balance_select)
    ImageView imBalanceSelect;
    @BindView(R.id.tv_fapiao_type)
    TextView tvFapiaoType;
    @BindView(R.id.im_fapiao_select)
    ImageView imFapiaoSelect;
    @BindView(R.id.ll_fapiao)
    LinearLayout llFapiao;
    @BindView(R.id.tv_send_price)
    TextView tvSendPrice;
    @BindView(R.id.ll_shuihao)
    LinearLayout llShuihao;
    /**
     * Address sent with preview and order requests. Empty means none is chosen: order submission
     * is blocked and the preview request omits AddressID.
     */
    private String address_id = "";
    @BindView(R.id.ed_fapiao_name)
    EditText edFapiaoName;
    @BindView(R.id.ed_fapiao_num)
    EditText edFapiaoNum;
    private CreateOrderAdapter adapter;

    /**
     * Replaced wholesale by each OrderPreview reply; most methods read its getResult() afterwards.
     */
    private CreateOrderData data = new CreateOrderData();
    /**
     * Whether the balance is deducted. It survives preview reloads because setData recomputes the
     * total with it.
     */
    private boolean isUseBalance = false;
    /**
     * True when the amount due after the last countLastPrice call is zero or less. The balance
     * then pays the order alone and the pay-password path is used instead of Alipay or WeChat.
     */
    private boolean isAllCount = false;
    /**
     * Id returned by order creation; balance and third-party payment requests send it.
     */
    private String orderid = "";

    /**
     * 0 for Alipay, 1 for WeChat. startPay sets it so the PayOrder reply knows which SDK to
     * launch.
     */
    private int payType = 0;
    private WeiXinPayData weiXinPayData = new WeiXinPayData();
    private boolean is_Fapiao = false;
    /**
     * Sent as the Type of every remark entry: 2 with an invoice, 0 without. Set in getBeizhu.
     */
    private int all_type = 0;
    private int fapiao_type = 0;//0个人1公司

    @Override
    protected int getContentViewLayoutID() {
        return R.layout.activity_create_order;
    }

    @Override
    protected void onClientSuccess(String url, JSONObject obj) {
        hidenLoadingProgress();
        Log.e("Tag", "---->" + obj.toString());
        String status = GetStatusUtil.getStatus(obj.toString());
        // "1" is success, and replies are then dispatched on the request path.
        if (status.equals("1")) {
            switch (url) {
                case "/api/Home/OrderPreview"://结算
                    this.data = new Gson().fromJson(obj.toString(), CreateOrderData.class);
                    setData();
                    break;
                case "/api/User/SetPayPassword"://设置支付密码
                    showToast(this, "设置完成");
                    // Updated locally so the next submit goes straight to creating the order
                    // instead of asking for a password again.
                    this.data.getResult().setIsPayPasswordSeted(true);
                    break;
                case "/api/Home/PayOrderUseBalance"://余额支付
                    showToast(this, "支付完成");
                    Intent intent_ba = new Intent(this, PaySuccessActivity.class);
                    // The price passed is product plus postage, with no balance subtracted.
                    intent_ba.putExtra("price", getPayLastPrice());
                    startActivity(intent_ba);
                    finish();
                    break;
                case "/api/VerifyCode/Send"://验证码发送成功
                    showToast(this, "发送成功");
                    break;
                case "/api/User/ChangePayPassword"://修改支付密码
                    showToast(this, "修改成功");
                    break;

                case "/api/Home/PayOrder"://调起支付
                    // payType was stored by startPay before this request; values other than 0 and
                    // 1 launch nothing.
                    if (payType == 0) {
                        createAlipay(GetStatusUtil.getResult(obj.toString()));
                    } else if (payType == 1) {
                        weiXinPayData = new Gson().fromJson(obj.toString(), WeiXinPayData.class);
                        sendWeiXin(weiXinPayData);
                    }
                    break;
                // Order creation is the only request made here whose path is not among the cases,
                // so its reply lands here. The id is kept for payment, a "fresh" broadcast goes
                // out, and payment begins.
                default://生成订单
                    orderid = GetStatusUtil.getResult(obj.toString());
                    Intent intent_fre = new Intent("fresh");
                    sendBroadcast(intent_fre);
                    setCreateEvent();
                    break;
            }
        } else if (status.equals("40001")) {
            showToast(this, GetStatusUtil.getResult(obj.toString()));
            Intent intent_log=new Intent(this, LoginActivity.class);
            startActivity(intent_log);
            finish();
        } else {
            showToast(this, GetStatusUtil.getResult(obj.toString()));
        }
    }


    /**
     * Full order amount, product total plus postage. It is also stored in the static
     * HomeFragment.last_price for screens opened after payment.
     */
    private double getPayLastPrice() {
        double price = data.getResult().getProductTotal() + data.getResult().getPostageTotal();
        HomeFragment.last_price = price;
        return price;
    }

    /**
     * Receives the entered pay password from the base activity and pays the created order from the
     * balance.
     */
    @Override
    protected void payEvent(String pwd) {
        super.payEvent(pwd);
        BalancePay(pwd);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pairs with registerReceiver in onCreate.
        unregisterReceiver(receiver);
    }

    /**
     * Receives a newly chosen pay password from the base activity and forwards it to setPassEvent.
     */
    @Override
    protected void setEvent(String pswss) {
        super.setEvent(pswss);
        setPassEvent(pswss);
    }

    private void setPassEvent(String pswss) {
        showLoadingProgress(this);
        RequestParams params = new RequestParams();
        // Only the MD5 hash of the password is sent, here and in the other password requests.
        params.put("payPassword", MD5.Md5(pswss));
        startPostClientWithAtuhParams("/api/User/SetPayPassword", params);
    }

    /**
     * Changes the pay password using an SMS code; the reply is handled under ChangePayPassword.
     */
    @Override
    protected void resetEvent(String tel, String messcode, String pswss) {
        super.resetEvent(tel, messcode, pswss);
        showLoadingProgress(this);
        RequestParams params = new RequestParams();
        params.put("code", messcode);
        params.put("payPassword", MD5.Md5(pswss));
        startPostClientWithAtuhParams("/api/User/ChangePayPassword", params);
    }

    private void BalancePay(String pwd) {
        showLoadingProgress(this);
        RequestParams params = new RequestParams();
        params.put("OrderID", orderid);
        params.put("PayPassword", MD5.Md5(pwd));
        startPostClientWithAtuhParams("/api/Home/PayOrderUseBalance", params);
    }

    /**
     * Runs right after order creation. When the balance covers everything, the balance is paid
     * with the pay password, and setting one is asked for first if none exists. Otherwise the
     * payment type chooser is shown.
     */
    private void setCreateEvent() {
        if (isAllCount) {
            if (data.getResult().isIsPayPasswordSeted()) {
                showPayPsw();
            } else {
                showSetPsw();
            }
        } else {
            showPayTypeSelect();
        }
    }

    /**
     * Receives the chosen type, 0 for Alipay or 1 for WeChat, which is how startPay and the
     * PayOrder reply read it.
     */
    @Override
    protected void AlipayOrWechatPay(int type) {
        super.AlipayOrWechatPay(type);
        startPay(type);
    }

    private void setData() {
        reMain.setVisibility(View.VISIBLE);
        tvAllPrice.setText("¥" + setIntData(data.getResult().getProductTotal()));
        // Also refreshes isAllCount, subtracting the balance only if the toggle is on.
        tvTotalPrice.setText("¥" + setIntData(countLastPrice(isUseBalance ? data.getResult().getBalance() : 0)));
        tvAllBalance.setText("¥" + setIntData(data.getResult().getBalance()));
        tvSendPrice.setText("¥" + setIntData(data.getResult().getPostageTotal()));

        // Blanks every shop's remark before the list goes to the adapter, so remarks start empty
        // after each reload.
        for (int i = 0; i < data.getResult().getShopsProducts().size(); i++) {
            data.getResult().getShopsProducts().get(i).setBeiZhu("");
        }

        adapter = new CreateOrderAdapter(this, data.getResult().getShopsProducts());
        productList.setAdapter(adapter);
        // All shops stay expanded; the group click listener returns true to consume clicks, so
        // groups cannot be collapsed.
        for (int i = 0; i < data.getResult().getShopsProducts().size(); i++) {
            productList.expandGroup(i);
        }
        productList.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {
            @Override
            public boolean onGroupClick(ExpandableListView parent, View v, int groupPosition, long id) {
                return true;
            }
        });
        // A consignee in the reply becomes the selected address. Without one, address_id keeps its
        // previous value and the add-address row shows.
        if (data.getResult().getConsignee() != null) {
            tvName.setText("" + data.getResult().getConsignee().getName());
            tvPhone.setText("" + data.getResult().getConsignee().getPhone());
            tvDetailAddress.setText("" + data.getResult().getConsignee().getAddress());
            address_id = data.getResult().getConsignee().getAddressID();
            llAddressYou.setVisibility(View.VISIBLE);
            llAddressNo.setVisibility(View.INVISIBLE);
        } else {
            llAddressYou.setVisibility(View.INVISIBLE);
            llAddressNo.setVisibility(View.VISIBLE);
        }
    }

    @Override
    protected void initEvent() {

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ButterKnife.bind(this);
        registerReceiver(receiver, new IntentFilter("address"));
        // The WeChat API is created and registered before any payment, so sendWeiXin can use
        // msgApi.
        msgApi = WXAPIFactory.createWXAPI(this, null);
        msgApi.registerApp(appID);
        init();
        // On first open address_id is empty, so the preview is requested without AddressID.
        getData();
    }


    private void init() {
        tvTitle.setText("提交订单");
    }

    @OnClick({R.id.ll_address_no, R.id.ll_address_you, R.id.tv_ok, R.id.im_back, R.id.tv_fapiao_type,
            R.id.im_fapiao_select, R.id.im_balance_select, R.id.re_balance})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.im_back:
                finish();
                break;
            case R.id.ll_address_no:
                // Both address rows open the address list with intent_type 1.
                Intent intent = new Intent(this, AddressListActivity.class);
                intent.putExtra("intent_type", 1);
                startActivity(intent);
                break;
            case R.id.ll_address_you:
                Intent intent1 = new Intent(this, AddressListActivity.class);
                intent1.putExtra("intent_type", 1);
                startActivity(intent1);
                break;
            case R.id.tv_ok:
                // An address must be chosen first. If the balance covers everything but no pay
                // password exists, setting one is requested before the order is created.
                if (address_id.length() == 0) {
                    showToast(this, "请先选择收货地址");
                } else {
                    if (!data.getResult().isIsPayPasswordSeted() && isAllCount) {
                        showSetPsw();
                    } else {
                        createOrder();
                    }
                }
                break;
            case R.id.im_balance_select:
                setIsUseBalance();
                break;
            case R.id.im_fapiao_select:
                if (is_Fapiao) {
                    setSelectFapiao(false);
                } else {
                    setSelectFapiao(true);
                }
                break;
            case R.id.tv_fapiao_type:
                showFapiaoSelect();
                break;
        }
    }

    private void showFapiaoSelect() {
        // A one-element array lets the row listeners change the pending choice. fapiao_type
        // changes only on OK, so Cancel keeps the old type.
        final int[] type = {fapiao_type};
        View view = View.inflate(this, R.layout.fapiao_dialog, null);
        RelativeLayout ll_qiye = (RelativeLayout) view.findViewById(R.id.ll_qiye);
        RelativeLayout ll_geren = (RelativeLayout) view.findViewById(R.id.ll_geren);
        final ImageView im_select1 = (ImageView) view.findViewById(R.id.im_select1);
        final ImageView im_select2 = (ImageView) view.findViewById(R.id.im_select2);
        TextView tv_cancel = (TextView) view.findViewById(R.id.tv_cancel);
        TextView tv_ok = (TextView) view.findViewById(R.id.tv_ok);
        final Dialog dialog = new AlertDialog.Builder(this).setView(view).create();
        dialog.show();

        // Marks the currently stored type when the dialog opens.
        setDefaultFapiao(fapiao_type, im_select1, im_select2);

        tv_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });
        tv_ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                fapiao_type = type[0];
                setViewShow();
                dialog.dismiss();
            }
        });

        ll_qiye.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                type[0] = 1;
                setDefaultFapiao(1, im_select1, im_select2);
            }
        });
        ll_geren.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                type[0] = 0;
                setDefaultFapiao(0, im_select1, im_select2);
            }
        });

    }

    /**
     * Type 1 shows the tax-number row and the company label; any other value hides the row and
     * shows personal.
     */
    private void setViewShow() {
        if (fapiao_type == 1) {
            llShuihao.setVisibility(View.VISIBLE);
            tvFapiaoType.setText("企业");
        } else {
            llShuihao.setVisibility(View.GONE);
            tvFapiaoType.setText("个人");
        }
    }

    /**
     * Sets the selection icons: 0 marks im2, 1 marks im1, and other values change nothing. The
     * company row passes 1, so im_select1 marks company.
     */
    private void setDefaultFapiao(int i, ImageView im1, ImageView im2) {
        switch (i) {
            case 0:
                im1.setImageResource(R.mipmap.not_set_default);
                im2.setImageResource(R.mipmap.set_default);
                break;
            case 1:
                im1.setImageResource(R.mipmap.set_default);
                im2.setImageResource(R.mipmap.not_set_default);
                break;
        }
    }

    /**
     * Turning invoices on shows the form at company type. Both branches reset fapiao_type to 1, so
     * a previous personal choice is not kept.
     */
    private void setSelectFapiao(boolean type) {
        if (type) {
            llFapiao.setVisibility(View.VISIBLE);
            is_Fapiao = true;
            fapiao_type = 1;
            setViewShow();
            imFapiaoSelect.setImageResource(R.mipmap.set_default);
        } else {
            llFapiao.setVisibility(View.GONE);
            is_Fapiao = false;
            fapiao_type = 1;
            imFapiaoSelect.setImageResource(R.mipmap.not_set_default);
        }

    }

    @Override
    protected void getMessCode(String phone) {
        super.getMessCode(phone);
        RequestParams params = new RequestParams();
        // The phone number is DES-encrypted and sent with the header client rather than the auth
        // one.
        params.put("phone", DEScoder.encrypt(phone));
        startGetClientWithHeaderParams("/api/VerifyCode/Send", params);
    }

    /**
     * Toggles the balance deduction and updates the labels. The deduction shown is the smaller of
     * the balance and the amount due. With products 80, postage 10 and balance 100, the deduction
     * shows 90 and the total 0.
     */
    private void setIsUseBalance() {
        if (isUseBalance) {
            isUseBalance = false;
            imBalanceSelect.setImageResource(R.mipmap.not_set_default);
            tvBalancePrice.setText("-¥0");
            // Leaves isAllCount true only if the order itself costs nothing.
            tvTotalPrice.setText("¥" + setIntData(countLastPrice(0)));
        } else {
            isUseBalance = true;
            imBalanceSelect.setImageResource(R.mipmap.set_default);
            //是否超出了总价
            if (countLastPrice(0) >= data.getResult().getBalance()) {
                tvBalancePrice.setText("-¥" + setIntData(data.getResult().getBalance()));
            } else {
                tvBalancePrice.setText("-¥" + setIntData(countLastPrice(0)));
            }
            // Runs last, so isAllCount ends up reflecting the amount after the balance and
            // overrides the value left by the comparison above.
            tvTotalPrice.setText("¥" + setIntData(countLastPrice(data.getResult().getBalance())));
        }
    }

    //支付宝支付
    private void createAlipay(String sign) {
        // On aftersuccess the success page opens and checkout closes. failure only logs, leaving
        // the user here with the created order.
        AlipayTool tool = new AlipayTool(this);
        tool.setPayResultListener(new AlipayTool.payResultListener() {
            @Override
            public void success() {
            }

            @Override
            public void aftersuccess() {
                //支付成功
                Log.e("Tag", "支付成功的操作");
                Intent intent_ali = new Intent(CreateOrderActivity.this, PaySuccessActivity.class);
                intent_ali.putExtra("price", getPayLastPrice());
                startActivity(intent_ali);
                finish();
            }

            @Override
            public void failure() {
                //支付失败
                Log.e("Tag", "支付失败");
            }
        });
        tool.pay(sign);
    }

    private BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Type "1" carries a chosen address id and any other type clears the address; both
            // reload the preview.
            if (intent.getStringExtra("type").equals("1")) {
                address_id = intent.getStringExtra("address_id");
                getData();
            } else {
                address_id = "";
                getData();
            }
        }
    };

    /**
     * Amount due after subtracting minus, clamped at 0. As a side effect it sets isAllCount, so
     * the last call decides the payment path. For example, 50+10-100 gives 0 and true, and
     * 50+10-20 gives 40 and false.
     */
    private double countLastPrice(double minus) {
        double last_price = data.getResult().getProductTotal() + data.getResult().getPostageTotal() - minus;
        Log.e("Tag", "lat--->" + last_price);
        if (last_price <= 0) {
            isAllCount = true;
            last_price = 0;
        } else {
            isAllCount = false;
        }
        return last_price;
    }

    private void getData() {
        showLoadingProgress(this);
        RequestParams params = new RequestParams();
        // AddressID is omitted when none is chosen.
        if (address_id.length() != 0) {
            params.put("AddressID", address_id);
        }
        startGetClientWithAtuhParams("/api/Home/OrderPreview", params);
    }

    private void createOrder() {
        // The invoice title is required whenever an invoice is requested, and the tax number only
        // for company type. A failed check returns before any request.
        if (is_Fapiao) {
            if (TextUtils.isEmpty(edFapiaoName.getText().toString().trim())) {
                showToast(this, "请输入发票抬头");
                return;
            }
            if (fapiao_type == 1) {
                if (TextUtils.isEmpty(edFapiaoNum.getText().toString().trim())) {
                    showToast(this, "请输入企业税号");
                    return;
                }
            }
        }
        StringEntity entity = null;
        try {
            // The body is the remarks JSON from getBeizhu; the address travels in the query string
            // instead.
            entity = new StringEntity(getBeizhu(), "utf-8");
            entity.setContentType(new BasicHeader("Content-Type", "application/json"));
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        showLoadingProgress(this);
        startPostClientWithAtuhHttpEntity("/api/Home/CreateOrder?AddressID=" + address_id, entity);
    }

    /**
     * Builds the order body by string concatenation: one object per shop from the adapter, each
     * with its id, its remark and the same invoice fields. The objects are joined by commas inside
     * {"BeiZhu":[...]}, so two shops give {...},{...}. JSONObject.quote escapes and quotes the
     * free-text values.
     */
    private String getBeizhu() {
        String s = "";
        if (is_Fapiao) {
            all_type = 2;
        } else {
            // Without an invoice the fields are cleared, so empty name and tax number strings are
            // sent.
            all_type = 0;
            edFapiaoName.setText("");
            edFapiaoNum.setText("");
        }
        for (int i = 0; i < adapter.getContentBeizhu().size(); i++) {
            Log.e("Tag", "id--->" + adapter.getContentBeizhu().get(i).getBuinessID());
            Log.e("Tag", "beizhu--->" + adapter.getContentBeizhu().get(i).getBeiZhu());
            // The first entry gets no leading comma.
            if (i == 0) {
                s = "{BuinessID:\"" + adapter.getContentBeizhu().get(i).getBuinessID()
                        + "\",Msg:" + JSONObject.quote(adapter.getContentBeizhu().get(i).getBeiZhu())
                        + ",Type:\"" + all_type + "\",InvoiceType:\"" + fapiao_type + "\",Name:" + JSONObject.quote(edFapiaoName.getText().toString().trim()) + ",TaxNumber:" + JSONObject.quote(edFapiaoNum.getText().toString().trim())
                        + "}";
            } else {
                s = s + ",{BuinessID:\"" + adapter.getContentBeizhu().get(i).getBuinessID()
                        + "\",Msg:" + JSONObject.quote(adapter.getContentBeizhu().get(i).getBeiZhu())
                        + ",Type:\"" + all_type + "\",InvoiceType:\"" + fapiao_type + "\",Name:" + JSONObject.quote(edFapiaoName.getText().toString().trim()) + ",TaxNumber:" + JSONObject.quote(edFapiaoNum.getText().toString().trim())
                        + "}";
            }
        }

        String result = "{\n" +
                "\"BeiZhu\":[" + s + "]" +
                "}";
        Log.e("Tag", "result--->" + result);
        return result;
    }

    //开始支付
    private void startPay(int type) {
        showLoadingProgress(this);
        Log.e("Tag", "0.0--->" + orderid + " " + isUseBalance + " " + type);
        // The type is saved before the request so the reply branch matches it; the balance toggle
        // is sent along with the order id.
        payType = type;
        RequestParams params = new RequestParams();
        params.put("OrderID", orderid);
        params.put("UseBalance", isUseBalance);
        params.put("ThirdPayType", type);
        startGetClientWithAtuhParams("/api/Home/PayOrder", params);
    }

    /**
     * Copies the server's signed fields into a WeChat PayReq. getPayLastPrice runs for its side
     * effect before the request is sent, and checkout closes right after sending it.
     */
    private void sendWeiXin(WeiXinPayData weiXinAppMessage) {
        Log.e("package----->", weiXinAppMessage.getResult().getPackageX());

        PayReq request = new PayReq();
        request.appId = weiXinAppMessage.getResult().getAppId();
        request.partnerId = weiXinAppMessage.getResult().getPartnerId();
        request.prepayId = weiXinAppMessage.getResult().getPrepayId();
        request.packageValue = weiXinAppMessage.getResult().getPackageX();
        request.nonceStr = weiXinAppMessage.getResult().getNonceStr();
        request.timeStamp = weiXinAppMessage.getResult().getTimeStamp();
        request.sign = weiXinAppMessage.getResult().getSign();
        getPayLastPrice();//WXPayEntryActivity 从 HomeFragment.last_price 读取支付金额
        msgApi.sendReq(request);
        finish();
    }

}
