/*
 * Shows the user's shopping cart as an expandable list of product groups, where each product can
 * be selected and have its quantity changed. Every server call goes through the base-class request
 * helpers, and onClientSuccess sorts the responses by request path. The isSet flag switches
 * between two modes. In the normal mode, selection changes go to the server, which sends back the
 * total price, and the centre button opens order creation. In edit mode, selection stays local and
 * the centre button deletes the selected items. After each load, delete or quantity change, the
 * cart count is saved under "num" and a "fresh2" broadcast goes out.
 */
package com.obmelio.jiutuche.shopcar;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.google.gson.Gson;
import com.loopj.android.http.RequestParams;
import com.obmelio.jiutuche.R;
import com.obmelio.jiutuche.base.BaseAppFragment;
import com.obmelio.jiutuche.bean.CartData;
import com.obmelio.jiutuche.bean.DeleteData;
import com.obmelio.jiutuche.home.CreateOrderActivity;
import com.obmelio.jiutuche.home.ProductDetailActivity;
import com.obmelio.jiutuche.login.LoginActivity;
import com.obmelio.jiutuche.util.GetStatusUtil;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * description:购物车
 */


public class ShopCarFragment extends BaseAppFragment {


    @BindView(R.id.tv_message)
    TextView tvMessage;
    @BindView(R.id.tv_event)
    TextView tvEvent;
    @BindView(R.id.cart_list)
    ExpandableListView cartList;
    @BindView(R.id.cart_fresh)
    SwipeRefreshLayout cartFresh;
    @BindView(R.id.im_all_select)
    ImageView imAllSelect;
    @BindView(R.id.tv_total_price)
    TextView tvTotalPrice;
    @BindView(R.id.tv_center_event)
    TextView tvCenterEvent;
    @BindView(R.id.ll_bottom)
    LinearLayout llBottom;
    @BindView(R.id.ll_all_select)
    LinearLayout llAllSelect;
    Unbinder unbinder;
    @BindView(R.id.ll_count_price)
    LinearLayout llCountPrice;

    /**
     * Rebuilt on each cart load in setData, so it stays null until the first successful load.
     */
    private ShopCartAdapter adapter;
    /**
     * Starts as an empty object and is replaced whole by each parsed cart response; the list
     * callbacks and all selection loops read it.
     */
    private CartData cartData = new CartData();
    private Drawable drawable;
    /**
     * True while in edit (delete) mode; selection changes made then are not sent to the server.
     */
    private boolean isSet = false;

    @Override
    protected void initView() {

    }

    @Override
    public void onResume() {
        super.onResume();
        drawable = getResources().getDrawable(R.color.colorP2);
        drawable.setAlpha(255);
    }

    @Override
    protected void initEvent() {
        // Loads the cart as soon as the fragment's events are set up.
        getCartData();
    }

    /**
     * Shows the progress dialog and requests the cart; the result is handled by the
     * "/api/Home/ShoppingCart" branch of onClientSuccess.
     */
    private void getCartData() {
        showLoadingProgress(getActivity());
        startGetClientWithAtuh("/api/Home/ShoppingCart");
    }

    @Override
    protected int getContentViewLayoutID() {
        return R.layout.fragment_shop_car;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = super.onCreateView(inflater, container, savedInstanceState);
        unbinder = ButterKnife.bind(this, rootView);
        // A "fresh" broadcast reloads the cart, and a "complete" broadcast leaves edit mode; both
        // are unregistered in onDestroy.
        getActivity().registerReceiver(receiver, new IntentFilter("fresh"));
        getActivity().registerReceiver(completeReceiver, new IntentFilter("complete"));
        return rootView;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        getActivity().unregisterReceiver(receiver);
        getActivity().unregisterReceiver(completeReceiver);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Releases the ButterKnife view bindings made in onCreateView.
        unbinder.unbind();
    }

    private BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            getCartData();
        }
    };

    private BroadcastReceiver completeReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Ignored when not in edit mode, so a stray "complete" broadcast never triggers a
            // reload.
            if (isSet){
                setComplete();
            }
        }
    };

    /**
     * Leaves edit mode: restores the checkout label, shows the price area again and reloads the
     * cart, so the server's selection state replaces any local changes made while editing.
     */
    private void setComplete() {
        isSet = false;
        tvCenterEvent.setText("结算");
        llCountPrice.setVisibility(View.VISIBLE);
        tvEvent.setText("编辑");
        getCartData();
    }

    /**
     * Dispatches each successful response by the path it was requested with. A status of "1" is
     * success, "40001" sends the user to login, and any other status shows the server's result
     * text as a toast.
     */
    @Override
    protected void onClientSuccess(String url, JSONObject jsonObject) {
        // The loading dialog and the pull-to-refresh spinner are cleared before the status check,
        // so they stop on errors as well.
        hidenLoadingProgress();
        String status = GetStatusUtil.getStatus(jsonObject.toString());
        if (cartFresh != null) {
            cartFresh.setRefreshing(false);
        }
        if (status.equals("1")) {
            switch (url) {
                case "/api/Home/ShoppingCart"://购物车
                    Log.e("Tag", "购物车---->" + jsonObject.toString());
                    cartData = new Gson().fromJson(jsonObject.toString(), CartData.class);
                    setData();
                    break;
                case "/api/Home/ShoppingCartItemSelect"://是否选择
                    Log.e("Tag", "结果---->" + jsonObject.toString());
                    // For the three selection endpoints, the result field holds the new total of
                    // the selected items, which replaces the displayed price.
                    tvTotalPrice.setText("¥" + setIntData(Double.valueOf(GetStatusUtil.getResult(jsonObject.toString()))));
                    break;
                case "/api/Home/ShoppingCartItemsSelect"://是否选择
                    Log.e("Tag", "选择结果2---->" + jsonObject.toString());
                    tvTotalPrice.setText("¥" + setIntData(Double.valueOf(GetStatusUtil.getResult(jsonObject.toString()))));
                    break;
                case "/api/Home/ShoppingCartItemsUnSelect"://是否选择
                    Log.e("Tag", "取消结果3---->" + jsonObject.toString());
                    tvTotalPrice.setText("¥" + setIntData(Double.valueOf(GetStatusUtil.getResult(jsonObject.toString()))));
                    break;
                case "/api/Home/RemoveFromShoppingCart"://删除
                    showToast(getActivity(), "删除成功");
                    Log.e("Tag", "删除结果---->" + jsonObject.toString());
                    // After a delete, the new cart count from the response is stored and
                    // broadcast, and then the whole cart is reloaded.
                    DeleteData deleteData = new Gson().fromJson(jsonObject.toString(), DeleteData.class);
                    SharedPreferences.Editor editor = sp.edit();
                    editor.putInt("num", deleteData.getResult().getNumber());
                    editor.commit();
                    refreshNum();
                    getCartData();
                    break;
                case "/api/Home/UpdateShoppingCart"://修改数量
                    Log.e("Tag", "修改结果---->" + jsonObject.toString());
                    // For a quantity change, only the count is stored; the local quantity was
                    // already updated in setCountChange, so no reload happens.
                    DeleteData deleteData2 = new Gson().fromJson(jsonObject.toString(), DeleteData.class);
                    SharedPreferences.Editor editor1 = sp.edit();
                    editor1.putInt("num", deleteData2.getResult().getNumber());
                    editor1.commit();
                    refreshNum();
                    break;
                default:
                    break;
            }
        } else if (status.equals("40001")) {
            toActivity(LoginActivity.class);
        } else {
            showToast(getActivity(), GetStatusUtil.getResult(jsonObject.toString()));
        }
    }


    /**
     * Tells other screens that the stored cart count under "num" has changed.
     */
    private void refreshNum() {
        Intent intent = new Intent("fresh2");
        getActivity().sendBroadcast(intent);
    }

    /**
     * Binds a freshly parsed cart to the views. The empty-cart message and the bottom bar swap
     * visibility depending on whether any groups exist. The count is saved and broadcast, the
     * server total is shown, and a new adapter is created with the current mode.
     */
    private void setData() {
        if (cartData.getResult().getData().size() != 0) {
            llBottom.setVisibility(View.VISIBLE);
            tvMessage.setVisibility(View.INVISIBLE);
        } else {
            llBottom.setVisibility(View.INVISIBLE);
            tvMessage.setVisibility(View.VISIBLE);
        }
        SharedPreferences.Editor editor = sp.edit();
        editor.putInt("num", cartData.getResult().getNumber());
        editor.apply();
        refreshNum();
        tvTotalPrice.setText("¥" + setIntData(cartData.getResult().getTotal()));
        adapter = new ShopCartAdapter(getActivity(), cartData.getResult().getData(), isSet);
        cartList.setAdapter(adapter);
        // Expands every group so that all products are visible at once.
        for (int i = 0; i < cartData.getResult().getData().size(); i++) {
            cartList.expandGroup(i);
        }
        cartList.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {
            @Override
            public boolean onGroupClick(ExpandableListView expandableListView, View view, int i, long l) {
                // Returning true consumes the group click, so groups cannot be collapsed.
                return true;
            }
        });
        showIsSelect();
        cartList.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {
            @Override
            public boolean onChildClick(ExpandableListView expandableListView, View view, int i, int i1, long l) {
                Log.e("Tag",
                        "id-->" + cartData.getResult().getData().get(i).getProducts().get(i1).getID());
                Intent intent = new Intent(getActivity(), ProductDetailActivity.class);
                // Opens the product page with the item's ProductSpecID, not its cart ID.
                intent.putExtra("id", cartData.getResult().getData().get(i).getProducts().get(i1).getProductSpecID());
                startActivity(intent);
                return false;
            }
        });
        adapter.setAllEvent(new ShopCartAdapter.AllEvent() {
            @Override
            public void setSelect(int groupPosition, int childPosition, boolean isSelect) {
                if (isSelect) {
                    cartData.getResult().getData().get(groupPosition).getProducts().get(childPosition).setIsSelected(false);
                } else {
                    cartData.getResult().getData().get(groupPosition).getProducts().get(childPosition).setIsSelected(true);
                }
                if (!isSet) {
                    // The same single-item endpoint is called whichever way the flag flips, and
                    // only outside edit mode.
                    setSelectData1(cartData.getResult().getData().get(groupPosition).getProducts().get(childPosition).getID());
                }
                showIsSelect();
                adapter.notifyDataSetChanged();
            }

            @Override
            public void setGroupSelect(int groupPosition, boolean isSelect) {
                String[] strings = new String[cartData.getResult().getData().get(groupPosition).getProducts().size()];
                for (int a = 0; a < cartData.getResult().getData().get(groupPosition).getProducts().size(); a++) {
                    if (isSelect) {
                        cartData.getResult().getData().get(groupPosition).getProducts().get(a).setIsSelected(false);
                    } else {
                        cartData.getResult().getData().get(groupPosition).getProducts().get(a).setIsSelected(true);
                    }
                    strings[a] = cartData.getResult().getData().get(groupPosition).getProducts().get(a).getID();
                }
                if (!isSet) {
                    if (isSelect) {
                        setSelectData3(strings);
                    } else {
                        setSelectData2(strings);
                    }
                }
                showIsSelect();
                adapter.notifyDataSetChanged();
            }

            @Override
            public void setCountChange(int type, int groupPosition, int childPosition) {
                int count = cartData.getResult().getData().get(groupPosition).getProducts().get(childPosition).getQuantity();
                if (type == 1) {
                    if (count == 1) {
                        showToast(getActivity(), "数量不能小于1");
                    } else {
                        cartData.getResult().getData().get(groupPosition).getProducts().get(childPosition).setQuantity(count - 1);
                        changeNum(cartData.getResult().getData().get(groupPosition).getProducts().get(childPosition).getID(), -1);
                    }
                } else {
                    cartData.getResult().getData().get(groupPosition).getProducts().get(childPosition).setQuantity(count + 1);
                    changeNum(cartData.getResult().getData().get(groupPosition).getProducts().get(childPosition).getID(), 1);
                }

                adapter.notifyDataSetChanged();
            }
        });

        cartFresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                getCartData();
            }
        });
    }

    /**
     * Updates the select-all icon from the current flags in cartData.
     */
    private void showIsSelect() {
        if (getIsAllSelect()) {
            imAllSelect.setImageResource(R.mipmap.set_default);
        } else {
            imAllSelect.setImageResource(R.mipmap.not_set_default);
        }
    }

    /**
     * Collects the IDs of all selected products across all groups, in list order; if nothing is
     * selected, the array is empty.
     */
    private String[] getDeleteItem() {
        List<String> lis = new ArrayList<>();
        lis.clear();
        for (int a = 0; a < cartData.getResult().getData().size(); a++) {
            for (int s = 0; s < cartData.getResult().getData().get(a).getProducts().size(); s++) {
                if (cartData.getResult().getData().get(a).getProducts().get(s).isIsSelected()) {
                    lis.add(cartData.getResult().getData().get(a).getProducts().get(s).getID());
                }
            }
        }
        String[] strings = new String[lis.size()];
        for (int a = 0; a < lis.size(); a++) {
            strings[a] = lis.get(a);
        }
        return strings;
    }


    /**
     * True only if every product is selected. The break leaves just the inner loop, but isSelect
     * stays false once set, so the result still holds. An empty cart counts as all selected.
     */
    private boolean getIsAllSelect() {
        boolean isSelect = true;
        for (int a = 0; a < cartData.getResult().getData().size(); a++) {
            for (int s = 0; s < cartData.getResult().getData().get(a).getProducts().size(); s++) {
                if (!cartData.getResult().getData().get(a).getProducts().get(s).isIsSelected()) {
                    isSelect = false;
                    break;
                }
            }
        }
        return isSelect;
    }

    @OnClick({R.id.ll_all_select, R.id.tv_center_event, R.id.tv_event})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.ll_all_select:
                setBaseAllSelect();
                break;
            case R.id.tv_center_event:
                // The centre button deletes the selected items in edit mode and opens order
                // creation otherwise.
                if (isSet) {
                    setAllDelete();
                } else {
                    toActivity(CreateOrderActivity.class);
                }
                break;
            case R.id.tv_event:
                // The top button toggles edit mode. Entering it relabels the buttons and hides the
                // price; leaving it goes through setComplete.
                if (isSet) {
                    setComplete();
                } else {
                    isSet = true;
                    tvCenterEvent.setText("删除");
                    llCountPrice.setVisibility(View.INVISIBLE);
                    tvEvent.setText("完成");
                }
                // The adapter is told the new mode so that its rows can redraw; it may not exist
                // yet if no cart has loaded.
                if (adapter != null) {
                    adapter.changeType(isSet);
                }
                break;
            default:
                break;
        }
    }

    /**
     * Acts like the select-all toggle. If every item is selected, all are cleared; otherwise all
     * are selected. For example, with 2 of 3 selected, getIsAllSelect returns false, all three
     * become selected and their IDs go to ShoppingCartItemsSelect. Outside edit mode only, the
     * server is told of the change.
     */
    private void setBaseAllSelect() {
        boolean isSelect = getIsAllSelect();
        List<String> list2 = new ArrayList<>();
        list2.clear();
        for (int a = 0; a < cartData.getResult().getData().size(); a++) {
            for (int s = 0; s < cartData.getResult().getData().get(a).getProducts().size(); s++) {
                if (isSelect) {
                    cartData.getResult().getData().get(a).getProducts().get(s).setIsSelected(false);
                } else {
                    cartData.getResult().getData().get(a).getProducts().get(s).setIsSelected(true);
                }
                list2.add(cartData.getResult().getData().get(a).getProducts().get(s).getID());
            }
        }
        String[] strings = new String[list2.size()];
        for (int a = 0; a < list2.size(); a++) {
            strings[a] = list2.get(a);
        }
        if (!isSet) {
            if (isSelect) {
                setSelectData3(strings);
            } else {
                setSelectData2(strings);
            }
        }
        showIsSelect();
        adapter.notifyDataSetChanged();
    }

    @Override
    public void onPause() {
        super.onPause();
        Log.e("Tag", "------>");
    }

    /**
     * Sends one cart item ID by GET; the server replies with the new selected total.
     */
    private void setSelectData1(String id) {
        showLoadingProgress(getActivity());
        RequestParams params = new RequestParams();
        params.put("ID", id);
        startGetClientWithAtuhParams("/api/Home/ShoppingCartItemSelect", params);
    }

    /**
     * Posts a list of IDs to mark them as selected.
     */
    private void setSelectData2(String[] strings) {
        showLoadingProgress(getActivity());
        RequestParams params = new RequestParams();
        params.put("IDList", strings);
        startPostClientWithAtuhParams("/api/Home/ShoppingCartItemsSelect", params);
    }

    /**
     * Posts a list of IDs to mark them as not selected.
     */
    private void setSelectData3(String[] strings) {
        Log.e("Tag", "list--->" + strings.toString());
        showLoadingProgress(getActivity());
        RequestParams params = new RequestParams();
        params.put("IDList", strings);
        startPostClientWithAtuhParams("/api/Home/ShoppingCartItemsUnSelect", params);
    }

    /**
     * Posts the IDs of the currently selected items for removal; the response triggers the count
     * update and a reload.
     */
    private void setAllDelete() {
        showLoadingProgress(getActivity());
        RequestParams params = new RequestParams();
        params.put("IDList", getDeleteItem());
        startPostClientWithAtuhParams("/api/Home/RemoveFromShoppingCart", params);
    }

    /**
     * Sends the item ID with an Operate value of -1 or 1 to step the quantity on the server.
     */
    private void changeNum(String id, int type) {
        showLoadingProgress(getActivity());
        RequestParams params = new RequestParams();
        params.put("ID", id);
        params.put("Operate", type);
        startGetClientWithAtuhParams("/api/Home/UpdateShoppingCart", params);
    }
}
