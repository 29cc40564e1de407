/*
 * Confirmation screen after publishing. initEvent sets the header title, and the back icon closes
 * it; nothing is requested over the network.
 */
package com.obmelio.jiutuche.mass.release;

import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.obmelio.jiutuche.R;
import com.obmelio.jiutuche.base.BaseAppActivity;

public class ReleaseSuccessActivity extends BaseAppActivity {

    @BindView(R.id.tv_title)
    TextView tvTitle;

    @Override
    protected int getContentViewLayoutID() {
        return R.layout.activity_release_success;
    }

    @Override
    protected void initEvent() {
        tvTitle.setText("发布成功");
    }

    @OnClick(R.id.im_back)
    public void onViewClicked() {
        finish();
    }
}
