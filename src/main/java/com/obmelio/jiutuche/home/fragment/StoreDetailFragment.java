/*
 * Shows the store behind a product: its image, its name and its phone number. onCreate takes a
 * ProductDetailData.ResultBean from the "data" argument. onCreateView binds the views and fills
 * them at once from that bean's business object. Nothing is fetched over the network, so
 * onClientSuccess does nothing.
 */
package com.obmelio.jiutuche.home.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.bumptech.glide.Glide;
import com.obmelio.jiutuche.R;
import com.obmelio.jiutuche.base.BaseAppFragment;
import com.obmelio.jiutuche.bean.ProductDetailData;

import org.json.JSONObject;

public class StoreDetailFragment extends BaseAppFragment {
    @BindView(R.id.im_store)
    ImageView imStore;
    @BindView(R.id.tv_store_name)
    TextView tvStoreName;
    @BindView(R.id.tv_phone)
    TextView tvPhone;
    Unbinder unbinder;

    private ProductDetailData.ResultBean data = new ProductDetailData.ResultBean();


    @Override
    protected int getContentViewLayoutID() {
        return R.layout.fragment_store_detail;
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
        // The caller must put a ProductDetailData.ResultBean under "data"; any other Serializable
        // fails this cast with a ClassCastException.
        data = (ProductDetailData.ResultBean) getArguments().getSerializable("data");


    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        View rootView = super.onCreateView(inflater, container, savedInstanceState);
        // Views are bound before setData, so the three fields are set by the time it writes to
        // them.
        unbinder = ButterKnife.bind(this, rootView);
        setData();
        return rootView;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        unbinder.unbind();
    }

    /**
     * Requires data and data.getBusiness() to be non-null, since the business object is read once
     * for each of the three views.
     */
    private void setData() {
        tvStoreName.setText("" + data.getBusiness().getBuinessName());
        // The label is put in front of the raw value, so a phone of "12345" shows as 管家电话:12345
        // and a null phone shows as 管家电话:null.
        tvPhone.setText("管家电话:" + data.getBusiness().getPhone());
        // If the image fails to load, Glide shows the load_error mipmap instead.
        Glide.with(getActivity()).load(data.getBusiness().getBuinessImage()).error(R.mipmap.load_error).into(imStore);

    }


}
