/*
 * Receives WeChat callbacks through the Umeng WXCallbackActivity base class, lets its onResp run
 * first, and then logs the response's error code.
 */
package com.obmelio.jiutuche.wxapi;

import android.util.Log;

import com.tencent.mm.sdk.modelbase.BaseResp;
import com.umeng.socialize.weixin.view.WXCallbackActivity;

public class WXEntryActivity extends WXCallbackActivity {

  @Override
  public void onResp(BaseResp resp){
    super.onResp(resp);
    Log.i("TAG", "resp.errCode"+ resp.errCode);
    if( resp.errCode == 0 ){
    }else if( resp.errCode == -0 ){
    }else if( resp.errCode == -1){
    }else if( resp.errCode == -2){
    }

  }
}
