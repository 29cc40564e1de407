/*
 * Opens the web page given by the "url" intent extra under the "title" extra, with JavaScript and
 * DOM storage enabled. Tapped links load in the same WebView, and the back icon closes the screen.
 */
package com.obmelio.jiutuche.home.message;

import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.obmelio.jiutuche.R;
import com.obmelio.jiutuche.base.BaseAppActivity;

import org.json.JSONObject;

public class MessageWebActivity extends BaseAppActivity {

    @BindView(R.id.im_back)
    ImageView imBack;
    @BindView(R.id.tv_title)
    TextView tvTitle;
    @BindView(R.id.message_web)
    WebView messageWeb;

    @Override
    protected void onClientSuccess(String tag, JSONObject result) {

    }

    @Override
    protected int getContentViewLayoutID() {
        return R.layout.activity_message_web;
    }

    @Override
    protected void initEvent() {
        // If the title extra is missing, the header shows "null", since the value is concatenated.
        tvTitle.setText("" + getIntent().getStringExtra("title"));
        messageWeb.getSettings().setJavaScriptEnabled(true);
        messageWeb.getSettings().setDomStorageEnabled(true);
        messageWeb.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // The link is loaded in place and true is returned to claim it. Returning true
                // without this call would drop the navigation.
                view.loadUrl(url);
                return true;
            }
        });
        messageWeb.loadUrl(getIntent().getStringExtra("url"));
    }

    @OnClick(R.id.im_back)
    public void onViewClicked() {
        finish();
    }
}
