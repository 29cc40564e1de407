/*
 * Withdrawal screen that loads a server-supplied message into tvMessage when it opens, then sends
 * a withdrawal request after the user enters an account, a name and an amount and confirms a
 * payment password. The "isPayPwd" flag in shared preferences decides whether submit calls
 * showPayPsw or showSetPsw first. The overridden callbacks payEvent, setEvent, resetEvent and
 * getMessCode take the entered values and send authenticated requests. Every response comes back
 * through onClientSuccess, which picks its action by the request path.
 */
package com.obmelio.jiutuche.mine.wallet;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.loopj.android.http.RequestParams;
import com.obmelio.jiutuche.R;
import com.obmelio.jiutuche.base.BaseAppActivity;
import com.obmelio.jiutuche.util.GetStatusUtil;
import com.cytador.tools.DEScoder;
import com.cytador.tools.MD5;

import org.json.JSONObject;

/**
 * 提现页
 */
public class CashActivity extends BaseAppActivity {
    @BindView(R.id.im_back)
    ImageView imBack;
    @BindView(R.id.tv_title)
    TextView tvTitle;
    @BindView(R.id.im_right)
    ImageView imRight;
    @BindView(R.id.tv_message)
    TextView tvMessage;
    @BindView(R.id.ed_acount)
    EditText edAcount;
    @BindView(R.id.ed_name)
    EditText edName;
    @BindView(R.id.ed_price)
    EditText edPrice;
    @BindView(R.id.tv_commit)
    TextView tvCommit;

    @Override
    protected int getContentViewLayoutID() {
        return R.layout.activity_cash;
    }

    @Override
    protected void initEvent() {

    }

    @Override
    protected void onClientSuccess(String url, JSONObject p) {
        // Hidden before the status check so the progress indicator clears for failed responses
        // too.
        hidenLoadingProgress();
        Log.e("Tag", "p----->" + p.toString());
        // Only status "1" counts as success; any other value shows the response's result text as a
        // toast instead.
        String status = GetStatusUtil.getStatus(p.toString());
        if (status.equals("1")) {
            String result = "";
            switch (url) {
                case "/api/User/WithdrawPayRate":
                    result = GetStatusUtil.getResult(p.toString());
                    setData(result);
                    break;
                case "/api/User/Withdraw":
                    showToast(CashActivity.this, "提现成功");
                    // Broadcasts the "money" action so any receiver registered for it can react,
                    // then opens the success screen and finishes this one, so Back does not return
                    // to the filled-in form.
                    Intent intent = new Intent("money");
                    sendBroadcast(intent);
                    toActivity(CashSuccessActivity.class);
                    finish();
                    break;
                case "/api/VerifyCode/Send":
                    showToast(CashActivity.this, "发送成功");
                    break;
                case "/api/User/ChangePayPassword":
                    showToast(CashActivity.this, "修改成功");
                    break;
                case "/api/User/SetPayPassword":
                    showToast(CashActivity.this, "设置完成");
                    // Records locally that a payment password now exists, so later submits go
                    // straight to showPayPsw; showPayPsw is then called at once so the user can
                    // finish the withdrawal.
                    SharedPreferences.Editor editor = sp.edit();
                    editor.putBoolean("isPayPwd", true);
                    editor.commit();
                    showPayPsw();
                    break;
            }
        } else {
            showToast(CashActivity.this, GetStatusUtil.getResult(p.toString()));
        }
    }

    private void setData(String result) {
        // Concatenating with "" turns a null result into the text "null" rather than throwing.
        tvMessage.setText("" + result);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Binding must come before init, because init writes to tvTitle and getData starts a
        // request whose response writes to tvMessage.
        ButterKnife.bind(this);
        init();
    }

    private void init() {
        tvTitle.setText("提现");
        getData();
    }

    @OnClick({R.id.im_back, R.id.tv_commit})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.im_back:
                finish();
                break;
            case R.id.tv_commit:
                // Fields are checked in order and only the first empty one is reported; only
                // length is tested, so input made of spaces passes.
                if (edAcount.getText().toString().length() == 0) {
                    showToast(CashActivity.this, "请输入账号");
                } else if (edName.getText().toString().length() == 0) {
                    showToast(CashActivity.this, "请输入姓名");
                } else if (edPrice.getText().toString().length() == 0) {
                    showToast(CashActivity.this, "请输入价格");
                } else {
                    // Defaults to false, so without a stored flag the user is asked to set a
                    // password first.
                    boolean isPayPwd = sp.getBoolean("isPayPwd", false);
                    if (isPayPwd) {
                        showPayPsw();
                    } else {
                        showSetPsw();
                    }
                }
                break;
        }
    }

    /**
     * 请求数据
     */
    private void getData() {
        showLoadingProgress(CashActivity.this);
        startGetClientWithAtuh("/api/User/WithdrawPayRate");
    }

    private void startGetMoney(String pass) {
        showLoadingProgress(CashActivity.this);
        RequestParams params = new RequestParams();
        // The amount is sent exactly as typed, with no parsing or range check here.
        params.put("Money", edPrice.getText().toString());
        params.put("Account", edAcount.getText().toString());
        params.put("Name", edName.getText().toString());
        // The password goes into the request only as its MD5 hash.
        params.put("PayPassword", MD5.Md5(pass));
        startPostClientWithAtuhParams("/api/User/Withdraw", params);
    }

    private void setPassEvent(String pass) {
        showLoadingProgress(CashActivity.this);
        RequestParams params = new RequestParams();
        params.put("payPassword", MD5.Md5(pass));
        startPostClientWithAtuhParams("/api/User/SetPayPassword", params);
    }


    @Override
    protected void resetEvent(String phone, String code, String pass) {
        super.resetEvent(phone, code, pass);
        // Sends the verification code and the hashed new password; the phone argument is not
        // included in this request.
        showLoadingProgress(CashActivity.this);
        RequestParams params = new RequestParams();
        params.put("code", code);
        params.put("payPassword", MD5.Md5(pass));
        startPostClientWithAtuhParams("/api/User/ChangePayPassword", params);
    }

    @Override
    protected void getMessCode(String phone) {
        super.getMessCode(phone);
        RequestParams params = new RequestParams();
        // The phone number is encrypted with DEScoder before it is sent.
        params.put("phone", DEScoder.encrypt(phone));
        startGetClientWithHeaderParams("/api/VerifyCode/Send", params);
    }

    @Override
    protected void payEvent(String pass) {
        super.payEvent(pass);
        // A confirmed payment password leads straight to the withdrawal request.
        startGetMoney(pass);
    }

    @Override
    protected void setEvent(String pass) {
        super.setEvent(pass);
        // A newly chosen password is sent to the server, and its success branch in onClientSuccess
        // sets the local flag.
        setPassEvent(pass);
    }
}
