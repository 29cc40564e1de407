/*
 * Edits one account setting chosen by the integer "type" extra. Type 0 renames the user, type 1
 * resets the pay password with a verification code, type 2 binds a promoter code, and any other
 * value turns the name row into a six-digit masked pay-password field. initEvent reads the extras
 * and shows either the name row or the password row. The sure button checks the fields for types 0
 * to 2 and sends a request. onClientSuccess then routes each successful reply by its request path:
 * it updates shared preferences or posts an event, and it closes the screen for every path except
 * SendCode.
 */
package com.obmelio.jiutuche.mine;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.InputFilter;
import android.text.InputType;
import android.text.method.PasswordTransformationMethod;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.loopj.android.http.RequestParams;
import com.obmelio.jiutuche.R;
import com.obmelio.jiutuche.base.BaseAppActivity;
import com.obmelio.jiutuche.util.Config;
import com.obmelio.jiutuche.util.MyEventBus;
import com.obmelio.jiutuche.util.PwdEditText;
import com.cytador.tools.Count60s;
import com.cytador.tools.MD5;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONObject;

public class ChangeMsgActivity extends BaseAppActivity {
    @BindView(R.id.iv_line)
    ImageView ivLine;
    @BindView(R.id.tv_cancel)
    TextView tvCancel;
    @BindView(R.id.tv_sure)
    TextView tvSure;
    @BindView(R.id.ll_title)
    LinearLayout llTitle;
    @BindView(R.id.et_name)
    EditText etName;
    @BindView(R.id.tv_name)
    TextView tvName;
    @BindView(R.id.ll_name)
    LinearLayout llName;
    @BindView(R.id.et_pwd_phone)
    EditText etPwdPhone;
    @BindView(R.id.et_pwd_code)
    EditText etPwdCode;
    @BindView(R.id.btn_pwd_code)
    TextView btnPwdCode;
    @BindView(R.id.my_psw)
    PwdEditText myPsw;
    @BindView(R.id.ll_pwd)
    LinearLayout llPwd;
    @BindView(R.id.tv_title)
    TextView tvTitle;
    @BindView(R.id.ll_content)
    LinearLayout llContent;
    private String title;
    private int type;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ButterKnife.bind(this);
    }

    @Override
    protected int getContentViewLayoutID() {
        return R.layout.activity_change_msg2;
    }

    @Override
    protected void initEvent() {
        //限制显示长度
        InputFilter[] filters = {new InputFilter.LengthFilter(6)};

        // The launching intent must carry extras. A missing "type" key reads as 0, which selects
        // nickname mode.
        type = getIntent().getExtras().getInt("type");
        title = getIntent().getExtras().getString("title");
        tvTitle.setText(title);
        Log.e("TAG", "initEvent: type" + type);
        if (type == 0) {
            //修改昵称
            llName.setVisibility(View.VISIBLE);
            llPwd.setVisibility(View.GONE);
        } else if (type == 1) {
            //忘记支付密码
            llName.setVisibility(View.GONE);
            llPwd.setVisibility(View.VISIBLE);
        } else if (type == 2) {
            //邀请码
            tvName.setText("推广人创业码：");
            etName.setHint("请输入推广人创业码");
            llName.setVisibility(View.VISIBLE);
            llPwd.setVisibility(View.GONE);
        } else {
            //设置支付密码
            llName.setVisibility(View.VISIBLE);
            llPwd.setVisibility(View.GONE);
            tvName.setText("设置支付密码：");
            etName.setHint("请输入6位支付密码");
            // Number input, masked display and the length filter together make etName a hidden
            // entry of at most six digits.
            etName.setInputType(InputType.TYPE_CLASS_NUMBER);
            etName.setTransformationMethod(PasswordTransformationMethod.getInstance());
            etName.setFilters(filters);
        }

        // pwd changes only when PwdEditText reports that input is finished. Until then it stays
        // "", and type 1 asks the user for a password.
        myPsw.setOnInputFinishListener(new PwdEditText.OnInputFinishListener() {
            @Override
            public void onInputFinish(String password) {
                pwd = password;
            }
        });
    }

    /**
     * The base class passes the request path as the key. Status 1 selects the action for that
     * path; any other status shows the server's Result text as a toast. JSON errors are caught and
     * only printed.
     */
    @Override
    protected void onClientSuccess(String requestUrl, JSONObject response) {
        // Runs before parsing, so the spinner from the http* helpers is cleared on success, on
        // error status and on a parse exception alike.
        hidenLoadingProgress();
        try {
            int status = response.getInt("Status");
            if (status == 1) {
                switch (requestUrl) {
                    case "/api/User/SendCode":
                        showToast(ChangeMsgActivity.this, response.getString("Result"));
                        break;
                    case "/api/User/UpdateForName":
                        showToast(ChangeMsgActivity.this, response.getString("Result"));
                        // The nickname is read again from etName, which still holds the text that
                        // was sent, so the stored value matches the one carried by the
                        // Config.REFRESH_Name event.
                        SharedPreferences.Editor editor1 = sp.edit();
                        editor1.putString("nickname", etName.getText().toString().trim());
                        editor1.apply();
                        EventBus.getDefault().post(new MyEventBus(Config.REFRESH_Name, etName.getText().toString().trim()));
                        finish();
                        break;
                    case "/api/User/ChangePayPassword":
                        showToast(ChangeMsgActivity.this, response.getString("Result"));
                        SharedPreferences.Editor editor = sp.edit();
                        // Records locally that a pay password now exists.
                        editor.putBoolean("isPayPwd", true);
                        editor.apply();
                        finish();
                        break;
                    case "/api/User/BindPromoter":
                        //绑定邀请码
                        showToast(ChangeMsgActivity.this, response.getString("Result"));
                        finish();
                        break;
                    case "/api/User/SetPayPassword":
                        showToast(ChangeMsgActivity.this, response.getString("Result"));
                        finish();
                        break;
                }

            } else {
                showToast(ChangeMsgActivity.this, response.getString("Result"));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @OnClick({R.id.btn_pwd_code, R.id.tv_cancel, R.id.tv_sure})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.btn_pwd_code:
                // Starts a 60000 ms countdown that ticks every 1000 ms on the button, labelled
                // "获取验证码", and then asks the server to send a code.
                Count60s count60s = new Count60s(btnPwdCode, this, 60000L, 1000L, "获取验证码");
                count60s.start();
                getCode2();
                break;
            case R.id.tv_cancel:
                finish();
                break;
            case R.id.tv_sure:
                if (type == 0) {
                    //修改昵称
                    String name = etName.getText().toString().trim();
                    if (name.isEmpty()) {
                        showToast(this, "请输入会员名");
                    } else {
                        httpChangeName(name);
                    }
                } else if (type == 1) {
                    String phone = etPwdPhone.getText().toString().trim();
                    String code = etPwdCode.getText().toString().trim();
                    // The code is checked first. The password must then be exactly six characters:
                    // a length of 5 gets the "请输入6位密码" toast and sends nothing.
                    if (code.isEmpty()) {
                        showToast(this, "请输入验证码");
                    } else {
                        if (pwd.isEmpty()) {
                            showToast(this, "请输入密码");
                        } else if (pwd.length() == 6) {
                            httpChangePwd(phone, code, pwd);
                        } else {
                            showToast(this, "请输入6位密码");
                        }
                    }
                } else if (type == 2) {
                    //邀请码
                    String invateCode = etName.getText().toString().trim();
                    if (invateCode.isEmpty()) {
                        showToast(this, "请输入创业码");
                    } else {
                        httpAddCode(invateCode);
                    }
                }
                break;
            default:
                break;
        }
    }

    /**
     * Holds the last value reported by myPsw; it starts empty so the isEmpty check is safe before
     * any input.
     */
    private String pwd = "";

    /**
     * Takes no phone parameter. Its success reply is handled by the SendCode case, which only
     * shows a toast.
     */
    private void getCode2() {
        startGetClientWithAtuh("/api/User/SendCode");
    }

    /**
     * Sends the phone to a different path. A Status 1 reply for that path matches no case in
     * onClientSuccess, so nothing follows it.
     */
    private void getCode(String phone) {
        RequestParams params = new RequestParams();
        params.put("phone", phone);
        startGetClientWithHeaderParams("/api/VerifyCode/Send", params);
    }

    /**
     * Each http* helper shows the loading progress that onClientSuccess hides.
     */
    private void httpAddCode(String code) {
        showLoadingProgress(ChangeMsgActivity.this);
        RequestParams params = new RequestParams();
        params.put("InviteCode", code);
        startGetClientWithAtuhParams("/api/User/BindPromoter", params);
    }

    private void httpChangeName(String name) {
        showLoadingProgress(ChangeMsgActivity.this);
        RequestParams params = new RequestParams();
        params.put("name", name);
        startGetClientWithAtuhParams("/api/User/UpdateForName", params);
    }

    private void httpChangePwd(String phone, String code, String pwd) {
        showLoadingProgress(ChangeMsgActivity.this);
        RequestParams params = new RequestParams();
        params.put("code", code);
        // Only the code and the MD5 hash of the password go into the request, so the server never
        // receives the plain digits.
        params.put("payPassword", MD5.Md5(pwd));
        startPostClientWithAtuhParams("/api/User/ChangePayPassword", params);
    }
}
