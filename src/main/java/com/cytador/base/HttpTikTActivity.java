/*
 * Base activity that lays out the screen and then calls the initView and initEvent hooks in that
 * order. Its request helpers pass BaseUrl, the path and an optional token from the "config"
 * preferences to HttpTikTClient. One shared callback then routes each answer to onClientSuccess or
 * onClientError, keyed by the path the caller gave.
 */
package com.cytador.base;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.widget.Toast;

import com.loopj.android.http.RequestParams;

import org.apache.http.HttpEntity;
import org.json.JSONObject;

/**
 * Base of the app's screens: lays out {@link #getContentViewLayoutID()}, then {@link #initView()} and
 * {@link #initEvent()}; sends requests to {@link #BaseUrl} and hands the JSON answers to
 * {@link #onClientSuccess(String, JSONObject)}.
 */
public abstract class HttpTikTActivity extends FragmentActivity {
    public static final String PREFS = "config";
    protected SharedPreferences sp;
    protected Activity mActivity;
    /**
     * Subclasses must set this before sending requests, because it is prefixed to every path
     * as-is.
     */
    protected String BaseUrl = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // mActivity and sp are set before setContentView and the hooks, so initView and initEvent
        // can already use them.
        mActivity = this;
        sp = getSharedPreferences(PREFS, Context.MODE_PRIVATE);
        setContentView(getContentViewLayoutID());
        initView();
        initEvent();
    }

    protected abstract int getContentViewLayoutID();

    protected void initView() {
    }

    protected void initEvent() {
    }

    protected void onClientSuccess(String url, JSONObject json) {
    }

    /**
     * The default only hides the progress display, so overrides should call super to keep that.
     */
    protected void onClientError(String url, Throwable e) {
        hidenLoadingProgress();
    }

    /**
     * Created along with the activity and shared by every request it sends, which is why answers
     * are told apart only by path.
     */
    private final HttpTikTClient.Callback callback = new HttpTikTClient.Callback() {
        @Override
        public void onSuccess(String path, JSONObject json) {
            onClientSuccess(path, json);
        }

        @Override
        public void onError(String path, Throwable e) {
            onClientError(path, e);
        }
    };

    protected void showToast(Context context, String msg) {
        Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
    }

    protected void showLoadingProgress(Context context) {
    }

    protected void showLoadingProgressWithStr(Context context, String str) {
    }

    protected void hidenLoadingProgress() {
    }

    /**
     * This never returns null because of the default, so the "Atuh" helpers always send an
     * Authorization header, even before a token is saved.
     */
    private String token() {
        return sp.getString("token", "");
    }

    protected void startGetClientWithAtuh(String url) {
        HttpTikTClient.get(this, BaseUrl, url, null, token(), callback);
    }

    protected void startGetClientWithAtuhParams(String url, RequestParams params) {
        HttpTikTClient.get(this, BaseUrl, url, params, token(), callback);
    }

    protected void startGetClientWithHeaderParams(String url, RequestParams params) {
        // A null token here means no Authorization header is added at all.
        HttpTikTClient.get(this, BaseUrl, url, params, null, callback);
    }

    protected void startPostClientWithAtuhParams(String url, RequestParams params) {
        HttpTikTClient.post(this, BaseUrl, url, params, token(), callback);
    }

    protected void startPostClientWithHeaderParams(String url, RequestParams params) {
        HttpTikTClient.post(this, BaseUrl, url, params, null, callback);
    }

    protected void startPostClientWithAtuhHttpEntity(String url, HttpEntity entity) {
        // The entity is sent as given, with its own content type.
        HttpTikTClient.post(this, BaseUrl, url, entity, token(), callback);
    }
}
