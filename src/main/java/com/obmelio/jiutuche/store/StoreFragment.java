/*
 * Shows a store screen: a list of product categories on one side and, beside it, either a vertical
 * brand list or a two-column product grid. initEvent requests the categories, and the categories
 * response fills the category list and requests products for the first category. product_type
 * records which view is showing and decides how each products response is parsed. currect_position
 * records the selected row, so category taps and the "shop1" broadcast only reload when the
 * selection actually changes. The receiver is registered in initView and unregistered in
 * onDestroy.
 */
package com.obmelio.jiutuche.store;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.google.gson.Gson;
import com.loopj.android.http.RequestParams;
import com.obmelio.jiutuche.R;
import com.obmelio.jiutuche.base.BaseAppFragment;
import com.obmelio.jiutuche.bean.ProductBrandData;
import com.obmelio.jiutuche.bean.ProductStoreData;
import com.obmelio.jiutuche.bean.ProductTypeData;
import com.obmelio.jiutuche.home.ProductDetailActivity;
import com.obmelio.jiutuche.home.SearchActivity;
import com.obmelio.jiutuche.home.message.MessageListActivity;
import com.obmelio.jiutuche.store.adapter.ProductBrandBaseAdapter;
import com.obmelio.jiutuche.store.adapter.ProductStoreAdapter;
import com.obmelio.jiutuche.store.adapter.TypeSimpleAdapter;
import com.obmelio.jiutuche.util.GetStatusUtil;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class StoreFragment extends BaseAppFragment {
    @BindView(R.id.im_left)
    ImageView imLeft;
    @BindView(R.id.ll_search)
    LinearLayout llSearch;
    @BindView(R.id.im_right)
    ImageView imRight;
    @BindView(R.id.re_title1)
    RelativeLayout reTitle1;
    @BindView(R.id.type_list)
    ListView typeList;
    @BindView(R.id.brand_list)
    RecyclerView brandList;
    @BindView(R.id.product_list)
    RecyclerView productList;
    Unbinder unbinder;
    private TypeSimpleAdapter adapter;
    /**
     * Never changes in this class, so every products request asks for page 1 with up to 1000
     * items.
     */
    private int pageIndex = 1;
    private ProductTypeData productTypeData = new ProductTypeData();
    /**
     * 0 means the next products response is parsed as brand groups; 1 means it is parsed as a flat
     * product list. Set before each products request.
     */
    private int product_type = 0;
    private ProductStoreData productStoreData = new ProductStoreData();
    private ProductBrandData productBrandData = new ProductBrandData();
    private GridLayoutManager layoutManager;
    private ProductStoreAdapter storeAdapter;
    private ProductBrandBaseAdapter baseAdapter;
    private Drawable drawable;


    @Override
    protected void onClientSuccess(String url, JSONObject json) {
        Log.e("Tag", "------>" + json.toString());
        // Only a status of "1" is processed; any other status hides the spinner and toasts the
        // server's result text.
        if (GetStatusUtil.getStatus(json.toString()).equals("1")) {
            switch (url) {
                case "/api/Home/Categories":
                    productTypeData = new Gson().fromJson(json.toString(), ProductTypeData.class);
                    // With no categories the spinner is hidden here; otherwise the spinner stays
                    // up until the first category's products arrive. setTypeData runs in both
                    // cases.
                    if (productTypeData.getResult().size() == 0) {
                        hidenLoadingProgress();
                    } else {
                        getTypeData(productTypeData.getResult().get(0).getID());
                    }
                    setTypeData();
                    break;
                case "/api/Home/Products":
                    // product_type is read when the response arrives, so it reflects the row
                    // selected at that moment.
                    if (product_type == 0) {
                        productBrandData = new Gson().fromJson(json.toString(), ProductBrandData.class);
                        setProductBrand();
                    } else {
                        productStoreData = new Gson().fromJson(json.toString(), ProductStoreData.class);
                        setProductData();
                    }
                    hidenLoadingProgress();
                    break;
            }
        } else {
            hidenLoadingProgress();
            showToast(getActivity(), GetStatusUtil.getResult(json.toString()));
        }
    }

    //商品品牌配置
    private void setProductBrand() {
        // A new layout manager and adapter are built on every brand response, replacing the
        // previous ones.
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false);
        brandList.setLayoutManager(linearLayoutManager);
        baseAdapter = new ProductBrandBaseAdapter(getActivity(), getNewData());
        brandList.setAdapter(baseAdapter);
    }

    //所有商品适配
    private void setProductData() {
        // Rebuilt on each product response. The click handler reads productStoreData when clicked,
        // so a tap uses the most recently loaded list.
        layoutManager = new GridLayoutManager(getActivity(), 2);
        productList.setLayoutManager(layoutManager);
        storeAdapter = new ProductStoreAdapter(getActivity(), productStoreData.getResult());
        productList.setAdapter(storeAdapter);
        storeAdapter.setOnItemClick(new ProductStoreAdapter.OnItemClick() {
            @Override
            public void ItemClick(int position) {
                Intent intent = new Intent(getActivity(), ProductDetailActivity.class);
                intent.putExtra("id", productStoreData.getResult().get(position).getID());
                startActivity(intent);
            }
        });
    }

    //标题栏适配
    private void setTypeData() {
        // Resets the selection so only the first category is marked, matching currect_position 0.
        initData();
        adapter = new TypeSimpleAdapter(getActivity(), productTypeData.getResult());
        typeList.setAdapter(adapter);
        //商城顶部标题栏点击事件
        typeList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Tapping the row already selected does nothing. For example, tapping row 2 while
                // row 0 is selected sets product_type 1, shows the grid, marks only row 2, fetches
                // its products and stores 2 as the current position.
                if (currect_position != position) {
                    if (position == 0) {
                        product_type = 0;
                        brandList.setVisibility(View.VISIBLE);
                        productList.setVisibility(View.GONE);
                    } else {
                        product_type = 1;
                        brandList.setVisibility(View.GONE);
                        productList.setVisibility(View.VISIBLE);
                    }
                    //刷新页面
                    for (int i = 0; i < productTypeData.getResult().size(); i++) {
                        productTypeData.getResult().get(i).setSelect(false);
                    }
                    productTypeData.getResult().get(position).setSelect(true);
                    adapter.notifyDataSetChanged();
                    //获取数据
                    getTypeData(productTypeData.getResult().get(position).getID());
                    currect_position = position;
                }
            }
        });
    }

    /**
     * Index of the selected category row. It starts at 0 to match initData.
     */
    private int currect_position = 0;

    @Override
    protected int getContentViewLayoutID() {
        return R.layout.fragment_store;
    }

    private int select_type = 0;

    /**
     * The receiver stays registered until onDestroy, not onDestroyView, so it can fire after the
     * views are unbound.
     */
    @Override
    protected void initView() {
        //商城数据刷新
        getActivity().registerReceiver(receiver, new IntentFilter("shop1"));
    }

    private BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Does the same as tapping the first category row, and only when another row is
            // selected.
            if (currect_position != 0) {
                product_type = 0;
                currect_position = 0;
                brandList.setVisibility(View.VISIBLE);
                productList.setVisibility(View.GONE);
                for (int i = 0; i < productTypeData.getResult().size(); i++) {
                    productTypeData.getResult().get(i).setSelect(false);
                }
                productTypeData.getResult().get(0).setSelect(true);
                adapter.notifyDataSetChanged();
                //获取数据
                getTypeData(productTypeData.getResult().get(0).getID());
            }
        }
    };

    @Override
    protected void initEvent() {
        getSelectType();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Binds the annotated views to the root view the base class inflates; onDestroyView
        // releases the binding.
        View inflate = super.onCreateView(inflater, container, savedInstanceState);
        unbinder = ButterKnife.bind(this, inflate);
        return inflate;
    }

    private void initData() {
        // Marks index 0 as selected and clears every other flag; does nothing on an empty list.
        for (int i = 0; i < productTypeData.getResult().size(); i++) {
            if (i == 0) {
                productTypeData.getResult().get(i).setSelect(true);
            } else {
                productTypeData.getResult().get(i).setSelect(false);
            }
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        unbinder.unbind();
    }

    @Override
    public void onResume() {
        super.onResume();
        drawable = getResources().getDrawable(R.color.colorP2);
        drawable.setAlpha(255);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Matches the registration done in initView.
        getActivity().unregisterReceiver(receiver);
    }

    @OnClick({R.id.ll_search, R.id.im_right})
    public void onViewClicked(View view) {
        // The search bar opens SearchActivity and the right icon opens MessageListActivity.
        switch (view.getId()) {
            case R.id.ll_search:
                toActivity(SearchActivity.class);
                break;
            case R.id.im_right:
                toActivity(MessageListActivity.class);
                break;
        }
    }

    //获取类别
    private void getSelectType() {
        showLoadingProgress(getActivity());
        // The reply is handled by the "/api/Home/Categories" case in onClientSuccess.
        startGetClientWithAtuh("/api/Home/Categories");
    }

    //获取数据
    private void getTypeData(String id) {
        // The reply is handled by the "/api/Home/Products" case. That case checks product_type to
        // choose how to parse it.
        showLoadingProgress(getActivity());
        RequestParams params = new RequestParams();
        params.put("ID", id);
        params.put("PageIndex", pageIndex);
        params.put("PageSize", 1000);
        startGetClientWithAtuhParams("/api/Home/Products", params);
    }


    //处理数据的显示情况 来实现 商城的显示
    private List<ProductBrandData.ResultBean> getNewData() {
        // Merges all brand groups into one. The first group is kept and every later group's brands
        // are appended to its brand list. For example, groups A [a1] and B [b1, b2] become a
        // single A [a1, b1, b2]. Because the first entry is the same object, its list inside
        // productBrandData grows too. An empty result gives an empty list.
        List<ProductBrandData.ResultBean> list_new = new ArrayList<ProductBrandData.ResultBean>();
        list_new.clear();
        for (int i = 0; i < productBrandData.getResult().size(); i++) {
            if (i == 0) {
                list_new.add(productBrandData.getResult().get(i));
            } else {
                for (int j = 0; j < productBrandData.getResult().get(i).getBrands().size(); j++) {
                    list_new.get(0).getBrands().add(productBrandData.getResult().get(i).getBrands().get(j));
                }
            }
        }
        return list_new;
    }
}
