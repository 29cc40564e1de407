/*
 * Shows a product's description in a WebView. onCreate replaces the empty default bean with the
 * serializable "data" argument. onCreateView binds the views and calls setData, which loads
 * detailUrl when it is non-empty and otherwise renders the detail HTML against the inherited
 * BaseUrl. onZoomIn and onZoomOut step the text zoom by 20 points with a floor of 40, and
 * onDestroyView releases the bindings.
 */
package com.obmelio.jiutuche.home.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.obmelio.jiutuche.R;
import com.obmelio.jiutuche.base.BaseAppFragment;
import com.obmelio.jiutuche.bean.ProductDetailData;

import org.json.JSONObject;

public class ProductDetailFragment extends BaseAppFragment {
    @BindView(R.id.web_detail)
    WebView webDetail;
    Unbinder unbinder;

    /**
     * Placeholder only; onCreate overwrites it before any view exists.
     */
    private ProductDetailData.ResultBean data = new ProductDetailData.ResultBean();

    @Override
    protected int getContentViewLayoutID() {
        return R.layout.fragment_product_detail;
    }

    @Override
    protected void initView() {

    }

    @Override
    protected void initEvent() {

    }

    @Override
    protected void onClientSuccess(String urlPre, JSONObject result) {

    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The fragment must be created with arguments holding "data". A missing key leaves data
        // null, and setData would then throw.
        data = (ProductDetailData.ResultBean) getArguments().getSerializable("data");
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View rootView = super.onCreateView(inflater, container, savedInstanceState);
        // Binding has to come before setData, since webDetail is injected here.
        unbinder = ButterKnife.bind(this, rootView);
        setData();
        return rootView;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        unbinder.unbind();
    }

    private void setData() {
        WebSettings settings = webDetail.getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setUseWideViewPort(true);
        settings.setLoadWithOverviewMode(true);
        // A plain WebViewClient keeps link navigation inside this WebView instead of handing it to
        // another app.
        webDetail.setWebViewClient(new WebViewClient());
        if (!TextUtils.isEmpty(data.getDetailUrl())) {
            webDetail.loadUrl(data.getDetailUrl());
        } else {
            // Relative paths in the HTML resolve against BaseUrl. A null detail is rendered as the
            // text "null" because of the concatenation.
            webDetail.loadDataWithBaseURL(BaseUrl, "" + data.getDetail(), "text/html", "utf-8", null);
        }
    }

    public void onZoomIn() {
        WebSettings settings = webDetail.getSettings();
        // There is no upper bound: 100 becomes 120, then 140.
        settings.setTextZoom(settings.getTextZoom() + 20);
    }

    public void onZoomOut() {
        WebSettings settings = webDetail.getSettings();
        // Zoom steps 100, 80, 60, 40 and then stays at 40; from 50 it goes straight to 40.
        settings.setTextZoom(Math.max(40, settings.getTextZoom() - 20));
    }
}
