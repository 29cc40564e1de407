/*
 * Phone login screen. The user asks for an SMS code, enters it, and must tick the agreement before
 * submitting. Requesting a code is a separate request. Login chains three steps: Register returns
 * a token that is saved in sp, GetRongToken saves rong and rongID, and then an EventBus refresh is
 * posted and MainActivity replaces this screen. onClientSuccess routes every reply by its tag, and
 * any Status other than 1 shows the Result text as a toast. The progress shown before Register
 * stays up until the Rong reply or an error.
 */
package com.obmelio.jiutuche.login;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import cn.jpush.android.api.JPushInterface;

import com.google.gson.Gson;
import com.loopj.android.http.RequestParams;
import com.obmelio.jiutuche.MainActivity;
import com.obmelio.jiutuche.R;
import com.obmelio.jiutuche.base.BaseAppActivity;
import com.obmelio.jiutuche.bean.RongEntity;
import com.obmelio.jiutuche.util.ActivityUtils;
import com.obmelio.jiutuche.util.Config;
import com.obmelio.jiutuche.util.MyEventBus;
import com.cytador.tools.Count60s;
import com.cytador.tools.DEScoder;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONObject;

public class LoginActivity extends BaseAppActivity {

    @BindView(R.id.et_phone)
    EditText etPhone;
    @BindView(R.id.et_code)
    EditText etCode;
    @BindView(R.id.btn_code)
    TextView btnCode;
    @BindView(R.id.btn_login)
    TextView btnLogin;

    private String phone;
    private String code;
    /**
     * Sent as ID unless JPush returns a non-empty registration ID, which then replaces it for
     * later logins too.
     */
    private String ID = "123";
    private String extensionCode = "12";
    /**
     * Fixed coordinates sent with every login request.
     */
    private String lng = "121";
    private String lat = "29";
    @BindView(R.id.btn_agree)
    ImageView btnAgree;
    @BindView(R.id.btn_protocol)
    TextView btnProtocol;

    /**
     * Starts unticked, so login is refused until the agree button has been tapped an odd number of
     * times.
     */
    private boolean isAgree = false;

    @Override
    protected int getContentViewLayoutID() {
        return R.layout.activity_login;
    }

    @Override
    protected void initEvent() {

    }

    @Override
    protected void onClientSuccess(String tag, JSONObject result) {
        try {
            // A reply without Status or Result throws, and the catch below only prints the
            // exception.
            int status = result.getInt("Status");
            if (status==1){
                switch (tag){
                    case "/api/VerifyCode/Send":
                        hidenLoadingProgress();
                        showToast(this, result.getString("Result"));
                        break;
                    case "/api/User/Register":
                        // Progress is not hidden here on purpose, because the chain goes on to the
                        // Rong token request.
                        LoginSuccess(result.getString("Result"));
                        break;
                    case "/api/Cloud/GetRongToken":
                        hidenLoadingProgress();
                        getRongSuccess(result);
                        break;
                }
            }else {
                hidenLoadingProgress();
                showToast(this, result.getString("Result"));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    private void getRongToken(){
        startGetClientWithAtuh("/api/Cloud/GetRongToken");
    }
    /**
     * Reads the token and user id from Result and stores them under "rong" and "rongID" before any
     * other screen starts.
     */
    private void getRongSuccess(JSONObject result) {
        Gson gson = new Gson();
        RongEntity entity = gson.fromJson(result.toString(),RongEntity.class);
        RongEntity.ResultBean resultBean = entity.getResult();
        Log.e("TAG", "entity.getToken(): received");
        SharedPreferences.Editor editor = sp.edit();
        editor.putString("rong", resultBean.getToken());
        editor.putString("rongID", resultBean.getUserId());
        editor.apply();
        editor.commit();
        Log.e("TAG", "getRongSuccess: token saved");
        // The refresh event is posted before this screen finishes, so screens already listening
        // can reload user info.
        EventBus.getDefault().post(new MyEventBus(Config.REFRESH_IUSERINFO));
        ActivityUtils.startActivityAndFinish(this, MainActivity.class);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ButterKnife.bind(this);
    }

    @OnClick({R.id.btn_agree, R.id.btn_code, R.id.btn_login,R.id.btn_protocol})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.btn_agree:
                // Toggles the flag and swaps the button background so the image always matches
                // isAgree.
                if (isAgree){
                    btnAgree.setBackgroundResource(R.mipmap.not_agree);
                    isAgree = false;
                }else {
                    btnAgree.setBackgroundResource(R.mipmap.agree);
                    isAgree = true;
                }
                break;
            case R.id.btn_code:
                phone = etPhone.getText().toString().trim();
                // A blank phone shows a toast and starts neither the countdown nor the request.
                if (phone.isEmpty()) {
                    showToast(this, "请输入手机号");
                } else {
                    // Count60s is given the code button, a 60000 ms total, a 1000 ms step and a
                    // label, and it is started before the code request is sent.
                    Count60s c = new Count60s(btnCode, this, 60000L, 1000L, "验证码");
                    c.start();
                    getCode();
                }
                break;
            case R.id.btn_login:
                phone = etPhone.getText().toString().trim();
                code = etCode.getText().toString().trim();
                // Checks run in order: agreement, then phone, then code. For example, with
                // agreement ticked, a phone entered and an empty code, only the code toast appears
                // and no request is sent.
                if (isAgree){
                    if (phone.isEmpty()) {
                        showToast(this, "请输入手机号");
                    } else if (code.isEmpty()) {
                        showToast(this, "请输入验证码");
                    } else {
                        showLoadingProgress(this);
                        httpLogin();
                    }
                }else {
                    showToast(this,"请阅读并同意用户协议");
                }

                break;
            case R.id.btn_protocol:
                toActivity(ProtocolActivity.class);
                break;
        }
    }

    private void httpLogin() {
        RequestParams params = new RequestParams();
        params.put("phone", phone);
        // The registration ID is only used when non-empty, so the "123" default is sent otherwise.
        if (!TextUtils.isEmpty(JPushInterface.getRegistrationID(this))) {
            ID = JPushInterface.getRegistrationID(this);
        }

        params.put("Code", code);
        params.put("Lng", lng);
        params.put("Lat", lat);
        params.put("ID", ID);
        // Unlike getCode, the phone goes out as plain text here.
        startPostClientWithHeaderParams("/api/User/Register", params);
    }

    private void getCode() {
        RequestParams params = new RequestParams();
        // The phone passes through DEScoder.encrypt before being sent as the phone parameter.
        params.put("phone", DEScoder.encrypt(phone));
        startGetClientWithHeaderParams("/api/VerifyCode/Send", params);
    }

    private void LoginSuccess(String result) {
        SharedPreferences.Editor editor = sp.edit();
        editor.putString("token", result);
        editor.putString("login", "1");
        // commit writes the token and login flag synchronously, so both are stored before
        // getRongToken issues its authorized request.
        editor.commit();
        getRongToken();
        Log.e("TAG", "LoginSuccess: token saved");
    }


}
