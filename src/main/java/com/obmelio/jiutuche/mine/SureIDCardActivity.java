/*
 * Takes the two images passed in as "face" and "back" extras, sends them to the
 * identity-verification endpoint, and fills the name and ID-number fields from its result. The
 * user can edit both fields. The finish button then POSTs the trimmed values to the confirm
 * endpoint. On success it shows a toast, posts Config.Close_Id_Card on the default EventBus, and
 * finishes.
 */
package com.obmelio.jiutuche.mine;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.google.gson.Gson;
import com.loopj.android.http.RequestParams;
import com.obmelio.jiutuche.R;
import com.obmelio.jiutuche.base.BaseAppActivity;
import com.obmelio.jiutuche.bean.VerifyIdentityBean;
import com.obmelio.jiutuche.util.Config;
import com.obmelio.jiutuche.util.MyEventBus;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONObject;

public class SureIDCardActivity  extends BaseAppActivity {
    @BindView(R.id.tv_title)
    TextView tvTitle;
    @BindView(R.id.im_back)
    ImageView imBack;
    @BindView(R.id.im_right)
    ImageView imRight;
    @BindView(R.id.tv_right)
    TextView tvRight;
    @BindView(R.id.tv_right2)
    TextView tvRight2;
    @BindView(R.id.im_right_left)
    ImageView imRightLeft;
    @BindView(R.id.et_name)
    EditText etName;
    @BindView(R.id.et_code)
    EditText etCode;
    @BindView(R.id.btn_back)
    TextView btnBack;
    @BindView(R.id.btn_finish)
    TextView btnFinish;

    String name = "";
    String code = "";
    /**
     * Filled from the "face" and "back" intent extras and sent unchanged as the Face and Back
     * request parameters.
     */
    String face = "";
    String back = "";
    VerifyIdentityBean bean;

    @Override
    protected void onClientSuccess(String url, JSONObject json) {
        hidenLoadingProgress();
        try {
            if (json.getInt("Status")==1){
                switch (url){
                    case "/api/User/VerifyIdentity":
                        infoSuccess(json.toString());
                        break;
                    case "/api/User/ConfirmIdentity":
                        showToast(this,"实名认证已提交");
                        // The close event is posted before finish, so any subscriber receives it
                        // while this screen is still closing.
                        EventBus.getDefault().post(new MyEventBus(Config.Close_Id_Card));
                        finish();
                        break;
                }
            }else {
                showToast(this,json.getString("Result"));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void infoSuccess(String json) {
        bean = new Gson().fromJson(json,VerifyIdentityBean.class);
        // Seeds name and code from the server. They are overwritten with the edited field text
        // when the finish button is tapped.
        name =bean.getResult().getRealName();
        code = bean.getResult().getIDCardNo();
        etName.setText(name);
        etCode.setText(code);
    }

    @Override
    protected int getContentViewLayoutID() {
        return R.layout.activity_sure_idcard;
    }

    @Override
    protected void initEvent() {
        tvTitle.setText("确认信息");
        // Requires the starting Intent to carry extras, because getExtras() is dereferenced
        // directly. A missing key yields null.
        face = getIntent().getExtras().getString("face");
        back = getIntent().getExtras().getString("back");
        showLoadingProgress(this);
        httpVerifyIdentity();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ButterKnife.bind(this);
    }

    @OnClick({R.id.im_back, R.id.btn_back, R.id.btn_finish})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.im_back:
                finish();
                break;
            // Behaves exactly like the header back arrow.
            case R.id.btn_back:
                finish();
                break;
            case R.id.btn_finish:
                name = etName.getText().toString().trim();
                code = etCode.getText().toString().trim();
                // Both trimmed fields must be non-empty. Otherwise the tap does nothing and shows
                // no message.
                if (!name.isEmpty() && !code.isEmpty()){
                    showLoadingProgress(this);
                    httpConfirmIdentity();
                }
                break;
        }
    }

    //确认身份
    private void httpConfirmIdentity(){
        RequestParams params = new RequestParams();
        params.put("RealName",name);
        params.put("IDCardNo",code);
        // Confirmation uses POST, while verification below uses GET. Both are authenticated
        // requests.
        startPostClientWithAtuhParams("/api/User/ConfirmIdentity",params);
    }

    //验证身份
    private void httpVerifyIdentity(){
        RequestParams params = new RequestParams();
        params.put("Face",face);
        params.put("Back",back);
        startGetClientWithAtuhParams("/api/User/VerifyIdentity",params);
    }
}
