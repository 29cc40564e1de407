/*
 * Payment confirmation screen: it reads the paid amount from the "price" extra on creation and
 * shows it under a fixed title. Back closes the screen, while the find-order link passes position
 * 0 in a bundle to OrderActivity through ActivityUtils.startActivityAndFinish.
 */
package com.obmelio.jiutuche.home;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.obmelio.jiutuche.R;
import com.obmelio.jiutuche.base.BaseAppActivity;
import com.obmelio.jiutuche.order.OrderActivity;
import com.obmelio.jiutuche.util.ActivityUtils;

import org.json.JSONObject;

public class PaySuccessActivity extends BaseAppActivity {


    @BindView(R.id.tv_title)
    TextView tvTitle;
    @BindView(R.id.im_back)
    ImageView imBack;
    @BindView(R.id.im_right)
    ImageView imRight;
    @BindView(R.id.tv_find_order)
    TextView tvFindOrder;
    @BindView(R.id.tv_pay_price)
    TextView tvPayPrice;

    /**
     * Paid amount; it stays 0 when the launching intent carries no "price" extra.
     */
    private double last_price = 0;

    @Override
    protected int getContentViewLayoutID() {
        return R.layout.activity_pay_success;
    }

    @Override
    protected void initEvent() {

    }

    /**
     * This screen sends no requests, so there is no reply to handle.
     */
    @Override
    protected void onClientSuccess(String url, JSONObject jsonObject) {

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Binding must come before init, which writes to tvTitle and tvPayPrice.
        ButterKnife.bind(this);
        last_price = getIntent().getDoubleExtra("price", 0);
        init();
    }

    private void init() {
        tvTitle.setText("订单支付成功");
        tvPayPrice.setText("支付金额：¥" + setIntData(last_price));
    }


    @OnClick({R.id.im_back, R.id.tv_find_order})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.im_back:
                finish();
                break;
            case R.id.tv_find_order:
                Bundle bundle = new Bundle();
                // The order screen receives 0 under the "position" key.
                bundle.putInt("position",0);
                ActivityUtils.startActivityAndFinish(this, OrderActivity.class,bundle);

                break;
        }
    }
}
