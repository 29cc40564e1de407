/*
 * Loads and shows the comments for one product. onCreate takes the product id from the fragment
 * arguments. onCreateView binds the views and calls getData, which shows a loading indicator and
 * sends an authenticated request for that id's comments. onClientSuccess hides the indicator. When
 * the response status is "1" it parses the response into ProductAssessData and gives its result
 * list to a new ProductAssessAdapter; any other status is shown as a toast carrying the response's
 * message.
 */
package com.obmelio.jiutuche.home.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.google.gson.Gson;
import com.loopj.android.http.RequestParams;
import com.obmelio.jiutuche.R;
import com.obmelio.jiutuche.base.BaseAppFragment;
import com.obmelio.jiutuche.bean.ProductAssessData;
import com.obmelio.jiutuche.home.adapter.ProductAssessAdapter;
import com.obmelio.jiutuche.util.GetStatusUtil;
import com.obmelio.jiutuche.util.MyListView;

import org.json.JSONObject;

/**
 * 商品评价
 */
public class ProductAssessFragment extends BaseAppFragment {
    @BindView(R.id.assess_list)
    MyListView assessList;
    Unbinder unbinder;

    /**
     * Never changed from 1, and PageSize is fixed at 100, so each request asks only for the first
     * page of up to 100 comments.
     */
    private int pageIndex = 1;
    private String id = "";
    private ProductAssessData productAssessData = new ProductAssessData();
    private ProductAssessAdapter adapter;

    @Override
    protected int getContentViewLayoutID() {
        return R.layout.fragment_product_assess;
    }

    @Override
    protected void initView() {

    }

    @Override
    protected void initEvent() {

    }

    @Override
    protected void onClientSuccess(String urlPre, JSONObject result) {
        // The indicator is hidden before the status check, so it clears on both the success and
        // the error branch.
        hidenLoadingProgress();
        Log.e("Tag", "---->" + result.toString());
        if (GetStatusUtil.getStatus(result.toString()).equals("1")) {
            productAssessData = new Gson().fromJson(result.toString(), ProductAssessData.class);
            setData();
        } else {
            showToast(getActivity(), GetStatusUtil.getResult(result.toString()));
        }
    }


    private void setData() {
        assessList.setFocusable(false);
        // A new adapter is built on each successful response and replaces whatever the list showed
        // before.
        adapter = new ProductAssessAdapter(getActivity(), productAssessData.getResult());
        assessList.setAdapter(adapter);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The fragment must be created with an arguments bundle; without one, getArguments()
        // returns null and this line throws.
        id = getArguments().getString("id");
        Log.e("Tag", "获取的id---->" + id);

    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        View rootView = super.onCreateView(inflater, container, savedInstanceState);
        // Binding has to come before getData, because the response handler writes to assessList.
        unbinder = ButterKnife.bind(this, rootView);
        getData();
        return rootView;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        unbinder.unbind();
    }


    private void getData() {
        showLoadingProgress(getActivity());
        RequestParams params = new RequestParams();
        params.put("ID", id);
        params.put("PageIndex", pageIndex);
        params.put("PageSize", 100);
        startGetClientWithAtuhParams("/api/Home/ProductComments", params);
    }
}
