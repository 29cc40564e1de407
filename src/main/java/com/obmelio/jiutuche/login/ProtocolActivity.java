/*
 * Shows the user agreement screen by setting the title, configuring a WebView and loading the
 * agreement document through an online conversion URL. initEvent uses the annotation-bound views,
 * so it must run only after binding. The back button ends the screen.
 */
package com.obmelio.jiutuche.login;

import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.obmelio.jiutuche.R;
import com.obmelio.jiutuche.base.BaseAppActivity;

import org.json.JSONObject;

public class ProtocolActivity extends BaseAppActivity {


    @BindView(R.id.im_back)
    ImageView imBack;
    @BindView(R.id.tv_title)
    TextView tvTitle;
    @BindView(R.id.id_protocol_web)
    WebView idProtocolWeb;

    /**
     * Client results are ignored here; the agreement content arrives only through the WebView.
     */
    @Override
    protected void onClientSuccess(String tag, JSONObject result) {

    }

    @Override
    protected int getContentViewLayoutID() {
        return R.layout.activity_protocol;
    }

    @Override
    protected void initEvent() {
        tvTitle.setText("用户协议");




        idProtocolWeb.setWebChromeClient(new WebChromeClient());
        // Gives the WebView focus so it receives touch input straight away.
        idProtocolWeb.requestFocusFromTouch();
        WebSettings settings = idProtocolWeb.getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setDomStorageEnabled(true);
        settings.setAppCacheMaxSize(1024 * 1024 * 8);    // 缓存最多可以有8M
        String appCachePath = this.getApplicationContext().getCacheDir().getAbsolutePath();
        settings.setAppCachePath(appCachePath);
        settings.setAllowFileAccess(true);
        idProtocolWeb.getSettings().setAppCacheEnabled(true);
        // LOAD_NO_CACHE makes each load come from the network rather than from cached responses,
        // even with the app cache enabled above.
        idProtocolWeb.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
        // 协议文档经在线转换服务显示
        idProtocolWeb.loadUrl("http://dcsapi.com/?k=YOUR_DCSAPI_KEY&url=http://api.shop.example/Agreement/UserAgreement.doc");
        // Links tapped inside the agreement open in this same WebView; returning true marks the
        // navigation as handled here.
        idProtocolWeb.setWebViewClient(new WebViewClient(){
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                view.loadUrl(url);
                return true;
            }
        });
    }


    @OnClick(R.id.im_back)
    public void onViewClicked() {
        finish();
    }
}
