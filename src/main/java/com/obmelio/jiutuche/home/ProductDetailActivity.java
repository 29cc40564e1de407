/*
 * Shows one product's detail page. onCreate reads the product id from the launching Intent and
 * requests the product from the server. onClientSuccess then handles each reply according to the
 * endpoint path it was sent to. A successful product reply is parsed with Gson into
 * productDetailData, which every later step reads: setData fills the header, starts the image
 * banner and builds the three-page pager whose fragments receive the result bean. A spec is chosen
 * in a popup, either a one-level list (specs) or a two-level list (specs2 with son specs), and the
 * chosen id lands in select_type_id, which the add-to-cart request sends. The scroll offset moves
 * a pinned copy of the tab bar, and any "cart" broadcast closes the page.
 */
package com.obmelio.jiutuche.home;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.bigkoo.convenientbanner.ConvenientBanner;
import com.bigkoo.convenientbanner.holder.CBViewHolderCreator;
import com.bigkoo.convenientbanner.listener.OnItemClickListener;
import com.bumptech.glide.Glide;
import com.google.gson.Gson;
import com.loopj.android.http.RequestParams;
import com.obmelio.jiutuche.R;
import com.obmelio.jiutuche.base.BaseAppActivity;
import com.obmelio.jiutuche.bean.ProductAssessData;
import com.obmelio.jiutuche.bean.ProductDetailData;
import com.obmelio.jiutuche.home.fragment.ProductAssessFragment;
import com.obmelio.jiutuche.home.fragment.ProductDetailFragment;
import com.obmelio.jiutuche.home.fragment.StoreDetailFragment;
import com.obmelio.jiutuche.home.shop.ShopActivity;
import com.obmelio.jiutuche.image.ImagePagerActivity;
import com.obmelio.jiutuche.login.LoginActivity;
import com.obmelio.jiutuche.util.CustomViewPager;
import com.obmelio.jiutuche.util.FlowGroupView;
import com.obmelio.jiutuche.util.GetStatusUtil;
import com.obmelio.jiutuche.util.MyScrollView;

import io.rong.imkit.RongIM;
import io.rong.imlib.IRongCallback;
import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Message;
import io.rong.message.RichContentMessage;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * Implements MyScrollView.OnScrollListener so that the scroll view reports its vertical offset to
 * onScroll, which repositions tabs2 and toggles the zoom buttons.
 */
public class ProductDetailActivity extends BaseAppActivity implements MyScrollView.OnScrollListener {

    /**
     * Inline tab bar inside the scrolled content; only its top edge is read, as the threshold in
     * onScroll.
     */
    @BindView(R.id.tabs)
    TabLayout tabs;
    /**
     * Tab bar actually wired to the pager in init; onScroll lays it out by hand so it stays at or
     * below the inline tabs.
     */
    @BindView(R.id.tabs2)
    TabLayout tabs2;
    @BindView(R.id.im_back)
    ImageView imBack;
    /**
     * Pager holding the three detail fragments; its adapter is only set once the product reply has
     * arrived.
     */
    @BindView(R.id.viewpager)
    CustomViewPager viewpager;
    @BindView(R.id.re_main)
    RelativeLayout reMain;
    /**
     * Anchor view below which both spec popups are dropped.
     */
    @BindView(R.id.im_point)
    ImageView imPoint;
    @BindView(R.id.ll_collect)
    LinearLayout llCollect;
    @BindView(R.id.convenient_banner)
    ConvenientBanner convenientBanner;
    @BindView(R.id.tv_product_name)
    TextView tvProductName;
    @BindView(R.id.tv_type)
    TextView tvType;
    @BindView(R.id.tv_price)
    TextView tvPrice;
    @BindView(R.id.tv_kucun)
    TextView tvKucun;
    @BindView(R.id.tv_count)
    TextView tvCount;
    @BindView(R.id.tv_num)
    TextView tvNum;
    @BindView(R.id.tv_kuaidi)
    TextView tvKuaidi;
    @BindView(R.id.tv_title)
    TextView tvTitle;
    @BindView(R.id.ll_customer)
    LinearLayout llCustomer;
    @BindView(R.id.ll_shop)
    LinearLayout llShop;
    @BindView(R.id.ll_cart)
    LinearLayout llCart;
    @BindView(R.id.tv_prodcut_num)
    TextView tvProdcutNum;
    @BindView(R.id.ll_add)
    LinearLayout llAdd;
    /**
     * Zoom-out button; the click is forwarded to productDetailFragment.
     */
    @BindView(R.id.id_webview_small)
    ImageView webSmall;
    @BindView(R.id.id_webview_big)
    ImageView webBig;
    /**
     * Container of the zoom and back-to-top buttons, visible only after scrolling past the inline
     * tabs.
     */
    @BindView(R.id.id_web_layout)
    LinearLayout webLayout;
    @BindView(R.id.id_Totop_btn)
    ImageView Top_btn;
    @BindView(R.id.im_right)
    ImageView imRight;
    @BindView(R.id.ll_right)
    LinearLayout llRight;
    @BindView(R.id.tv_collect)
    TextView tvCollect;
    @BindView(R.id.im_collect)
    ImageView imCollect;
    @BindView(R.id.my_scrollview)
    MyScrollView myScrollview;
    /**
     * Root layout whose global layout callback re-applies the tabs2 position after every layout
     * pass.
     */
    @BindView(R.id.main_parent)
    LinearLayout mainParent;
    @BindView(R.id.re_type)
    RelativeLayout reType;
    /**
     * Badge shown or hidden from the product's isIsAccept7 flag.
     */
    @BindView(R.id.im_seven)
    ImageView imSeven;
    @BindView(R.id.im_cart)
    ImageView imCart;


    /**
     * Product id taken from the "id" Intent extra; getStringExtra yields null when the extra is
     * absent. It is sent as ID in the product, collection and comment requests.
     */
    private String id = "";
    /**
     * Replaced wholesale by the Gson-parsed reply; the UI code reads everything through its
     * getResult().
     */
    private ProductDetailData productDetailData = new ProductDetailData();
    /**
     * The "type" Intent extra, default 0; a value of 1 makes the shop button close this page
     * instead of opening ShopActivity.
     */
    private int intent_type = 0;
    /**
     * Page number sent with the comment request; nothing in this class changes it from 1.
     */
    private int pageIndex = 1;
    private ProductDetailFragment productDetailFragment;
    private ProductAssessFragment productAssessFragment;
    private StoreDetailFragment storeDetailFragment;
    /**
     * Text of the chosen spec shown after the style label; for two-level specs it is the parent
     * and son descriptions joined by a space.
     */
    private String select_type = "";
    /**
     * Id of the chosen spec or son spec; this id, not the product id, is what AddToShoppingCart
     * receives. It stays empty when the product has no specs.
     */
    private String select_type_id = "";
    /**
     * Index of the last chosen spec (or parent spec), used to fill the price, stock and image when
     * a popup is opened again.
     */
    private int select_position = 0;
    /**
     * Index of the last chosen son spec within select_position, used only by the two-level popup.
     */
    private int select_position2 = 0;
    /**
     * A new popup is created on each show; the dismiss listeners refer to this field, so they
     * always close the most recent one.
     */
    private PopupWindow typePop;
    /**
     * Local mirror of the server's collection flag, seeded in setData and inverted after each
     * successful Collection reply.
     */
    private boolean isCollect = false;
    /**
     * Holds the parsed comment reply; nothing in this class reads it back.
     */
    private ProductAssessData productAssessData = new ProductAssessData();

    @Override
    protected int getContentViewLayoutID() {
        // Layout id handed to the base activity, which inflates it before ButterKnife binds the
        // fields in onCreate.
        return R.layout.activity_product_home_detail;
    }

    /**
     * Left empty; listeners are attached in init and event, once the product data has arrived.
     */
    @Override
    protected void initEvent() {

    }

    /**
     * Callback for every finished request, keyed by the endpoint path given to
     * startGetClientWithAtuhParams. Each request showed the progress dialog, so it is hidden
     * first. Status "1" goes to the per-endpoint handling. Status "40001" shows the server message
     * and opens LoginActivity. Any other status only shows the message.
     */
    @Override
    protected void onClientSuccess(String method,JSONObject result) {
        hidenLoadingProgress();
        Log.e("Tag","result--->"+result.toString());
        String status = GetStatusUtil.getStatus(result.toString());
        if (status.equals("1")){
            switch (method){
                case "/api/Home/Product":
                    // The whole reply text is parsed, so the bean's top level mirrors the response
                    // JSON; setData must run after this assignment.
                    productDetailData = new Gson().fromJson(result.toString(),ProductDetailData.class);
                    setData();
                    break;
                case "/api/Home/Collection":
                    // The reply carries no collection flag, so success is taken to mean the state
                    // flipped. For example, false becomes true, and setCollect then shows the
                    // selected icon and the collected label.
                    if (isCollect){
                        isCollect = false;
                    }else {
                        isCollect = true;
                    }
                    setCollect(isCollect);
                    break;
                case "/api/Home/AddToShoppingCart":
                    showToast(this,"添加成功");
                    SharedPreferences.Editor editor = sp.edit();
                    // The reply's result field holds the new cart count as numeric text;
                    // Integer.valueOf throws NumberFormatException if it is not numeric. The count
                    // is stored under "num" in the base class's preferences, and commit writes it
                    // synchronously.
                    editor.putInt("num",Integer.valueOf(GetStatusUtil.getResult(result.toString())));
                    editor.commit();
                    // The badge shows the same count that was just stored.
                    setNum(Integer.valueOf(GetStatusUtil.getResult(result.toString())));
                    //发送刷新广播
                    Intent intent = new Intent("fresh");
                    sendBroadcast(intent);
                    // Two distinct actions are broadcast, so a receiver registered for either
                    // "fresh" or "fresh2" is notified.
                    Intent intent2 = new Intent("fresh2");
                    sendBroadcast(intent2);
                    break;
                case "/api/Home/ProductComments":
                    // The parsed comments are stored but not pushed to any view here.
                    productAssessData = new Gson().fromJson(result.toString(),ProductAssessData.class);
                    break;
            }
        }else if (status.equals("40001")){
            showToast(this, GetStatusUtil.getResult(result.toString()));
            toActivity(LoginActivity.class);
        }else {
            showToast(this, GetStatusUtil.getResult(result.toString()));
        }
    }

    /**
     * Runs once the product reply is parsed. The order matters: init builds the pager, and that
     * needs getResult() to pass the bean into each fragment's arguments.
     */
    private void setData() {
        reMain.setVisibility(View.VISIBLE);
        initBanner();
        init();
        isCollect = productDetailData.getResult().isIsCollected();
        tvProductName.setText(""+productDetailData.getResult().getName());
        // Price, postage and points go through the base class's setIntData before display.
        tvPrice.setText("¥"+setIntData(productDetailData.getResult().getPrice()));
        tvKucun.setText("库存："+productDetailData.getResult().getStock());
        tvKuaidi.setText("邮费："+setIntData(productDetailData.getResult().getPostage()));
        tvCount.setText("总销量："+productDetailData.getResult().getSalesVolume());
        tvNum.setText(""+setIntData(productDetailData.getResult().getPoint()));
        if (!productDetailData.getResult().isIsCollected()){
            imCollect.setImageResource(R.mipmap.goods_details_collection);
        }else {
            imCollect.setImageResource(R.mipmap.goods_details_collection_selected);
        }
        // Picks the first spec as the default choice, so that adding to the cart without opening
        // the popup still sends a spec id. If there are no specs, select_type_id stays empty and
        // tvType keeps its layout text.
        if (productDetailData.getResult().getSpecs().size() != 0){
            select_type = productDetailData.getResult().getSpecs().get(0).getDescribe();
            select_type_id = productDetailData.getResult().getSpecs().get(0).getID();
            tvType.setText("款式："+productDetailData.getResult().getSpecs().get(0).getDescribe());
        }
        Log.e("Tag","is---->"+productDetailData.getResult().isIsAccept7());
        // INVISIBLE rather than GONE keeps the badge's space in the layout when it is hidden.
        if (productDetailData.getResult().isIsAccept7()){
            imSeven.setVisibility(View.VISIBLE);
        }else {
            imSeven.setVisibility(View.INVISIBLE);
        }
        // Applies the collection state read at the top of this method to both the icon and the
        // label.
        setCollect(isCollect);
        // Starts the cart badge from the server's cart count for this user.
        setNum(productDetailData.getResult().getShoppingCartNum());
    }

    /**
     * Shows the cart count badge for any non-zero value (for example 3 shows "3"). At zero the
     * badge is hidden with INVISIBLE, so the surrounding layout does not shift.
     */
    private void setNum(int num){
        if (num != 0){
            tvProdcutNum.setVisibility(View.VISIBLE);
            tvProdcutNum.setText(""+num);
        }else {
            tvProdcutNum.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Switches the collect icon and label together, so the two always agree.
     */
    private void setCollect(boolean is){
        if (is){
            imCollect.setImageResource(R.mipmap.goods_details_collection_selected);
            tvCollect.setText("已收藏");
        }else {
            imCollect.setImageResource(R.mipmap.goods_details_collection);
            tvCollect.setText("收藏");
        }
    }

    /**
     * Views are bound before anything touches them. The receiver registered here must be balanced
     * by the unregisterReceiver call in onDestroy.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ButterKnife.bind(this);
        // A null or missing id is still sent as the request parameter; the page stays hidden
        // (reMain) until a product reply succeeds.
        id = getIntent().getStringExtra("id");
        intent_type = getIntent().getIntExtra("type",0);
        imRight.setVisibility(View.VISIBLE);
        tvTitle.setText("详情");
        //注册广播，收到后关闭页面
        registerReceiver(receiver, new IntentFilter("cart"));
        // Passes false to the pager's setScrollble before any adapter exists.
        viewpager.setScrollble(false);
        // Starts the flow; everything else on the page is filled in from onClientSuccess.
        getDeatil();

    }

    /**
     * Builds the pager and wires tabs2 to it; it is called from setData, so each successful
     * product reply creates a fresh adapter and fragments.
     */
    private void init() {
        if (viewpager != null) {
            setupViewPager();
        }
        tabs2.setVisibility(View.VISIBLE);
        tabs2.setTabMode(TabLayout.MODE_FIXED);
        tabs2.setTabGravity(TabLayout.GRAVITY_FILL);
        // setupWithViewPager runs after setAdapter, so the tabs are created from the adapter's
        // page titles.
        tabs2.setupWithViewPager(viewpager);
        // A limit of 3 keeps all three fragments alive, so switching tabs never recreates a page.
        viewpager.setOffscreenPageLimit(3);
        viewpager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // On every page change, the selected index is passed to the pager's resetHeight.
                viewpager.resetHeight(position);
                Log.e("Tag","positong------>"+position);
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });

        event();
    }

    /**
     * Registers this activity for scroll callbacks. It also re-runs onScroll after every layout
     * pass of mainParent, because a normal layout pass puts tabs2 back at its layout position and
     * undoes the manual layout() call in onScroll. The listener is never removed, so it fires on
     * each later pass too.
     */
    private void event() {
        myScrollview.setOnScrollListener(this);
        mainParent.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                onScroll(myScrollview.getScrollY());
            }
        });
    }

    /**
     * Adds the fragments in a fixed order, so page index, the "type" argument and the tab title
     * line up: 0 is product details, 1 is comments, 2 is store info.
     */
    private void setupViewPager() {
        Log.i("TAG", "viewAdapter====");
        Adapter adapter = new Adapter(getSupportFragmentManager());
        productDetailFragment = new ProductDetailFragment();
        productAssessFragment = new ProductAssessFragment();
        storeDetailFragment = new StoreDetailFragment();
        adapter.addFragment(productDetailFragment, "商品详情",0,id,productDetailData.getResult());
        adapter.addFragment(productAssessFragment, "评论详情",1,id,productDetailData.getResult());
        adapter.addFragment(storeDetailFragment, "店铺信息",2,id,productDetailData.getResult());
        viewpager.setAdapter(adapter);
    }

    /**
     * Single click handler for all the bound buttons, dispatched by view id.
     */
    @OnClick({R.id.im_back, R.id.ll_collect, R.id.ll_customer, R.id.ll_shop, R.id.ll_cart, R.id.ll_add,
            R.id.re_type, R.id.id_webview_small,R.id.id_webview_big,R.id.id_Totop_btn,R.id.im_right})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.im_back:
                finish();
                break;
            case R.id.ll_collect:
                setCollectGoods();
                break;
            case R.id.ll_customer:
                // Sends the product as a rich message to the business manager; the chat opens only
                // after the send succeeds.
                sendRongIMRichMessage(productDetailData.getResult().getManagerID());
                break;
            case R.id.ll_shop:
                // With intent_type 1 the page closes instead of stacking a new ShopActivity.
                // Otherwise the business id and name are passed, with "from" set to 0.
                if (intent_type == 1){
                    finish();
                }else {
                    Intent intent = new Intent(this,ShopActivity.class);
                    intent.putExtra("id",productDetailData.getResult().getBusiness().getID());
                    intent.putExtra("from",0);
                    intent.putExtra("name",productDetailData.getResult().getBusiness().getBuinessName());
                    startActivity(intent);
                }
                break;
            case R.id.ll_cart:
                // This activity's own receiver listens for "cart" too, so this broadcast closes
                // this page as well as reaching any other receiver of that action.
                Intent intent = new Intent("cart");
                sendBroadcast(intent);
                break;
            case R.id.ll_add:
                AddToCart();
                break;
            case R.id.re_type:
                // A layer value of 1 uses the single-row spec popup; any other value uses the
                // two-row popup built from specs2.
                if (productDetailData.getResult().getLayer() == 1){
                    showTypePop();
                }else {
                    showTypePop2();
                }
                break;
            case R.id.id_webview_small:
                // Zoom actions are forwarded to the product detail fragment created in
                // setupViewPager.
                productDetailFragment.onZoomOut();
                break;
            case R.id.id_webview_big:
                productDetailFragment.onZoomIn();
                break;
            case R.id.id_Totop_btn:
                myScrollview.smoothScrollTo(0,0);
                break;
            case R.id.im_right:
                // Sharing is skipped when the parsed reply has no result; the product name serves
                // as both title and text, and the share URL is passed twice.
                if (productDetailData.getResult() == null) {
                    break;
                }
                String url = productDetailData.getResult().getShareUrl();
                CreateShare(productDetailData.getResult().getName(),productDetailData.getResult().getName(),url,productDetailData.getResult().getShareUrl());
                break;
        }
    }

    /**
     * Copies the image URLs into a list for the banner and an array for the full-screen viewer.
     * Both keep the same order, so a banner position indexes the array directly.
     */
    private void initBanner() {
        List<String> list1 = new ArrayList<>();
        final String[] urls = new String[productDetailData.getResult().getImages().size()];
        for (int i=0;i<productDetailData.getResult().getImages().size();i++){
            list1.add(productDetailData.getResult().getImages().get(i));
            urls[i] = productDetailData.getResult().getImages().get(i);
        }

        // Auto-advances the banner every 5000 ms.
        convenientBanner.startTurning(5000);
        convenientBanner.setPages(
                new CBViewHolderCreator<NetworkImageDetailView>() {
                    @Override
                    public NetworkImageDetailView createHolder() {
                        return new NetworkImageDetailView();
                    }
                }, list1)
                .setPageIndicator(new int[]{R.mipmap.ic_page_indicator, R.mipmap.ic_page_indicator_focused})
                .setPageIndicatorAlign(ConvenientBanner.PageIndicatorAlign.CENTER_HORIZONTAL)
                .setOnItemClickListener(new OnItemClickListener() {
                    @Override
                    public void onItemClick(int position) {
                        Log.i("TAG", "banner" + position);
                        Intent intent = new Intent(ProductDetailActivity.this, ImagePagerActivity.class);
                        // The array is captured as final by this listener; ImagePagerActivity
                        // opens at the tapped position.
                        intent.putExtra("image_urls", urls);
                        intent.putExtra("image_index", position);
                        startActivity(intent);
                    }
                });
    }

    /**
     * Pins tabs2 at the greater of the scroll offset and the inline tabs' top. For example, with
     * tabs.getTop() at 600, scrollY 200 lays tabs2 at 600 over the inline tabs, and scrollY 900
     * lays it at 900, moving with the scroll offset. Only the top and bottom are changed; the
     * width and height are kept.
     */
    @Override
    public void onScroll(int scrollY) {
        Log.e("height", "scrollY=== " + scrollY);
        Log.e("height", " tabs.getTop()=== " + tabs.getTop());
        int mBuyLayout2ParentTop = Math.max(scrollY, tabs.getTop());
        Log.e("height", "" + mBuyLayout2ParentTop);
        //根据scrollView的滑动距离，进行刷新
        if (scrollY >= tabs.getTop()) {
            webLayout.setVisibility(View.VISIBLE);
        } else {
            webLayout.setVisibility(View.GONE);
        }
        tabs2.layout(0, mBuyLayout2ParentTop, tabs2.getWidth(), mBuyLayout2ParentTop + tabs2.getHeight());
    }

    /**
     * 选择弹出框--规格
     */
    private void showTypePop() {
        // Builds a new single-row spec popup on each call, with one chip per entry in specs.
        View view = View.inflate(this, R.layout.type_pop, null);
        FlowGroupView flowGroupView = (FlowGroupView) view.findViewById(R.id.type_list);
        LinearLayout ll_empty = (LinearLayout) view.findViewById(R.id.ll_empty);
        TextView tv_price = (TextView) view.findViewById(R.id.tv_type_price);
        TextView tv_kucun = (TextView) view.findViewById(R.id.tv_type_kucun);
        TextView tv_num = (TextView) view.findViewById(R.id.tv_type_num);
        ImageView im_product = (ImageView) view.findViewById(R.id.im_type_image);
        TextView tv_add_cart = (TextView)view.findViewById(R.id.tv_add_cart);
        TextView tv_type1 = (TextView)view.findViewById(R.id.tv_type1);
        // Focusable, so the popup takes focus while it is shown.
        typePop = new PopupWindow();
        typePop.setContentView(view);
        typePop.setFocusable(true);
        tv_type1.setText(""+productDetailData.getResult().getUnit());
        addTextView(flowGroupView,tv_price,tv_kucun,tv_num,im_product);
        // Fills the header from the last chosen spec, so reopening after picking, say, index 2
        // shows spec 2's price, points, stock and image.
        if (productDetailData.getResult().getSpecs().size() != 0){
            tv_price.setText(""+"¥"+setIntData(productDetailData.getResult().getSpecs().get(select_position).getPrice()));
            tv_num.setText(""+setIntData( productDetailData.getResult().getSpecs().get(select_position).getPoint()));
            tv_kucun.setText("库存:"+productDetailData.getResult().getSpecs().get(select_position).getStock());
            Glide.with(this).load(productDetailData.getResult().getSpecs().get(select_position).getImage()).into(im_product);
        }
        // Dimmed backdrop. The popup is given a background drawable as well as outside touchable;
        // on older Android versions PopupWindow needs a background for outside touches to dismiss
        // it.
        ColorDrawable dw = new ColorDrawable(0xb0000000);
        typePop.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        typePop.setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
        typePop.setBackgroundDrawable(dw);
        typePop.setOutsideTouchable(true);
        typePop.setAnimationStyle(R.style.PopupAnimation);
        // Full-screen popup dropped below imPoint with no offset.
        typePop.showAsDropDown(imPoint, 0, 0);
        // Tapping the empty area outside the panel closes the popup.
        ll_empty.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                typePop.dismiss();
            }
        });
        // The popup closes before the request, and the request sends select_type_id as it stands
        // after the user's picks.
        tv_add_cart.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                typePop.dismiss();
                AddToCart();
            }
        });
    }

    /**
     * Copies the chosen spec to the main page and records its index for the next showTypePop.
     */
    private void setBaseData(int position){
        select_position = position;
        tvType.setText("款式："+select_type);
        tvPrice.setText("¥"+setIntData(productDetailData.getResult().getSpecs().get(position).getPrice()));
        tvNum.setText(""+setIntData(productDetailData.getResult().getSpecs().get(position).getPoint()));
        tvKucun.setText("库存:"+productDetailData.getResult().getSpecs().get(position).getStock());
    }

    /**
     * 获取商品详情信息
     */
    private void getDeatil() {
        // Shows progress, which onClientSuccess hides again on any reply status.
        showLoadingProgress(this);
        RequestParams params = new RequestParams();
        params.put("ID", id);
        startGetClientWithAtuhParams("/api/Home/Product",params);
    }


    /**
     * 收藏商品
     */
    private void setCollectGoods(){
        // The same request is sent for collecting and uncollecting; the local flag is inverted
        // only when the reply status is "1".
        showLoadingProgress(this);
        RequestParams params = new RequestParams();
        params.put("ID", id);
        startGetClientWithAtuhParams("/api/Home/Collection",params);
    }

    /**
     * 加入购物车
     */
    private void AddToCart(){
        // The cart is keyed by the chosen spec id, so an empty select_type_id is sent unchanged
        // when no spec was chosen.
        showLoadingProgress(this);
        RequestParams params = new RequestParams();
        params.put("ID", select_type_id);
        startGetClientWithAtuhParams("/api/Home/AddToShoppingCart",params);
    }

    /**
     * 商品评论信息
     */
    private void getAssessData(){
        // Requests one page of 20 comments, at page pageIndex, for this product.
        showLoadingProgress(this);
        RequestParams params = new RequestParams();
        params.put("ID", id);
        params.put("PageIndex", pageIndex);
        params.put("PageSize",20);
        startGetClientWithAtuhParams("/api/Home/ProductComments",params);
    }

    /**
     * Adds one chip per spec, in spec order, so child i of the row always corresponds to spec i.
     * The chip marked current by isIsCurrent is drawn red with the selected style. All chips share
     * one layout params object with 8 px margins.
     */
    private void addTextView(FlowGroupView flowView, TextView tv_price,TextView tv_kucun,TextView tv_num,ImageView im_product) {
        ViewGroup.MarginLayoutParams params = new ViewGroup.MarginLayoutParams(
                android.view.ViewGroup.LayoutParams.WRAP_CONTENT,
                android.view.ViewGroup.LayoutParams.WRAP_CONTENT);
        params.setMargins(8, 8, 8, 8);
        for (int i = 0; i < productDetailData.getResult().getSpecs().size(); i++) {
            TextView child = new TextView(this);
            child.setLayoutParams(params);
            child.setText(productDetailData.getResult().getSpecs().get(i).getDescribe());
            if (productDetailData.getResult().getSpecs().get(i).isIsCurrent()) {
                child.setTextColor(getResources().getColor(R.color.red));
                child.setBackgroundResource(R.drawable.textview_style2);
            }else {
                child.setTextColor(Color.parseColor("#808080"));
                child.setBackgroundResource(R.drawable.textview_style1);
            }
            initEvents(child,i,flowView,tv_price,tv_kucun,tv_num,im_product);
            //添加到布局中
            flowView.addView(child);
        }
    }

    /**
     * Clicking a chip whose spec is already current does nothing. Otherwise resetBack clears every
     * flag and chip style, and this spec is then marked current and highlighted. The popup's
     * price, points, stock and image are updated, and setBaseData mirrors the choice on the main
     * page.
     */
    private void initEvents(TextView tv,final int position,final FlowGroupView flowGroupView,final TextView tv_price, final TextView tv_kucun, final TextView tv_num,final ImageView im_product) {
        tv.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (!productDetailData.getResult().getSpecs().get(position).isIsCurrent()) {
                    resetBack(flowGroupView);
                    select_type = productDetailData.getResult().getSpecs().get(position).getDescribe();
                    select_type_id = productDetailData.getResult().getSpecs().get(position).getID();
                    productDetailData.getResult().getSpecs().get(position).setIsCurrent(true);
                    tv.setBackgroundResource(R.drawable.textview_style2);
                    tv.setTextColor(getResources().getColor(R.color.red));
                    tv_price.setText("¥"+setIntData(productDetailData.getResult().getSpecs().get(position).getPrice()));
                    tv_num.setText(""+setIntData( productDetailData.getResult().getSpecs().get(position).getPoint()));
                    tv_kucun.setText("库存:"+productDetailData.getResult().getSpecs().get(position).getStock());
                    Glide.with(ProductDetailActivity.this).load(productDetailData.getResult().getSpecs().get(position).getImage()).into(im_product);
                    setBaseData(position);
                }
            }
        });
    }

    /**
     * Clears the current flag and chip style for each child; child i is spec i because addTextView
     * adds the chips in spec order.
     */
    private void resetBack(FlowGroupView flowView) {
        for (int i = 0; i < flowView.getChildCount(); i++) {
            productDetailData.getResult().getSpecs().get(i).setIsCurrent(false);
            TextView textView = (TextView) flowView.getChildAt(i);
            textView.setTextColor(Color.parseColor("#808080"));
            flowView.getChildAt(i).setBackgroundDrawable(getResources().getDrawable((R.drawable.textview_style1)));
        }
    }

    /**
     * Balances the registerReceiver call in onCreate.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        unregisterReceiver(receiver);
    }

    /**
     * Any "cart" broadcast closes this page, including the one this page sends from the cart
     * button.
     */
    private BroadcastReceiver receiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            finish();
        }

    };


    /**
     * 发送自定义图文消息
     */
    private void sendRongIMRichMessage(String targetID){
        // Builds a rich message from the product name, the first image and the product id, so the
        // images list must be non-empty. It then sends the message as a private message to
        // targetID.
        RichContentMessage richContentMessage = RichContentMessage.obtain("" + productDetailData.getResult().getName(),
                "点击查看详情", productDetailData.getResult().getImages().get(0), id);

        Message myMessage = Message.obtain(targetID, Conversation.ConversationType.PRIVATE, richContentMessage);
        // The chat screen is opened only from onSuccess; a failure is only logged, and the user
        // stays on this page.
        RongIM.getInstance().sendMessage(myMessage, null, null, new IRongCallback.ISendMessageCallback() {
            @Override
            public void onAttached(Message message) {
                //消息本地数据库存储成功的回调
                Log.i("TAG", "sendMessage: 消息本地数据库存储成功的回调");
            }

            @Override
            public void onSuccess(Message message) {
                //消息通过网络发送成功的回调
                Log.i("TAG", "sendMessage: 消息通过网络发送成功的回调");
                // Opens the private chat with the same manager id that the message was sent to.
                RongIM.getInstance().startConversation(ProductDetailActivity.this, Conversation.ConversationType.PRIVATE, productDetailData.getResult().getManagerID(), "客服");
            }

            @Override
            public void onError(Message message, RongIMClient.ErrorCode errorCode) {
                //消息发送失败的回调
                Log.i("TAG", "sendMessage: 消息发送失败的回调==" + errorCode.getMessage());
            }
        });
    }

    /**
     * 包含二级属性类别
     */
    private void showTypePop2() {
        // Two-row popup: the first row lists the parent specs from specs2, and the second row
        // lists the son specs of the current parent, labelled by getUnit and getUnit2.
        View view = View.inflate(this, R.layout.type_pop2, null);
        FlowGroupView flowGroupView = (FlowGroupView) view.findViewById(R.id.type_list);
        FlowGroupView flowGroupView2 = (FlowGroupView) view.findViewById(R.id.type_list2);
        LinearLayout ll_empty = (LinearLayout) view.findViewById(R.id.ll_empty);
        TextView tv_price = (TextView) view.findViewById(R.id.tv_type_price);
        TextView tv_kucun = (TextView) view.findViewById(R.id.tv_type_kucun);
        TextView tv_num = (TextView) view.findViewById(R.id.tv_type_num);
        ImageView im_product = (ImageView) view.findViewById(R.id.im_type_image);
        TextView tv_add_cart = (TextView)view.findViewById(R.id.tv_add_cart);
        TextView tv_type1 = (TextView)view.findViewById(R.id.tv_type1);
        TextView tv_type2 = (TextView)view.findViewById(R.id.tv_type2);
        typePop = new PopupWindow();
        typePop.setContentView(view);
        typePop.setFocusable(true);
        tv_type1.setText(""+productDetailData.getResult().getUnit());
        tv_type2.setText(""+productDetailData.getResult().getUnit2());
        addTextView2(flowGroupView,flowGroupView2,tv_price,tv_kucun,tv_num,im_product);
        // Reads select_position and select_position2 together, so the header shows the last chosen
        // son spec of the last chosen parent.
        if (productDetailData.getResult().getSpecs2().size() != 0){
            tv_price.setText("¥"+setIntData(productDetailData.getResult().getSpecs2().get(select_position).getSonSpecs().get(select_position2).getPrice()));
            tv_num.setText(""+setIntData( productDetailData.getResult().getSpecs2().get(select_position).getSonSpecs().get(select_position2).getPoint())+"");
            tv_kucun.setText("库存:"+productDetailData.getResult().getSpecs2().get(select_position).getSonSpecs().get(select_position2).getStock());
            Glide.with(this).load(productDetailData.getResult().getSpecs2().get(select_position).getSonSpecs().get(select_position2).getImage()).into(im_product);
        }
        ColorDrawable dw = new ColorDrawable(0xb0000000);
        typePop.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        typePop.setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
        typePop.setBackgroundDrawable(dw);
        typePop.setOutsideTouchable(true);
        typePop.setAnimationStyle(R.style.PopupAnimation);
        typePop.showAsDropDown(imPoint, 0, 0);
        ll_empty.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                typePop.dismiss();
            }
        });

        tv_add_cart.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                typePop.dismiss();
                AddToCart();
            }
        });
    }

    /**
     * Empties the son row before addView2 refills it for another parent.
     */
    private void clearView(FlowGroupView flowGroupView){
        flowGroupView.removeAllViews();
    }
    /**
     * Adds one chip per parent spec. Son chips are built only under a parent flagged current, so
     * the second row stays empty until a parent is tapped if no parent starts out current.
     */
    private void addTextView2(FlowGroupView flowView,FlowGroupView flowView2, TextView tv_price,TextView tv_kucun,TextView tv_num,ImageView im_product) {
        ViewGroup.MarginLayoutParams params = new ViewGroup.MarginLayoutParams(
                android.view.ViewGroup.LayoutParams.WRAP_CONTENT,
                android.view.ViewGroup.LayoutParams.WRAP_CONTENT);
        params.setMargins(8, 8, 8, 8);
        for (int i = 0; i < productDetailData.getResult().getSpecs2().size(); i++) {
            TextView child = new TextView(this);
            child.setLayoutParams(params);
            child.setText(productDetailData.getResult().getSpecs2().get(i).getDescribe());
            if (productDetailData.getResult().getSpecs2().get(i).isCurrent()) {
                child.setTextColor(getResources().getColor(R.color.red));
                child.setBackgroundResource(R.drawable.textview_style2);
                for (int s=0;s<productDetailData.getResult().getSpecs2().get(i).getSonSpecs().size();s++) {
                    TextView child2 = new TextView(this);
                    child2.setLayoutParams(params);
                    child2.setText(productDetailData.getResult().getSpecs2().get(i).getSonSpecs().get(s).getDescribe());
                    if (productDetailData.getResult().getSpecs2().get(i).getSonSpecs().get(s).isIsCurrent()) {
                        child2.setTextColor(getResources().getColor(R.color.red));
                        child2.setBackgroundResource(R.drawable.textview_style2);
                    }else {
                        child2.setTextColor(Color.parseColor("#808080"));
                        child2.setBackgroundResource(R.drawable.textview_style1);
                    }
                    // Each son chip keeps both its parent index i and its own index s, so a click
                    // can find the exact son spec.
                    initEvents3(child2,i,s,flowView2,tv_price,tv_kucun,tv_num,im_product);
                    flowView2.addView(child2);
                }
            }else {
                child.setTextColor(Color.parseColor("#808080"));
                child.setBackgroundResource(R.drawable.textview_style1);
            }
            // Parent chips are added in spec order, so child i of the first row is parent i, which
            // resetBack2 relies on.
            initEvents2(child,i,flowView,flowView2,tv_price,tv_kucun,tv_num,im_product);
            flowView.addView(child);
        }
    }

    /**
     * A click on a non-current parent clears all parents, marks this one current and defaults to
     * its first son spec, so the parent needs at least one son spec. For example, tapping parent 1
     * sets select_type to parent 1's description, a space, and son 0's description, and sets
     * select_type_id to son 0's id. The son row is then rebuilt for that parent.
     */
    private void initEvents2(TextView tv, final int position, final FlowGroupView flowGroupView, final FlowGroupView flowGroupView2, final TextView tv_price, final TextView tv_kucun, final TextView tv_num, final ImageView im_product) {
        tv.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (!productDetailData.getResult().getSpecs2().get(position).isCurrent()) {
                    resetBack2(flowGroupView);
                    select_type = productDetailData.getResult().getSpecs2().get(position).getDescribe()+" "+productDetailData.getResult().getSpecs2().get(position).getSonSpecs().get(0).getDescribe();
                    select_type_id = productDetailData.getResult().getSpecs2().get(position).getSonSpecs().get(0).getID();
                    productDetailData.getResult().getSpecs2().get(position).setCurrent(true);
                    productDetailData.getResult().getSpecs2().get(position).getSonSpecs().get(0).setIsCurrent(true);
                    tv.setBackgroundResource(R.drawable.textview_style2);
                    tv.setTextColor(getResources().getColor(R.color.red));
                    tv_price.setText("¥"+setIntData(productDetailData.getResult().getSpecs2().get(position).getSonSpecs().get(0).getPrice()));
                    tv_num.setText(""+setIntData( productDetailData.getResult().getSpecs2().get(position).getSonSpecs().get(0).getPoint()));
                    tv_kucun.setText("库存:"+productDetailData.getResult().getSpecs2().get(position).getSonSpecs().get(0).getStock());
                    Glide.with(ProductDetailActivity.this).load(productDetailData.getResult().getSpecs2().get(position).getSonSpecs().get(0).getImage()).into(im_product);
                    setBaseData2(position,0);
                    addView2(position,flowGroupView2,tv_price,tv_kucun,tv_num,im_product);
                }
            }
        });
    }

    /**
     * Rebuilds the son row for one parent. It forces son 0 to current and all the others to not
     * current before drawing, so the highlight matches the default that initEvents2 just chose.
     */
    private void addView2(int position, FlowGroupView flowView2, TextView tv_price, TextView tv_kucun, TextView tv_num, ImageView im_product) {
        clearView(flowView2);
        ViewGroup.MarginLayoutParams params = new ViewGroup.MarginLayoutParams(
                android.view.ViewGroup.LayoutParams.WRAP_CONTENT,
                android.view.ViewGroup.LayoutParams.WRAP_CONTENT);
        params.setMargins(8, 8, 8, 8);
        for (int s=0;s<productDetailData.getResult().getSpecs2().get(position).getSonSpecs().size();s++) {
            TextView child2 = new TextView(this);
            child2.setLayoutParams(params);
            child2.setText(productDetailData.getResult().getSpecs2().get(position).getSonSpecs().get(s).getDescribe());
            if (s == 0){
                productDetailData.getResult().getSpecs2().get(position).getSonSpecs().get(s).setIsCurrent(true);
            }else {
                productDetailData.getResult().getSpecs2().get(position).getSonSpecs().get(s).setIsCurrent(false);
            }
            if (productDetailData.getResult().getSpecs2().get(position).getSonSpecs().get(s).isIsCurrent()) {
                child2.setTextColor(getResources().getColor(R.color.red));
                child2.setBackgroundResource(R.drawable.textview_style2);
            }else {
                child2.setTextColor(Color.parseColor("#808080"));
                child2.setBackgroundResource(R.drawable.textview_style1);
            }
            initEvents3(child2,position,s,flowView2,tv_price,tv_kucun,tv_num,im_product);
            flowView2.addView(child2);
        }
    }

    /**
     * Clicking a non-current son spec clears the current flags only for sons of the same parent.
     * It then marks this son, updates the popup header and the main page, and stores both indices
     * for the next opening.
     */
    private void initEvents3(TextView tv, final int position, final int position2, final FlowGroupView flowGroupView2, final TextView tv_price, final TextView tv_kucun, final TextView tv_num, final ImageView im_product) {
        tv.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (!productDetailData.getResult().getSpecs2().get(position).getSonSpecs().get(position2).isIsCurrent()) {
                    resetBack3(flowGroupView2,position);
                    select_type = productDetailData.getResult().getSpecs2().get(position).getDescribe()+" "+productDetailData.getResult().getSpecs2().get(position).getSonSpecs().get(position2).getDescribe();
                    select_type_id = productDetailData.getResult().getSpecs2().get(position).getSonSpecs().get(position2).getID();
                    productDetailData.getResult().getSpecs2().get(position).getSonSpecs().get(position2).setIsCurrent(true);
                    tv.setBackgroundResource(R.drawable.textview_style2);
                    tv.setTextColor(getResources().getColor(R.color.red));
                    tv_price.setText("¥"+setIntData(productDetailData.getResult().getSpecs2().get(position).getSonSpecs().get(position2).getPrice()));
                    tv_num.setText(""+setIntData( productDetailData.getResult().getSpecs2().get(position).getSonSpecs().get(position2).getPoint()));
                    tv_kucun.setText("库存:"+productDetailData.getResult().getSpecs2().get(position).getSonSpecs().get(position2).getStock());
                    Glide.with(ProductDetailActivity.this).load(productDetailData.getResult().getSpecs2().get(position).getSonSpecs().get(position2).getImage()).into(im_product);
                    setBaseData2(position,position2);
                }
            }
        });
    }

    /**
     * Mirrors the chosen son spec on the main page and stores both indices used by showTypePop2.
     */
    private void setBaseData2(int position,int position2){
        select_position = position;
        select_position2 = position2;
        tvType.setText("款式："+select_type);
        tvPrice.setText("¥"+setIntData(productDetailData.getResult().getSpecs2().get(position).getSonSpecs().get(position2).getPrice()));
        tvNum.setText(""+setIntData(productDetailData.getResult().getSpecs2().get(position).getSonSpecs().get(position2).getPoint()));
        tvKucun.setText("库存:"+productDetailData.getResult().getSpecs2().get(position).getSonSpecs().get(position2).getStock());
    }

    /**
     * Resets parent flags and chip styles by index; child i of the first row is parent i.
     */
    private void resetBack2(FlowGroupView flowView) {
        for (int i = 0; i < flowView.getChildCount(); i++) {
            productDetailData.getResult().getSpecs2().get(i).setCurrent(false);
            TextView textView = (TextView) flowView.getChildAt(i);
            textView.setTextColor(Color.parseColor("#808080"));
            flowView.getChildAt(i).setBackgroundDrawable(getResources().getDrawable((R.drawable.textview_style1)));
        }
    }

    /**
     * Resets only the son specs of the given parent; child i of the son row is that parent's son
     * spec i.
     */
    private void resetBack3(FlowGroupView flowView,int position) {
        for (int i = 0; i < flowView.getChildCount(); i++) {
            productDetailData.getResult().getSpecs2().get(position).getSonSpecs().get(i).setIsCurrent(false);

            TextView textView = (TextView) flowView.getChildAt(i);
            textView.setTextColor(Color.parseColor("#808080"));
            flowView.getChildAt(i).setBackgroundDrawable(getResources().getDrawable((R.drawable.textview_style1)));
        }
    }



    /**
     * Pager adapter backed by two index-aligned lists, so page i's fragment and title are both
     * entry i.
     */
    private class Adapter extends FragmentPagerAdapter {
        private final List<Fragment> mFragments = new ArrayList<>();
        private final List<String> mFragmentTitles = new ArrayList<>();

        public Adapter(FragmentManager fm) {
            super(fm);
            Log.i("TAG", "FragmentManager====");
        }

        /**
         * Attaches the page type, the product id and the serializable result bean as arguments. It
         * must run before the adapter is set on the pager, since arguments cannot be set on a
         * fragment that is already attached.
         */
        public void addFragment(Fragment fragment, String title,int i,String id,ProductDetailData.ResultBean data) {
            Bundle bundle = new Bundle();
            bundle.putInt("type",i);
            bundle.putString("id",id);
            bundle.putSerializable("data",data);
            fragment.setArguments(bundle);
            mFragments.add(fragment);
            mFragmentTitles.add(title);
        }

        @Override
        public Fragment getItem(int position) {
            // FragmentPagerAdapter calls this only when the fragment manager has no fragment for
            // that position; after a recreation, restored fragments may be used instead of these
            // instances.
            return mFragments.get(position);
        }

        @Override
        public int getCount() {
            return mFragments.size();
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return mFragmentTitles.get(position);
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // Logs the container child at the requested position before delegating to the default
            // instantiation.
            Log.e("Tag","------>"+container.getChildAt(position)+"--/--"+position);
            return super.instantiateItem(container, position);
        }
    }
}
