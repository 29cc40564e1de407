package com.obmelio.jiutuche.mine;

import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.obmelio.jiutuche.R;
import com.obmelio.jiutuche.base.BaseAppActivity;

import org.json.JSONObject;

/**
 * Static about screen. initEvent sets the header title, onClientSuccess has nothing to handle
 * because no request is made, and the back icon finishes the activity.
 */
public class AboutActivity extends BaseAppActivity {
    @BindView(R.id.tv_title)
    TextView tvTitle;

    @Override
    protected int getContentViewLayoutID() {
        return R.layout.activity_about;
    }

    @Override
    protected void initEvent() {
        tvTitle.setText("关于我们");
    }

    @Override
    protected void onClientSuccess(String url, JSONObject json) {
    }

    @OnClick(R.id.im_back)
    public void onViewClicked() {
        finish();
    }
}
