package com.obmelio.jiutuche.mass.mine;

import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.obmelio.jiutuche.R;
import com.obmelio.jiutuche.base.BaseAppActivity;

public class MyStrategyActivity extends BaseAppActivity {

    @BindView(R.id.tv_title)
    TextView tvTitle;

    @Override
    protected int getContentViewLayoutID() {
        return R.layout.activity_my_strategy;
    }

    @Override
    protected void initEvent() {
        tvTitle.setText("我的攻略");
    }

    @OnClick(R.id.im_back)
    public void onViewClicked() {
        finish();
    }
}
