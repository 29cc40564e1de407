/*
 * Collects a feedback title, content and optional contact number, checks the first two, and posts
 * all three to the feedback endpoint through the base activity's authenticated POST helper. The
 * reply comes back through onClientSuccess, keyed by the request path. On status 1 it shows the
 * server message and closes the screen. On 40001 it opens login and closes this screen; on any
 * other status it shows the server message.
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

import com.loopj.android.http.RequestParams;
import com.obmelio.jiutuche.R;
import com.obmelio.jiutuche.base.BaseAppActivity;
import com.obmelio.jiutuche.login.LoginActivity;
import com.obmelio.jiutuche.util.ActivityUtils;

import org.json.JSONObject;

public class SuggestActivity extends BaseAppActivity {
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
    @BindView(R.id.et_title)
    EditText etTitle;
    @BindView(R.id.et_content)
    EditText etContent;
    @BindView(R.id.et_phone)
    EditText etPhone;
    @BindView(R.id.btn_submit)
    TextView btnSubmit;

    /**
     * Filled from the inputs on each submit click and then read by httpPostSuggest, so they must
     * be set before it runs.
     */
    String title = "";
    String content = "";
    String phone = "";

    @Override
    protected void onClientSuccess(String url, JSONObject json) {
        hidenLoadingProgress();
        try {
            if (json.getInt("Status")==1){
                switch (url){
                    // This path must match the string passed in httpPostSuggest, or a successful
                    // reply shows nothing and leaves the screen open.
                    case "/api/Feedback/Add":
                        showToast(this,json.getString("Result"));
                        finish();
                        break;
                }
            }else if(json.getInt("Status")==40001){
                // Finishing here keeps this screen off the back stack once the user is sent to log
                // in.
                ActivityUtils.startActivityAndFinish(this,LoginActivity.class);
            }else {
                showToast(this,json.getString("Result"));
            }
        } catch (Exception e) {
            // A reply missing the Status or Result key ends up here and is only printed, so the
            // screen stays open with no message.
            e.printStackTrace();
        }
    }

    @Override
    protected int getContentViewLayoutID() {
        return R.layout.activity_suggest;
    }

    @Override
    protected void initEvent() {
        tvTitle.setText("投诉建议");
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ButterKnife.bind(this);
    }

    @OnClick({R.id.im_back, R.id.btn_submit})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.im_back:
                finish();
                break;
            case R.id.btn_submit:
                // Trimming means a title or content of only spaces counts as empty and blocks the
                // submit, while an empty phone is still sent as contact.
                title = etTitle.getText().toString().trim();
                content = etContent.getText().toString().trim();
                phone  = etPhone.getText().toString().trim();
                if (title.isEmpty()){
                    showToast(this,"请输入标题");
                }else if (content.isEmpty()){
                    showToast(this,"请输入您的宝贵意见");
                }else {
                    httpPostSuggest();
                }
                break;
        }
    }

    private void httpPostSuggest(){
        RequestParams params = new RequestParams();
        params.put("title",title);
        params.put("content",content);
        params.put("contact",phone);
        startPostClientWithAtuhParams("/api/Feedback/Add",params);
    }
}
