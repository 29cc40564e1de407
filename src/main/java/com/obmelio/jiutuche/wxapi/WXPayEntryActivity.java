/*
 * Handles the WeChat pay result callback. On errCode 0 it opens PaySuccessActivity with the last
 * price and posts Close_Order_pay. Otherwise it shows a failure toast and posts REFRESH_Order.
 * Both paths then broadcast "fresh" and finish this activity.
 */
package com.obmelio.jiutuche.wxapi;

import android.content.Intent;
import android.widget.Toast;

import com.obmelio.jiutuche.MainActivity;
import com.obmelio.jiutuche.home.HomeFragment;
import com.obmelio.jiutuche.home.PaySuccessActivity;
import com.obmelio.jiutuche.util.Config;
import com.obmelio.jiutuche.util.MyEventBus;
import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelbase.BaseResp;
import com.umeng.socialize.weixin.view.WXCallbackActivity;

import org.greenrobot.eventbus.EventBus;

public class WXPayEntryActivity extends WXCallbackActivity {

    @Override
    public void onReq(BaseReq baseReq) {

    }

    @Override
    public void onResp(BaseResp baseResp) {
        // Only 0 counts as success; every other code takes the failure path.
        if (baseResp.errCode == 0) {
            //支付成功
            Intent intent=new Intent(this, PaySuccessActivity.class);
            // Reads the static HomeFragment.last_price when the callback runs, so the success
            // screen shows whatever that field holds at that moment.
            intent.putExtra("price", HomeFragment.last_price);
            startActivity(intent);
            EventBus.getDefault().post(new MyEventBus(Config.Close_Order_pay));
            refreshData();
        } else {
            Toast.makeText(this, "支付失败", Toast.LENGTH_SHORT).show();
            EventBus.getDefault().post(new MyEventBus(Config.REFRESH_Order));
            refreshData();
        }
    }

    private void refreshData() {
        //发送刷新广播
        Intent s = new Intent("fresh");
        // Every receiver registered for the "fresh" action gets this broadcast. finish follows it,
        // so this callback screen closes after either result.
        sendBroadcast(s);
        finish();
    }
    private void backToIndex(){
        Intent intent=new Intent(this, MainActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);
        finish();
    }
}
