/*
 * Abstract activity base, built on HttpTikTActivity, that adds helpers shared by the app's
 * screens. It keeps one reusable KProgressHUD spinner, checks login through a "token" entry in the
 * inherited sp preferences, and shares to WeChat through UMeng. It builds dialogs for pay
 * password, setting a password, resetting a forgotten password and choosing a payment type. Each
 * dialog only gathers input and passes it to an empty hook (payEvent, setEvent, resetEvent,
 * getMessCode, AlipayOrWechatPay) that subclasses override. The runtime-permission helper
 * request() either asks the system or calls doEvent, and the result callback calls doEvent or
 * failRequest.
 */
package com.obmelio.jiutuche.base;

import android.Manifest;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.kaopiz.kprogresshud.KProgressHUD;
import com.obmelio.jiutuche.R;
import com.obmelio.jiutuche.util.PwdEditText;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.cytador.base.HttpTikTActivity;
import com.cytador.tools.Count60s;
import com.umeng.socialize.Config;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;

public abstract class BaseAppActivity extends HttpTikTActivity{

    /**
     * Created lazily by the first loading call and reused after that, so it stays tied to the
     * context from that first call.
     */
    protected KProgressHUD HUDprogress;
    protected Drawable drawable;
    protected IWXAPI msgApi;
    protected String appID = "YOUR_WECHAT_APP_ID";

    @Override
    protected void initView() {
        // The superclass setup runs first; this then binds ButterKnife views and sets the
        // inherited BaseUrl used for requests.
        super.initView();
        ButterKnife.bind(this);
        BaseUrl = "https://api.shop.example";
        //透明度0~255
        drawable =getResources().getDrawable(R.color.colorP2);
        // 255 is full opacity on the 0 to 255 scale.
        drawable.setAlpha(255);
    }
    @Override
    protected void showLoadingProgressWithStr(Context context,String Str) {
        // The first call builds a spinner that can't be cancelled, dims the screen by 0.5 and
        // carries this label. Later calls reuse it. While it is showing, the method returns at
        // once and the new label is ignored. For example, a second call with "B" while "A" is
        // showing leaves "A".
        if(HUDprogress==null) {
            HUDprogress = KProgressHUD.create(context).setStyle(KProgressHUD.Style.SPIN_INDETERMINATE).setLabel(Str).setCancellable(false).setDimAmount(0.5f);
        }else {
            if(HUDprogress.isShowing())
                return;
            HUDprogress.setLabel(Str);
        }
        HUDprogress.show();
    }

    @Override
    protected void showLoadingProgress(Context context) {
        // Sets no label. If the HUD was first made by showLoadingProgressWithStr, the older label
        // is shown again.
        if(HUDprogress==null) {
            HUDprogress = KProgressHUD.create(context).setStyle(KProgressHUD.Style.SPIN_INDETERMINATE).setCancellable(false).setDimAmount(0.5f);
        }else {
            if(HUDprogress.isShowing()) return;
        }
        HUDprogress.show();
    }

    @Override
    protected void hidenLoadingProgress() {
        // Does nothing when no HUD exists or it is already hidden, so repeated calls have no
        // effect.
        if(HUDprogress!=null&&HUDprogress.isShowing())
        {
            HUDprogress.dismiss();
        }
    }
    protected void toActivity(Class activity){
        Intent intent = new Intent(this,activity);
        startActivity(intent);
    }
    protected boolean isLoginOut(){
        // A missing or empty "token" counts as logged out. After LoginOut removes the key, this
        // returns true.
        if (TextUtils.isEmpty(sp.getString("token",""))){
            return true;
        }else {
            return false;
        }
    }

    UMShareListener umShareListener = new UMShareListener() {
        @Override
        public void onResult(SHARE_MEDIA platform) {
            showToast(BaseAppActivity.this,"分享成功");

        }

        @Override
        public void onError(SHARE_MEDIA platform, Throwable t) {
            showToast(mActivity,"分享失败");
        }

        @Override
        public void onCancel(SHARE_MEDIA platform) {
            showToast(mActivity,"分享取消");
        }
    };

    protected void CreateShare(String title,String content,String url,String imageUrl) {
        // Sets the UMeng flag before the share action is built. The share board shows only WeChat
        // chat and WeChat Moments, and the outcome is reported through umShareListener as a toast.
        Config.isloadUrl = true;
        UMImage image = new UMImage(mActivity, imageUrl);
        SHARE_MEDIA[] displaylist= new SHARE_MEDIA[] {SHARE_MEDIA.WEIXIN, SHARE_MEDIA.WEIXIN_CIRCLE};
        new ShareAction(this).setDisplayList(displaylist).withText(content).
                withTitle(title).withTargetUrl(url).withMedia(image).setListenerList(umShareListener).open();
    }

    protected void LoginOut() {
        SharedPreferences.Editor editor = sp.edit();
        editor.remove("token");
        editor.apply();
    }

    protected void showPayPsw() {
        // A one-element array serves as a mutable holder that the anonymous listeners can write
        // to. It changes only when PwdEditText reports finished input, so it stays "" until then.
        final String[] result = {""};
        View view = View.inflate(this, R.layout.dialog_set_psw,null);
        TextView tv_cancel = view.findViewById(R.id.tv_cancel);
        TextView tv_ok = view.findViewById(R.id.tv_ok);
        PwdEditText pwdEditText = view.findViewById(R.id.my_psw);
        TextView tv_forget_pass = view.findViewById(R.id.tv_forget_pass);
        TextView tv_dialog_title = view.findViewById(R.id.tv_dialog_title);
        tv_forget_pass.setVisibility(View.VISIBLE);
        tv_dialog_title.setText("支付");
        // The dialog can't be cancelled, so only the cancel button, or a valid OK, closes it.
        final Dialog dialog = new AlertDialog.Builder(this).setView(view).create();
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
            public void onClick(View view) {
                dialog.dismiss();
            }
        });

        tv_ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Log.e("Tag", "------>" + result[0].length() );
                // Only a six-character password dismisses the dialog and reaches payEvent;
                // anything shorter shows a toast and keeps the dialog open.
                if (result[0].length() == 6) {
                    dialog.dismiss();
                    payEvent(result[0]);
                } else {
                    showToast(BaseAppActivity.this,"请输入六位密码");
                }
            }
        });

        tv_forget_pass.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Opens the reset dialog on top of the pay dialog, which stays open.
                showForgetDialog();
            }
        });
    }
    /**
     * Empty defaults that subclasses override. AlipayOrWechatPay gets 0 for Alipay and 1 for
     * WeChat from showPayTypeSelect.
     */
    protected void payEvent(String psw){}
    protected void setEvent(String psw){}
    protected void resetEvent(String phone,String code, String psw){}
    protected void AlipayOrWechatPay(int paytype) {}
    /**
     * Uses the same layout and six-character check as showPayPsw, but leaves the title and forget
     * link as the layout sets them, and passes the result to setEvent.
     */
    protected void showSetPsw() {
        final String[] result = {""};
        View view = View.inflate(this, R.layout.dialog_set_psw,null);
        TextView tv_cancel = view.findViewById(R.id.tv_cancel);
        TextView tv_ok = view.findViewById(R.id.tv_ok);
        PwdEditText pwdEditText = view.findViewById(R.id.my_psw);
        final Dialog dialog = new AlertDialog.Builder(this).setView(view).create();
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
            public void onClick(View view) {
                dialog.dismiss();
            }
        });

        tv_ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                if (result[0].length() == 6) {
                    dialog.dismiss();
                    setEvent(result[0]);
                } else {
                    showToast(BaseAppActivity.this,"请输入六位密码");
                }
            }
        });
    }
    protected void showForgetDialog(){
        final String[] result = {""};
        View view = View.inflate(this, R.layout.dialog_forget_pass,null);
        final TextView tv_cancel = view.findViewById(R.id.tv_cancel);
        TextView tv_ok = view.findViewById(R.id.tv_ok);
        final TextView tv_get_code = view.findViewById(R.id.tv_get_code);

        final EditText ed_phone = view.findViewById(R.id.ed_phone);
        final EditText ed_code = view.findViewById(R.id.ed_code);
        PwdEditText pwdEditText = view.findViewById(R.id.my_psw);

        final Dialog dialog = new AlertDialog.Builder(this).setView(view).create();
        dialog.setCancelable(false);
        dialog.show();

        pwdEditText.setOnInputFinishListener(new PwdEditText.OnInputFinishListener() {
            @Override
            public void onInputFinish(String psw) {
                result[0] = psw;
            }
        });
        /**
         * 获取验证码
         */
        tv_get_code.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Asks the hook for a code using the phone text without checking it. A new
                // Count60s is then started on the button, with 60000 ms in total, ticks of 1000 ms
                // and the "resend" text.
                getMessCode(ed_phone.getText().toString());
                Count60s count60s = new Count60s(tv_get_code,BaseAppActivity.this,60000,1000,"重新发送");
                count60s.start();
            }
        });

        tv_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });

        tv_ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Log.e("Tag", "------>" + result[0].length() );
                // The code is checked before the password, so an empty code is reported first. The
                // phone field is not checked here.
                if (TextUtils.isEmpty(ed_code.getText().toString())) {
                    showToast(BaseAppActivity.this,"请输入验证码");
                } else if (result[0].length() == 6) {
                    dialog.dismiss();
                    resetEvent(ed_phone.getText().toString(),ed_code.getText().toString(),result[0]);
                } else {
                    showToast(BaseAppActivity.this,"请输入六位密码");
                }
            }
        });
    }
    protected void getMessCode(String phone){}
    public String setIntData(double count) {
        // Works the same as the adapter version: 100.0 gives "100" and 2.5 gives "2.5".
        if (count == (int) count ) {
            return (int) count  + "";
        } else {
            return count + "";
        }
    }

    protected void showPayTypeSelect() {
        View view = View.inflate(this, R.layout.dialog_paytype_select,null);
        TextView tv_back = view.findViewById(R.id.tv_back);
        LinearLayout ll_alipay = view.findViewById(R.id.ll_alipay);
        LinearLayout ll_wechat = view.findViewById(R.id.ll_wechat);

        final Dialog dialog = new AlertDialog.Builder(this).setView(view).create();
        // This dialog keeps the default cancelable setting, so back or an outside tap closes it
        // without calling the hook.
        dialog.show();

        tv_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });

        ll_alipay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
                // The dialog is dismissed before the hook runs.
                AlipayOrWechatPay(0);
            }
        });

        ll_wechat.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
                AlipayOrWechatPay(1);
            }
        });
    }

    public void startCallBase(String tel){
        // ACTION_DIAL only opens the dialer with the number filled in. The user still places the
        // call.
        Intent intent=new Intent(Intent.ACTION_DIAL);
        Uri data=Uri.parse("tel:"+tel);
        intent.setData(data);
        startActivity(intent);
    }
    protected static final int MY_PERMISSIONS_REQUEST_LOCATION = 100;
    /**
     * Only permission[0] is checked, but the whole array is requested. If it is already granted,
     * doEvent runs at once. Otherwise the answer arrives in onRequestPermissionsResult, which acts
     * only on request code 100, so other codes never reach doEvent after a grant.
     */
    protected void request(String[] permission, int requestCode) {
//      未授权则请求权限，已授权则直接执行doEvent()。
        if (ContextCompat.checkSelfPermission(this, permission[0]) != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(this, permission, requestCode);
            ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.READ_CONTACTS);
        } else {
            doEvent();
        }
    }

    protected void doEvent(){
//      请求成功想做的事。
    }
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        // permissions and grantResults are read together by index. Only ACCESS_FINE_LOCATION leads
        // to doEvent, when granted, or failRequest, when denied.
        if (requestCode == MY_PERMISSIONS_REQUEST_LOCATION) {
            for (int i = 0; i < permissions.length; i++) {
                switch (permissions[i]) {
                    case Manifest.permission.ACCESS_FINE_LOCATION:
                        Log.e("Tag","grantResults---->" +grantResults[i]);
                        if (grantResults[i] == PackageManager.PERMISSION_GRANTED) {

                            doEvent();
                        } else if (grantResults[i] == PackageManager.PERMISSION_DENIED) {
                            failRequest();
                            showToast(this,"=========");
                        } else {
                            showToast(this,"=========1111");
                        }
                        break;

                    // A storage result is matched here but has no effect.
                    case Manifest.permission.READ_EXTERNAL_STORAGE:
                        if (grantResults[i] == PackageManager.PERMISSION_GRANTED) {
                        } else if (grantResults[i] == PackageManager.PERMISSION_DENIED) {

                        }
                        break;
                    default:
                        break;

                }
            }
        }
    }


    /**
     * Empty by default; runs when the location permission is denied.
     */
    protected void failRequest(){
//      权限被拒绝后的处理。
    }
}
