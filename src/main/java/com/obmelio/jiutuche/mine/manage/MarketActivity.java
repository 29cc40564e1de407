package com.obmelio.jiutuche.mine.manage;

import android.os.Bundle;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.obmelio.jiutuche.R;
import com.obmelio.jiutuche.base.BaseAppActivity;

import org.json.JSONObject;

/**
 * Hosts a MarketFragment in the shared activity_fragment_host layout and sets the header title. It
 * passes type 0 in the fragment's arguments, so the fragment can read its mode from the bundle.
 * The back icon closes the screen.
 */
public class MarketActivity extends BaseAppActivity {
    @BindView(R.id.tv_title)
    TextView tvTitle;

    @Override
    protected int getContentViewLayoutID() {
        return R.layout.activity_fragment_host;
    }

    @Override
    protected void initEvent() {
        tvTitle.setText("市场管理");
        MarketFragment fragment = new MarketFragment();
        Bundle bundle = new Bundle();
        // This screen always opens the fragment with type 0.
        bundle.putInt("type", 0);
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
