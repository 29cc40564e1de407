/*
 * Shows the withdrawal-complete screen. Once onCreate binds the views it sets the title, and both
 * the back icon and the next button just close the activity, returning to whichever screen started
 * it.
 */
package com.obmelio.jiutuche.mine.wallet;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.obmelio.jiutuche.R;
import com.obmelio.jiutuche.base.BaseAppActivity;

import org.json.JSONObject;

/**
 * 提现成功的页面
 */
public class CashSuccessActivity extends BaseAppActivity {
    @BindView(R.id.im_back)
    ImageView imBack;
    @BindView(R.id.tv_title)
    TextView tvTitle;
    @BindView(R.id.im_right)
    ImageView imRight;
    @BindView(R.id.tv_next)
    TextView tvNext;

    @Override
    protected int getContentViewLayoutID() {
        return R.layout.activity_cash_success;
    }

    @Override
    protected void initEvent() {

    }

    @Override
    protected void onClientSuccess(String url, JSONObject p) {

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Binding fills the annotated view fields; tvTitle is null until this runs.
        ButterKnife.bind(this);
        tvTitle.setText("提现完成");
    }

    @OnClick({R.id.im_back, R.id.tv_next})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.im_back:
                finish();
                break;
            case R.id.tv_next:
                finish();
                break;
        }
    }
}
