/*
 * Home screen fragment. It requests the home feed once its views are bound, and again on each
 * pull-to-refresh. The reply arrives in onClientSuccess, is parsed into homeData, and setData
 * pushes it into the banner, the recommended-product grid and the recommended-shop grid. Item
 * clicks in all three read the clicked entry back out of homeData by position, so the lists and
 * homeData must come from the same reply. A scroll listener fades the title bar background from
 * transparent to opaque over the first 600 pixels, and keeps the current alpha in a static field
 * that onResume applies again.
 */
package com.obmelio.jiutuche.home;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.bigkoo.convenientbanner.ConvenientBanner;
import com.bigkoo.convenientbanner.holder.CBViewHolderCreator;
import com.bigkoo.convenientbanner.listener.OnItemClickListener;
import com.google.gson.Gson;
import com.loopj.android.http.RequestParams;
import com.obmelio.jiutuche.R;
import com.obmelio.jiutuche.base.BaseAppFragment;
import com.obmelio.jiutuche.bean.HomeData;
import com.obmelio.jiutuche.home.adapter.BrandAdapter;
import com.obmelio.jiutuche.home.message.MessageListActivity;
import com.obmelio.jiutuche.home.shop.ShopActivity;
import com.obmelio.jiutuche.mass.MassMainActivity;
import com.obmelio.jiutuche.util.GetStatusUtil;
import com.obmelio.jiutuche.util.MyGridView;
import com.obmelio.jiutuche.util.MyScrollView;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class HomeFragment extends BaseAppFragment {

    @BindView(R.id.convenient_banner)
    ConvenientBanner convenientBanner;

    @BindView(R.id.brand_list)
    MyGridView brandList;
    @BindView(R.id.product_list)
    MyGridView productList;
    @BindView(R.id.ll_main)
    LinearLayout llMain;

    @BindView(R.id.main_fresh)
    SwipeRefreshLayout mainFresh;
    @BindView(R.id.im_left)
    ImageView imLeft;
    @BindView(R.id.im_right)
    ImageView imRight;
    @BindView(R.id.re_title1)
    RelativeLayout reTitle;
    @BindView(R.id.main_parent)
    RelativeLayout mainParent;
    @BindView(R.id.my_scrollview)
    MyScrollView myScrollview;

    //搜索框
    @BindView(R.id.ll_search)
    LinearLayout llSearch;

    /**
     * Page number sent with the home request; pull-to-refresh resets it to 1 before sending again.
     */
    private int pageIndex = 1;

    /**
     * Starts empty and is replaced as a whole by each successful home reply; the adapters and all
     * click handlers read from it.
     */
    private HomeData homeData = new HomeData();
    private HomeBaseAdapter adapter;

    private BrandAdapter brandAdapter;
    Unbinder unbinder;
    @BindView(R.id.im_jijie)
    ImageView imJijie;
    @BindView(R.id.im_more)
    TextView imMore;

    private int START_ALPHA = 0; // 渐变开始点不透明度
    private int END_ALPHA = 255; // 渐变结束点不透明度
    private int fadingHeight = 600; // 渐变高度开始点为0
    /**
     * Static, so the value outlives this fragment's views; onResume applies it to drawable again.
     */
    public static int NOW_ALPHA = 0; // 当前不透明度

    /**
     * Title bar background whose alpha follows scrolling; it is created in init, so onResume
     * depends on onCreateView having run first.
     */
    private Drawable drawable;
    public static double last_price=0;

    @Override
    protected void onClientError(String url, Throwable e) {
        super.onClientError(url, e);
        // ButterKnife's unbind sets bound views to null, so a request failing after onDestroyView
        // would otherwise reach a null swipe layout.
        if (mainFresh != null) {
            mainFresh.setRefreshing(false);
        }
    }


    @Override
    protected void onClientSuccess(String url, JSONObject jsonObject) {
        hidenLoadingProgress();
        if (mainFresh != null) {
            mainFresh.setRefreshing(false);
        }

        Log.e("Tag", "结果---->" + jsonObject.toString());
        // Only a status of "1" counts as success; any other status shows the server's result
        // message as a toast and leaves the current screen data as it was.
        if (GetStatusUtil.getStatus(jsonObject.toString()).equals("1")) {
            // Replies are routed by request path; a path other than the home feed falls through
            // and is ignored.
            switch (url) {
                case "/api/Home/Data"://首页数据
                    homeData = new Gson().fromJson(jsonObject.toString(), HomeData.class);
                    setData();
                    break;


            }
        } else {

            showToast(getActivity(), GetStatusUtil.getResult(jsonObject.toString()));
        }



    }

    private void setData() {
        // The main container becomes visible only after a first successful reply has filled it.
        llMain.setVisibility(View.VISIBLE);

        // 保存购物车数量
        SharedPreferences.Editor editor=sp.edit();
        // The cart item count from the reply is cached in shared preferences under "num"; commit
        // writes it synchronously before the lists are built.
        editor.putInt("num",homeData.getResult().getShoppingCartNum());
        editor.commit();


        //首页
        initBanner();
        //产品
        productList.setFocusable(false);
        brandList.setFocusable(false);
        // New adapters are built on every reply, so the grids always show the same lists that the
        // click handlers below index into.
        adapter = new HomeBaseAdapter(getActivity(), homeData.getResult().getProductsRecommend());
        productList.setAdapter(adapter);
        //品牌
        brandAdapter = new BrandAdapter(getActivity(), homeData.getResult().getBuinessRecommend());
        brandList.setAdapter(brandAdapter);




        productList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent(getActivity(), ProductDetailActivity.class);
                // The clicked position maps straight into the product list of the current
                // homeData, and the product ID travels as the "id" extra.
                intent.putExtra("id", homeData.getResult().getProductsRecommend().get(position).getID());
                startActivity(intent);
            }
        });

        brandList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent(getActivity(), ShopActivity.class);
                // The shop screen receives both the shop's ID and its display name, taken from the
                // same position.
                intent.putExtra("id", homeData.getResult().getBuinessRecommend().get(position).getID());
                intent.putExtra("name", homeData.getResult().getBuinessRecommend().get(position).getBuinessName());
                startActivity(intent);
            }
        });



        // After the screen is filled, a "fresh2" broadcast goes out to any receiver registered for
        // that action.
        Intent intent=new Intent("fresh2");
        getActivity().sendBroadcast(intent);
    }

    @Override
    protected int getContentViewLayoutID() {
        return R.layout.fragment_home;
    }

    @Override
    protected void initView() {
    }

    @Override
    protected void initEvent() {
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = super.onCreateView(inflater, container, savedInstanceState);
        // Views are bound before init, so the listeners it installs have non-null targets; the
        // unbinder is kept for onDestroyView.
        unbinder = ButterKnife.bind(this, view);
        init();
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Applies the last scroll-derived alpha again, so on returning here the title bar keeps
        // the transparency the scroll position gave it.
        drawable.setAlpha(NOW_ALPHA);
    }

    @SuppressLint("NewApi")
    private void init() {

        // The first request is sent at once; the refresh listener repeats it from page 1.
        getData();
        mainFresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                pageIndex = 1;
                getData();

            }
        });


        // The drawable starts fully transparent, so the title bar is see-through at the top of the
        // page.
        drawable = getResources().getDrawable(R.color.colorP2);
        drawable.setAlpha(START_ALPHA);
        reTitle.setBackgroundDrawable(drawable);

        myScrollview.setOnScrollListener(new MyScrollView.OnScrollListener() {
            @Override
            public void onScroll(int scrollY) {
                // scrollY is clamped to the range 0 to fadingHeight, so the alpha stays between
                // START_ALPHA and END_ALPHA.
                if (scrollY > fadingHeight) {
                    scrollY = fadingHeight;// 当滑动高度大于渐变高度后固定为最大不透明度
                } else if (scrollY < 0) {
                    scrollY = 0;// 当滑动高度小于起始高度后固定为最小不透明度
                }
                // Scroll maps linearly to alpha with integer division. For example, scrollY 300
                // gives 255*300/600 = 127, and scrollY 900 is clamped to 600 and gives 255.
                NOW_ALPHA = ((END_ALPHA - START_ALPHA) * scrollY / fadingHeight + START_ALPHA);
                drawable.setAlpha((END_ALPHA - START_ALPHA) * scrollY / fadingHeight + START_ALPHA);
            }
        });
    }


    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Releases the ButterKnife bindings made in onCreateView.
        unbinder.unbind();

    }

    private void initBanner() {

        // Image URLs are kept in banner order, so a banner click position indexes the same entry
        // in getBanner().
        List<String> locallist = new ArrayList<>();
        locallist.clear();
        for (int i = 0; i < homeData.getResult().getBanner().size(); i++) {
            locallist.add(homeData.getResult().getBanner().get(i).getImage());
        }
        // The banner advances on its own every 5000 ms.
        convenientBanner.startTurning(5000);//自动轮播的时间间隔，里面的参数就是毫秒，这里是5秒

        convenientBanner.setPages(new CBViewHolderCreator<NetworkImageHolderView>() {
            @Override
            public NetworkImageHolderView createHolder() {
                return new NetworkImageHolderView();
            }
        }, locallist)//初始化集合对象
                .setPageIndicator(new int[]{R.mipmap.ic_page_indicator, R.mipmap.ic_page_indicator_focused})
                .setPageIndicatorAlign(ConvenientBanner.PageIndicatorAlign.CENTER_HORIZONTAL);       //指示器水平居中

        //点击事件
        convenientBanner.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(int position) {
                Log.i("TAG", "banner" + position);
                // Only banners flagged for jumping open a shop; clicks on any other banner are
                // just logged.
                if (homeData.getResult().getBanner().get(position).isJump()) {
                    //跳转到店铺页面
                    Intent intent = new Intent(getActivity(), ShopActivity.class);
                    intent.putExtra("id", homeData.getResult().getBanner().get(position).getID());
                    intent.putExtra("name", homeData.getResult().getBanner().get(position).getBuinessName());
                    startActivity(intent);
                }
            }
        });

    }


    private void getData() {
        showLoadingProgress(getActivity());
        RequestParams jsonParams = new RequestParams();
        jsonParams.put("PageIndex", pageIndex);
        // A page size of 990 asks for the whole feed in one page.
        jsonParams.put("PageSize", 990);
        // The reply is matched by this path in onClientSuccess, and a failure stops the refresh
        // spinner in onClientError.
        startGetClientWithAtuhParams("/api/Home/Data", jsonParams);

    }


    @OnClick({R.id.ll_search, R.id.im_right, R.id.im_jijie, R.id.im_more})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.ll_search:
                toActivity(SearchActivity.class);
                break;
            case R.id.im_right:
                toActivity(MessageListActivity.class);
                break;
            case R.id.im_jijie:
                toActivity(MassMainActivity.class);
                break;
            case R.id.im_more:
                // The "more" control opens no screen itself; it broadcasts the "shop" action for a
                // receiver to handle.
                Intent intent=new Intent("shop");
                getActivity().sendBroadcast(intent);
                break;
        }
    }
}
