package com.obmelio.jiutuche.mass.mine;

import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.obmelio.jiutuche.R;
import com.obmelio.jiutuche.base.BaseAppActivity;

public class PersonListActivity extends BaseAppActivity {

    @BindView(R.id.tv_title)
    TextView tvTitle;

    @Override
    protected int getContentViewLayoutID() {
        return R.layout.activity_person_list;
    }

    @Override
    protected void initEvent() {
        tvTitle.setText("成员列表");
    }

    @OnClick(R.id.im_back)
    public void onViewClicked() {
        finish();
    }
}
