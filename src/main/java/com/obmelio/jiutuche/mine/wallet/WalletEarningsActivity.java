package com.obmelio.jiutuche.mine.wallet;

import android.os.Bundle;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.obmelio.jiutuche.R;
import com.obmelio.jiutuche.base.BaseAppActivity;

import org.json.JSONObject;

/**
 * Hosts a WalletEarningsFragment in the shared activity_fragment_host layout. The "type" intent
 * extra picks both the header title and the fragment's mode, and the back icon closes the screen.
 */
public class WalletEarningsActivity extends BaseAppActivity {
    @BindView(R.id.tv_title)
    TextView tvTitle;

    @Override
    protected int getContentViewLayoutID() {
        return R.layout.activity_fragment_host;
    }

    @Override
    protected void initEvent() {
        // Type defaults to 0 and indexes a three-entry title array, so only 0, 1 and 2 work; any
        // other value throws ArrayIndexOutOfBoundsException. Type 2 picks the third title. The
        // same type is passed on to the fragment.
        int type = getIntent().getIntExtra("type", 0);
        tvTitle.setText(new String[]{"市场总监收益", "项目经理收益", "返点收益"}[type]);
        WalletEarningsFragment fragment = new WalletEarningsFragment();
        Bundle bundle = new Bundle();
        bundle.putInt("type", type);
        fragment.setArguments(bundle);
        getSupportFragmentManager().beginTransaction().add(R.id.fl_content, fragment).commit();
    }

    @Override
    protected void onClientSuccess(String url, JSONObject json) {
    }

    @OnClick(R.id.im_back)
    public void onViewClicked() {
        finish();
    }
}
