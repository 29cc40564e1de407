/*
 * Shows the user's profile page: avatar, nickname, five order-status counters, and entry points to
 * the account, wallet, order, address and settings screens. The profile is fetched from
 * /api/User/Info in initView, on every onStart, and on a REFRESH_IUSERINFO event. InfoSuccess
 * parses it into userInfoBean, draws it, and copies the pay-password, real-name, promoter and
 * identity flags into shared preferences; ChangeMsgActivity also writes "isPayPwd" there. A Status
 * of 40001 or a LOGIN_OUT event calls ActivityUtils.startActivityAndFinish with LoginActivity.
 * userInfoBean stays null until the first successful fetch, so the project and service buttons do
 * nothing before then. EventBus registration lasts from initEvent until onDestroy.
 */
package com.obmelio.jiutuche.mine;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.SharedPreferences;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Environment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.bumptech.glide.Glide;
import com.google.gson.Gson;
import com.obmelio.jiutuche.R;
import com.obmelio.jiutuche.base.BaseAppFragment;
import com.obmelio.jiutuche.bean.UserInfoBean;
import com.obmelio.jiutuche.login.LoginActivity;
import com.obmelio.jiutuche.mine.address.AddressListActivity;
import com.obmelio.jiutuche.mine.manage.MarketActivity;
import com.obmelio.jiutuche.mine.manage.ProjectActivity;
import com.obmelio.jiutuche.mine.wallet.MyWalletActivity;
import com.obmelio.jiutuche.order.OrderActivity;
import com.obmelio.jiutuche.order.RefundActivity;
import com.obmelio.jiutuche.util.ActivityUtils;
import com.obmelio.jiutuche.util.Config;
import com.obmelio.jiutuche.util.DataCleanManager;
import com.obmelio.jiutuche.util.MyEventBus;
import com.cytador.widget.GlideCircleTransform;

import java.io.File;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONObject;

public class MineFragment extends BaseAppFragment {

    @BindView(R.id.im_back)
    ImageView imBack;
    @BindView(R.id.im_right)
    ImageView imRight;
    @BindView(R.id.im_right_left)
    ImageView imRightLeft;
    @BindView(R.id.tv_title)
    TextView tvTitle;
    @BindView(R.id.tv_right)
    TextView tvRight;
    @BindView(R.id.tv_right2)
    TextView tvRight2;
    @BindView(R.id.iv_image)
    ImageView ivImage;
    @BindView(R.id.tv_name)
    TextView tvName;
    @BindView(R.id.ll_all_order)
    LinearLayout llAllOrder;
    @BindView(R.id.btn_wait_pay)
    TextView btnWaitPay;
    @BindView(R.id.btn_wait_fa)
    TextView btnWaitFa;
    @BindView(R.id.btn_wait_shou)
    TextView btnWaitShou;
    @BindView(R.id.btn_wait_eva)
    TextView btnWaitEva;
    @BindView(R.id.btn_wait_back)
    TextView btnWaitBack;
    @BindView(R.id.btn_wallet)
    TextView btnWallet;
    @BindView(R.id.btn_address)
    TextView btnAddress;
    @BindView(R.id.btn_service)
    TextView btnService;
    @BindView(R.id.btn_about)
    TextView btnAbout;
    @BindView(R.id.btn_suggest)
    TextView btnSuggest;
    @BindView(R.id.btn_account)
    TextView btnAccount;
    @BindView(R.id.btn_collect)
    TextView btnCollect;
    @BindView(R.id.btn_market)
    TextView btnMarket;
    @BindView(R.id.num1)
    TextView num1;
    @BindView(R.id.num2)
    TextView num2;
    @BindView(R.id.num3)
    TextView num3;
    @BindView(R.id.num4)
    TextView num4;
    @BindView(R.id.num5)
    TextView num5;

    @BindView(R.id.btn_project)
    TextView btnProject;
    @BindView(R.id.btn_cache)
    TextView btnCache;
    @BindView(R.id.btn_code)
    TextView btnCode;
    /**
     * Set in onCreateView and used in onDestroyView to release the bound views.
     */
    Unbinder unbinder;
    /**
     * Null until an Info reply succeeds; replaced by each later fetch.
     */
    UserInfoBean userInfoBean;

    private Drawable drawable;

    @Override
    protected void onClientSuccess(String requestUrl, JSONObject response) {
        // Runs before the status check, so the spinner is cleared on every outcome.
        hidenLoadingProgress();
        try {
            int status = response.getInt("Status");
            if (status == 1) {
                switch (requestUrl) {
                    // Info is the only path handled; success replies for any other path are
                    // ignored.
                    case "/api/User/Info":
                        InfoSuccess(response.toString());
                        break;
                }
            } else if (status == 40001) {
                ActivityUtils.startActivityAndFinish(getActivity(), LoginActivity.class);
            } else {
                showToast(getActivity(), response.getString("Result"));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected int getContentViewLayoutID() {
        return R.layout.fragment_mine;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Shows the cached nickname, for example one just saved by ChangeMsgActivity, before the
        // network reply arrives. An empty stored value leaves the current text unchanged.
        if (!sp.getString("nickname", "").isEmpty()) {
            tvName.setText(sp.getString("nickname", ""));
        }
        // Refetched on every start, so counters and flags reflect changes made in the screens
        // opened from here.
        httpGetUserInfo();
    }

    @Override
    protected void initView() {
        imBack.setVisibility(View.GONE);
        tvTitle.setText("个人");
        httpGetUserInfo();
    }

    private void httpGetUserInfo() {
        startGetClientWithAtuh("/api/User/Info");
    }

    private void InfoSuccess(String response) {
        // The whole response is re-serialized and mapped by Gson. Every line below assumes
        // getResult() is non-null.
        userInfoBean = new Gson().fromJson(response, UserInfoBean.class);
        Glide.with(this).load(userInfoBean.getResult().getImage()).transform(new GlideCircleTransform(getActivity())).into(ivImage);
        tvName.setText(userInfoBean.getResult().getNickName());

        SharedPreferences.Editor editor = sp.edit();
        editor.putBoolean("isPayPwd", userInfoBean.getResult().isIsPayPasswordSeted());
        editor.putString("RealName", userInfoBean.getResult().getRealName());
        editor.putBoolean("IsBindPromoter", userInfoBean.getResult().isIsBindPromoter());
        editor.putBoolean("IsVerifiedIdentity", userInfoBean.getResult().isIsVerifiedIdentity());
        // commit writes synchronously, unlike the apply calls in ChangeMsgActivity, so the flags
        // are stored before this method returns.
        editor.commit();

        //设置小红点
        setNum(num1, userInfoBean.getResult().getCount0());
        setNum(num2, userInfoBean.getResult().getCount1());
        setNum(num3, userInfoBean.getResult().getCount2());
        setNum(num4, userInfoBean.getResult().getCount3());
        setNum(num5, userInfoBean.getResult().getCount4());

    }

    /**
     * A count of 0 hides the badge but keeps its layout space, because it uses INVISIBLE. A count
     * of 7 shows "7". Counts of 99 or 150 both show "99+". Negative values are shown as plain
     * numbers.
     */
    private void setNum(TextView v, int i) {
        if (i == 0) {
            v.setVisibility(View.INVISIBLE);
        } else if (i >= 99) {
            v.setText("99+");
            v.setVisibility(View.VISIBLE);
        } else {
            v.setText(String.valueOf(i));
            v.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Alpha 255 makes the drawable fully opaque. It is reloaded on every resume.
        drawable = getResources().getDrawable(R.color.colorP2);
        drawable.setAlpha(255);
    }

    @Override
    protected void initEvent() {
        // Paired with the unregister call in onDestroy, so events keep arriving after
        // onDestroyView while the fragment instance lives.
        EventBus.getDefault().register(this);
    }

    /**
     * Delivered on the main thread. The tags are compared with ==, and any tag other than these
     * two is ignored.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void EventBus(MyEventBus message) {
        if (message.tag == Config.LOGIN_OUT) {
            ActivityUtils.startActivityAndFinish(getActivity(), LoginActivity.class);
        } else if (message.tag == Config.REFRESH_IUSERINFO) {
            httpGetUserInfo();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = super.onCreateView(inflater, container, savedInstanceState);
        // Binds to the root view built by the base class, so the fields are valid only between
        // here and onDestroyView.
        unbinder = ButterKnife.bind(this, rootView);
        return rootView;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        unbinder.unbind();
    }

    @OnClick({R.id.btn_address, R.id.btn_account, R.id.btn_code, R.id.btn_collect, R.id.btn_market,
            R.id.btn_cache, R.id.iv_image, R.id.ll_all_order, R.id.btn_wait_pay, R.id.btn_wait_fa, R.id.btn_wait_shou, R.id.btn_wait_eva, R.id.btn_wait_back, R.id.btn_wallet, R.id.btn_service, R.id.btn_about, R.id.btn_suggest, R.id.btn_project})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            // The avatar falls through to the same target as the account button.
            case R.id.iv_image:
            case R.id.btn_account:
                toActivity(AccountActivity.class);
                break;
            case R.id.btn_about:
                toActivity(AboutActivity.class);
                break;
            case R.id.btn_address:
                toActivity(AddressListActivity.class);
                break;
            case R.id.btn_project:
                // Before the first successful fetch there is no manager flag to test, so the tap
                // is ignored.
                if (userInfoBean == null) {
                    break;
                }
                if (userInfoBean.getResult().isProjectManager()) {
                    //是项目经理
                    toActivity(ProjectActivity.class);
                } else {
                    toActivity(NotProjectManagerActivity.class);
                }
                break;
            case R.id.btn_code:
                toActivity(QrCodeActivity.class);
                break;
            case R.id.btn_collect:
                toActivity(MyCollectActivity.class);
                break;
            case R.id.btn_market:
                toActivity(MarketActivity.class);
                break;
            case R.id.btn_cache:
                // Measures the myImage folder under the external storage root. A failure is only
                // printed and no dialog appears.
                String rootPathSD = Environment.getExternalStorageDirectory().getPath();
                File file = new File(rootPathSD + "/myImage");
                try {
                    String size = DataCleanManager.getCacheSize(file);
                    ShowCleanDialog(size);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            case R.id.btn_service:
                //客服电话
                if (userInfoBean != null && userInfoBean.getResult().getPlatContactPhone() != null) {
                    ShowCallDialog(userInfoBean.getResult().getPlatContactPhone());
                }
                break;
            case R.id.btn_suggest:
                toActivity(SuggestActivity.class);
                break;
            case R.id.btn_wallet:
                toActivity(MyWalletActivity.class);
                break;
            case R.id.btn_wait_back:
                toActivity(RefundActivity.class);
                break;
            // The position extra picks the OrderActivity list: 0 for all orders, 1 for
            // btn_wait_pay, 2 for btn_wait_fa, 3 for btn_wait_shou and 4 for btn_wait_eva. Refunds
            // open RefundActivity instead.
            case R.id.btn_wait_eva:
                //跳转至订单列表页面...
                Bundle evaBundle = new Bundle();
                evaBundle.putInt("position", 4);
                ActivityUtils.startActivity(getActivity(), OrderActivity.class, evaBundle);
                break;
            case R.id.btn_wait_fa:
                //跳转至订单列表页面...
                Bundle faBundle = new Bundle();
                faBundle.putInt("position", 2);
                ActivityUtils.startActivity(getActivity(), OrderActivity.class, faBundle);
                break;
            case R.id.btn_wait_pay:
                //跳转至订单列表页面...
                Bundle payBundle = new Bundle();
                payBundle.putInt("position", 1);
                ActivityUtils.startActivity(getActivity(), OrderActivity.class, payBundle);
                break;
            case R.id.btn_wait_shou:
                //跳转至订单列表页面...
                Bundle shouBundle = new Bundle();
                shouBundle.putInt("position", 3);
                ActivityUtils.startActivity(getActivity(), OrderActivity.class, shouBundle);
                break;
            case R.id.ll_all_order:
                //跳转至订单列表页面...
                Bundle allBundle = new Bundle();
                allBundle.putInt("position", 0);
                ActivityUtils.startActivity(getActivity(), OrderActivity.class, allBundle);
                break;
            default:
                break;
        }
    }

    /**
     * The dialog is not cancelable, so only its two buttons close it. Confirming clears the same
     * myImage folder that was measured, then shows a toast and closes the dialog.
     */
    private void ShowCleanDialog(String size) {
        View view = View.inflate(getActivity(), R.layout.tip_clean_view, null);
        TextView tv_cancel = view.findViewById(R.id.tv_cancel);
        TextView tv_sure = view.findViewById(R.id.tv_sure);
        TextView tv_content = view.findViewById(R.id.tv_content);
        final Dialog dialog = new AlertDialog.Builder(getActivity()).setView(view).create();
        dialog.setCancelable(false);
        dialog.show();
        tv_content.setText("将清除" + size + "缓存文件");
        tv_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        tv_sure.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String rootPathSD = Environment.getExternalStorageDirectory().getPath();
                DataCleanManager.deleteFolderFile(rootPathSD + "/myImage", false);
                showToast(getActivity(), "已清除");
                dialog.dismiss();
            }
        });
    }

    /**
     * Reuses the cache-clearing layout with a new title and the phone as its text. Confirming
     * calls the base class's startCall with that phone before dismissing.
     */
    private void ShowCallDialog(final String phone) {
        View view = View.inflate(getActivity(), R.layout.tip_clean_view, null);
        TextView tv_cancel = view.findViewById(R.id.tv_cancel);
        TextView tv_sure = view.findViewById(R.id.tv_sure);
        TextView tv_content = view.findViewById(R.id.tv_content);
        TextView tv_title = view.findViewById(R.id.tv_title);
        final Dialog dialog = new AlertDialog.Builder(getActivity()).setView(view).create();
        dialog.setCancelable(false);
        dialog.show();
        tv_content.setText(phone);
        tv_title.setText("联系客服");
        tv_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        tv_sure.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 启动拨打电话页面
                startCall(phone);
                dialog.dismiss();
            }
        });
    }
}
