/*
 * Shows the user's wallet summary: nickname, avatar, money awaiting settlement, available balance
 * and three profit totals. onCreate registers a receiver for "money" broadcasts and calls getData,
 * which shows a spinner and requests /api/User/Wallet. The reply arrives in onClientSuccess, where
 * Gson parses it into walletData and setData draws it. Each "money" broadcast repeats that request
 * until onDestroy unregisters the receiver. Clicks lead to withdrawal (only when the identity flag
 * is set), to the full details, or to the earnings screen for one profit type.
 */
package com.obmelio.jiutuche.mine.wallet;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.bumptech.glide.Glide;
import com.google.gson.Gson;
import com.obmelio.jiutuche.R;
import com.obmelio.jiutuche.base.BaseAppActivity;
import com.obmelio.jiutuche.bean.WalletData;
import com.obmelio.jiutuche.mine.CertificationActivity;
import com.obmelio.jiutuche.util.ActivityUtils;
import com.obmelio.jiutuche.util.CircleImageView;
import com.obmelio.jiutuche.util.GetStatusUtil;

import org.json.JSONObject;

/**
 * 我的钱包页
 */
public class MyWalletActivity extends BaseAppActivity {
    @BindView(R.id.im_back)
    ImageView imBack;
    @BindView(R.id.tv_title)
    TextView tvTitle;
    @BindView(R.id.im_right)
    ImageView imRight;
    @BindView(R.id.tv_right)
    TextView tvRight;
    @BindView(R.id.tv_right2)
    TextView tvRight2;
    @BindView(R.id.im_right_left)
    ImageView imRightLeft;
    @BindView(R.id.ll_all_detail)
    LinearLayout llAllDetail;
    @BindView(R.id.tv_name)
    TextView tvName;
    @BindView(R.id.iv_image)
    CircleImageView ivImage;
    @BindView(R.id.tv_clearing_money)
    TextView tvClearingMoney;
    @BindView(R.id.tv_useful_money)
    TextView tvUsefulMoney;
    @BindView(R.id.btn_withdraw)
    TextView btnWithdraw;
    @BindView(R.id.ll1)
    LinearLayout ll1;
    @BindView(R.id.ll2)
    LinearLayout ll2;
    @BindView(R.id.ll3)
    LinearLayout ll3;
    @BindView(R.id.tv_money1)
    TextView tvMoney1;
    @BindView(R.id.tv_money2)
    TextView tvMoney2;
    @BindView(R.id.tv_money3)
    TextView tvMoney3;
    /**
     * Starts as an empty object and is replaced by the parsed response after each successful
     * wallet request; setData only reads it after that replacement.
     */
    private WalletData walletData = new WalletData();
    /**
     * Any broadcast with action "money" requests the wallet again, so the figures refresh while
     * the screen is open.
     */
    private BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            getData();
        }
    };

    @Override
    protected void onClientSuccess(String url, JSONObject p) {
        // The spinner is hidden before the status check, so the one started by getData goes away
        // on both success and failure.
        hidenLoadingProgress();
        // Status "1" counts as success; any other value shows the server's result message as a
        // toast and leaves the old figures on screen.
        String status = GetStatusUtil.getStatus(p.toString());
        if (status.equals("1")) {
            switch (url) {
                // Only the wallet endpoint is handled here; responses for other urls are ignored.
                case "/api/User/Wallet":
                    walletData = new Gson().fromJson(p.toString(), WalletData.class);
                    setData();
                    break;
            }
        } else {
            showToast(MyWalletActivity.this, GetStatusUtil.getResult(p.toString()));
        }
    }

    private void setData() {
        tvName.setText("" + walletData.getResult().getUserSimpleInfo().getNickName());
        // The avatar falls back to the load_error image when Glide cannot load it.
        Glide.with(MyWalletActivity.this).load(walletData.getResult().getUserSimpleInfo().getImage()).error(R.mipmap.load_error).into(ivImage);
        // Each amount goes through setIntData before display. The three profit figures follow the
        // row order ll1 to ll3: market manager, project manager, rebate.
        tvClearingMoney.setText("" + setIntData(walletData.getResult().getUserWallet().getMoneyToBeSettled()));
        tvUsefulMoney.setText("" + setIntData(walletData.getResult().getUserWallet().getBalance()));
        tvMoney1.setText(setIntData(walletData.getResult().getUserProfit().getAsMarketManager()) + "");
        tvMoney2.setText(setIntData(walletData.getResult().getUserProfit().getAsProjectManager()) + "");
        tvMoney3.setText(setIntData(walletData.getResult().getUserProfit().getRebate()) + "");
    }


    @Override
    protected int getContentViewLayoutID() {
        return R.layout.activity_my_wallet;
    }

    @Override
    protected void initEvent() {

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ButterKnife.bind(this);
        tvTitle.setText("我的钱包");
        // Registered here and unregistered in onDestroy, so the receiver lives exactly as long as
        // the activity.
        registerReceiver(receiver, new IntentFilter("money"));
        getData();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        unregisterReceiver(receiver);
    }

    @OnClick({R.id.im_back, R.id.btn_withdraw, R.id.ll_all_detail, R.id.ll1, R.id.ll2, R.id.ll3})
    public void onViewClicked(View view) {
        Bundle b1;
        switch (view.getId()) {
            case R.id.im_back:
                finish();
                break;
            case R.id.btn_withdraw:
                // A missing flag reads as false, so a user with no stored value counts as
                // unverified and gets the certification dialog instead of the withdrawal screen.
                boolean isID = sp.getBoolean("IsVerifiedIdentity", false);
                if (isID) {
                    toActivity(CashActivity.class);
                } else {
                    showNoDialog();
                }
                break;
            case R.id.ll_all_detail:
                toActivity(WalletDetailActivity.class);
                break;
            // Each profit row opens the same earnings screen and passes type 0, 1 or 2 in the
            // bundle, in the same order as tvMoney1 to tvMoney3.
            case R.id.ll1:
                b1 = new Bundle();
                b1.putInt("type", 0);
                ActivityUtils.startActivity(MyWalletActivity.this, WalletEarningsActivity.class, b1);
                break;
            case R.id.ll2:
                b1 = new Bundle();
                b1.putInt("type", 1);
                ActivityUtils.startActivity(MyWalletActivity.this, WalletEarningsActivity.class, b1);
                break;
            case R.id.ll3:
                b1 = new Bundle();
                b1.putInt("type", 2);
                ActivityUtils.startActivity(MyWalletActivity.this, WalletEarningsActivity.class, b1);
                break;
        }
    }

    /**
     * 请求数据
     */
    private void getData() {
        showLoadingProgress(MyWalletActivity.this);
        // The response comes back through onClientSuccess with this same url string, which is how
        // the switch there picks it out.
        startGetClientWithAtuh("/api/User/Wallet");
    }


    private void showNoDialog() {
        View view = View.inflate(MyWalletActivity.this, R.layout.dialog_show_no_person, null);
        TextView tv_cancel = view.findViewById(R.id.tv_cancel);
        TextView tv_sure = view.findViewById(R.id.tv_sure);
        final Dialog dialog = new AlertDialog.Builder(MyWalletActivity.this)
                .setView(view)
                .create();
        dialog.show();
        // Cancel only closes the dialog; the user stays on the wallet page.
        tv_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });
        tv_sure.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Confirming opens the identity certification screen.
                toActivity(CertificationActivity.class);
            }
        });
    }
}
