/*
 * Shows and edits the signed-in user's account screen: avatar, nickname, promoter code, real-name
 * status and pay password. After the base activity runs initEvent, the screen fetches
 * /api/User/Info, and InfoSuccess fills the views and caches flags in the shared preferences.
 * Edits either open ChangeMsgActivity or CertificationActivity, or post requests whose replies all
 * come back through onClientSuccess, which branches on the request path. Avatar changes go through
 * the photo flow of BasePhotoActivity: pick or shoot, compress in ZipStrIsFinish, then upload.
 * EventBus links this screen to others, both to receive the new nickname and to broadcast a
 * refresh or a logout.
 */
package com.obmelio.jiutuche.mine;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.bumptech.glide.Glide;
import com.google.gson.Gson;
import com.loopj.android.http.RequestParams;
import com.obmelio.jiutuche.R;
import com.obmelio.jiutuche.base.BasePhotoActivity;
import com.obmelio.jiutuche.bean.UserInfoBean;
import com.obmelio.jiutuche.util.ActivityUtils;
import com.obmelio.jiutuche.util.Config;
import com.obmelio.jiutuche.util.MyEventBus;
import com.obmelio.jiutuche.util.PwdEditText;
import com.cytador.tools.MD5;
import com.cytador.widget.ActionSheetDialog;
import com.cytador.widget.GlideCircleTransform;

import java.io.File;
import java.io.FileNotFoundException;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONObject;

public class AccountActivity extends BasePhotoActivity {

    @BindView(R.id.im_back)
    ImageView imBack;
    @BindView(R.id.tv_title)
    TextView tvTitle;
    @BindView(R.id.tv_right)
    TextView tvRight;
    @BindView(R.id.im_right)
    ImageView imRight;
    @BindView(R.id.im_right_left)
    ImageView imRightLeft;
    @BindView(R.id.tv_right2)
    TextView tvRight2;
    @BindView(R.id.iv_image)
    ImageView ivImage;
    @BindView(R.id.ll_image)
    LinearLayout llImage;
    @BindView(R.id.tv_name)
    TextView tvName;
    @BindView(R.id.ll_name)
    LinearLayout llName;
    @BindView(R.id.tv_code)
    TextView tvCode;
    @BindView(R.id.ll_code)
    LinearLayout llCode;
    @BindView(R.id.tv_true_name)
    TextView tvTrueName;
    @BindView(R.id.ll_true_name)
    LinearLayout llTrueName;
    @BindView(R.id.ll_set_pwd)
    LinearLayout llSetPwd;
    @BindView(R.id.ll_pwd)
    LinearLayout llPwd;
    @BindView(R.id.btn_login_out)
    TextView btnLoginOut;
    @BindView(R.id.iv1)
    ImageView iv1;
    @BindView(R.id.iv2)
    ImageView iv2;

    /**
     * One-element holder for the compressed avatar path set in ZipStrIsFinish and read by
     * httpSaveInfo.
     */
    private String[] head_url;
    /**
     * Passed to requestPictureAccess when the user picks from the gallery; this class never reads
     * it back.
     */
    private String[] temp_url;
    UserInfoBean userInfoBean;
    ActionSheetDialog dialog;


    /**
     * Called with the request path and the parsed reply. The spinner is hidden first, so it closes
     * on every reply. Only Status 1 counts as success; any other status shows the server's Result
     * text. A missing key throws JSONException, which is printed and swallowed.
     */
    @Override
    protected void onClientSuccess(String url, JSONObject json) {
        hidenLoadingProgress();
        try {
            int status = json.getInt("Status");
            if (status == 1) {
                switch (url) {
                    case "/api/User/Info":
                        InfoSuccess(json.toString());
                        break;
                    case "/api/User/UpdateForImage":
                        // The avatar on this screen was already shown from the local image in
                        // onActivityResult, so only other screens need this refresh event.
                        EventBus.getDefault().post(new MyEventBus(Config.REFRESH_IUSERINFO));
                        showToast(this, "修改成功");
                        break;
                    case "/api/User/SetPayPassword":
                        // 设置支付
                        llSetPwd.setVisibility(View.GONE);
                        // Only the rows are swapped here; the isPayPwd preference is rewritten on
                        // the next user-info load.
                        llPwd.setVisibility(View.VISIBLE);
                        showToast(this, json.getString("Result"));
                        break;
                }
            } else {
                showToast(this, json.getString("Result"));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected int getContentViewLayoutID() {
        return R.layout.activity_account;
    }

    @Override
    protected void initEvent() {
        tvTitle.setText("帐号管理");
        head_url = new String[1];
        temp_url = new String[1];
        // The cached flag sets the pay-password rows at once, before the network reply arrives;
        // InfoSuccess then overwrites the cache with the server's value.
        boolean is_set_pay_pwd = sp.getBoolean("isPayPwd", false);
        if (is_set_pay_pwd) {
            // 已设置
            llSetPwd.setVisibility(View.GONE);
            llPwd.setVisibility(View.VISIBLE);
        } else {
            llSetPwd.setVisibility(View.VISIBLE);
            llPwd.setVisibility(View.GONE);
        }
        // The matching hide happens in onClientSuccess when the Info reply arrives.
        showLoadingProgress(this);
        httpGetUserInfo();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ButterKnife.bind(this);
        // Registration lets the @Subscribe method receive events; the unregister in onDestroy
        // stops the bus from holding this finished activity.
        EventBus.getDefault().register(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void EventBus(MyEventBus message) {
        if (message.tag == Config.REFRESH_Name) {
            tvName.setText(message.str);
            llName.setEnabled(false);
        }
    }


    @OnClick({R.id.im_back, R.id.btn_login_out, R.id.ll_image, R.id.ll_set_pwd, R.id.ll_name,
            R.id.ll_code, R.id.ll_true_name, R.id.ll_pwd})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.im_back:
                finish();
                break;
            case R.id.btn_login_out:
                // Logout removes every key in the preferences, including the cached isPayPwd and
                // RealName. commit writes synchronously before the LOGIN_OUT event is posted.
                SharedPreferences.Editor editor = sp.edit();
                editor.clear();
                editor.commit();
                EventBus.getDefault().post(new MyEventBus(Config.LOGIN_OUT));
                finish();
                break;
            case R.id.ll_image:
                showPopView(temp_url);
                break;
            case R.id.ll_name:
                Bundle name_bd = new Bundle();
                // ChangeMsgActivity gets a type and a title as extras; this screen uses type 0 for
                // the nickname, 1 for the pay password and 2 for the promoter code.
                name_bd.putInt("type", 0);
                name_bd.putString("title", "修改会员名");
                ActivityUtils.startActivity(this, ChangeMsgActivity.class, name_bd);
                break;
            case R.id.ll_pwd:
                Bundle pwd_bd = new Bundle();
                pwd_bd.putInt("type", 1);
                pwd_bd.putString("title", "修改支付密码");
                ActivityUtils.startActivity(this, ChangeMsgActivity.class, pwd_bd);
                break;
            case R.id.ll_code:
                Bundle code_bd = new Bundle();
                code_bd.putInt("type", 2);
                code_bd.putString("title", "推广人创业码");
                ActivityUtils.startActivity(this, ChangeMsgActivity.class, code_bd);
                break;
            case R.id.ll_set_pwd:
                showSetPsw();
                break;
            case R.id.ll_true_name:
                ActivityUtils.startActivity(this, CertificationActivity.class);
                break;
        }
    }

    /**
     * Opens a dialog for entering a six-digit pay password and sends it on confirm; the reply is
     * handled in the SetPayPassword branch of onClientSuccess.
     */
    protected void showSetPsw() {
        // A one-element array lets the anonymous listener write the entered value from inside its
        // callback.
        final String[] result = {""};
        View view = View.inflate(this, R.layout.dialog_set_psw, null);
        TextView tv_cancel = (TextView) view.findViewById(R.id.tv_cancel);
        TextView tv_ok = (TextView) view.findViewById(R.id.tv_ok);
        PwdEditText pwdEditText = (PwdEditText) view.findViewById(R.id.my_psw);
        final Dialog dialog = new AlertDialog.Builder(this).setView(view).create();
        // Back and outside taps do not close the dialog; only the cancel button or a valid confirm
        // dismisses it.
        dialog.setCancelable(false);
        dialog.show();
        pwdEditText.setOnInputFinishListener(new PwdEditText.OnInputFinishListener() {
            @Override
            public void onInputFinish(String psw) {
                result[0] = psw;
            }
        });
        tv_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        tv_ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // result stays "" until the input widget reports a finished entry. Example: the
                // user presses OK with nothing entered, so length 0 fails and the toast shows
                // while the dialog stays open.
                if (result[0].length() == 6) {
                    dialog.dismiss();
                    showLoadingProgress(AccountActivity.this);
                    RequestParams params = new RequestParams();
                    // Only the MD5 hash of the password is sent.
                    params.put("payPassword", MD5.Md5(result[0]));
                    startPostClientWithAtuhParams("/api/User/SetPayPassword", params);
                } else {
                    showToast(AccountActivity.this, "请输入六位密码");
                }
            }
        });
    }

    private void httpGetUserInfo() {
        startGetClientWithAtuh("/api/User/Info");
    }

    /**
     * Parses the Info reply. All fields live under Result, and each one drives a view or a cached
     * preference.
     */
    private void InfoSuccess(String json) {
        userInfoBean = new Gson().fromJson(json, UserInfoBean.class);
        Glide.with(this).load(userInfoBean.getResult().getImage()).transform(new GlideCircleTransform(this)).into(ivImage);
        tvName.setText(userInfoBean.getResult().getNickName());
        SharedPreferences.Editor editor = sp.edit();
        // These two values are cached for later launches; this class reads back only isPayPwd, in
        // initEvent.
        editor.putBoolean("isPayPwd", userInfoBean.getResult().isIsPayPasswordSeted());
        editor.putString("RealName", userInfoBean.getResult().getRealName());
        editor.commit();
        // The name row is clickable only while the server says the nickname has not been changed
        // yet.
        llName.setEnabled(!userInfoBean.getResult().isNickNameChanged());
        tvTrueName.setText(userInfoBean.getResult().getRealName());
        tvCode.setText(userInfoBean.getResult().getPromoterInviteCode());

        // A bound promoter locks the code row and shows iv1. INVISIBLE, not GONE, keeps the icon's
        // space in the layout.
        if (userInfoBean.getResult().isIsBindPromoter()) {
            llCode.setEnabled(false);
            iv1.setVisibility(View.VISIBLE);
        } else {
            llCode.setEnabled(true);
            iv1.setVisibility(View.INVISIBLE);
        }
        // The same pattern applies to identity: once verified, the real-name row cannot reopen
        // CertificationActivity and iv2 is shown.
        if (userInfoBean.getResult().isIsVerifiedIdentity()) {
            llTrueName.setEnabled(false);
            iv2.setVisibility(View.VISIBLE);
        } else {
            llTrueName.setEnabled(true);
            iv2.setVisibility(View.INVISIBLE);
        }


    }


    /**
     * Offers a camera or a gallery choice. Both go through BasePhotoActivity, whose results arrive
     * in onActivityResult and then in ZipStrIsFinish.
     */
    private void showPopView(final String[] url) {
        dialog = new ActionSheetDialog(this);
        dialog.builder().setCancelable(true).setCanceledOnTouchOutside(true).addSheetItem(
                "拍照", ActionSheetDialog.SheetItemColor.Blue,
                new ActionSheetDialog.OnSheetItemClickListener() {
                    @Override
                    public void onClick(int which) {
                        requestCameraAccess();
                    }
                }).addSheetItem("从手机相册选择",
                ActionSheetDialog.SheetItemColor.Blue,
                new ActionSheetDialog.OnSheetItemClickListener() {
                    @Override
                    public void onClick(int which) {
                        requestPictureAccess(url);
                    }
                });
        dialog.show();
    }

    @Override
    protected void ZipStrsIsFinish(String[] newpath) {

    }

    /**
     * Runs after the chosen photo has been compressed. It stores the path and uploads it straight
     * away, with no confirm step.
     */
    @Override
    protected void ZipStrIsFinish(String photo) {
        head_url[0] = photo;
        httpSaveInfo();
    }

    private void httpSaveInfo() {
        RequestParams params = new RequestParams();
        try {
            // An empty path sends the request without a file part. A missing file is printed and
            // the request is still sent.
            if (!TextUtils.isEmpty(head_url[0])) {
                params.put("0", new File(head_url[0]));
            }
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        }
        startPostClientWithAtuhParams("/api/User/UpdateForImage", params);
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode,
                                    Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // onPhotoFinish runs before the result code is checked, so it runs even for a cancelled
        // pick.
        onPhotoFinish();
        if (resultCode == RESULT_OK) {
            Log.e("TAG", "showSignlePhoto: ==");
            // Shows the camera shot on the avatar view; index 0 is the value this screen passes to
            // the base class.
            showSignlePhoto(ivImage, 0);
        } else if (resultCode == REQ_Photos) {
            // This branch reads the gallery list from the "pic_list" extra and displays only its
            // first path.
            String[] data_list = (String[]) data.getExtras().get("pic_list");
            showSignlePicture(ivImage, data_list[0], 0);
        }
    }


}
