/*
 * Base class for fragments that inflate a layout chosen by the subclass, then run initView and
 * initEvent in that order once the view exists. Its request helpers send GET or POST calls to
 * BaseUrl with the stored token. One shared callback passes each result to onClientSuccess or
 * onClientError, but only while the fragment is added. It also offers toasts, a single reused
 * loading dialog, phone dialing and number formatting.
 */
package com.obmelio.jiutuche.base;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import com.cytador.base.HttpTikTActivity;
import com.cytador.base.HttpTikTClient;
import com.kaopiz.kprogresshud.KProgressHUD;
import com.loopj.android.http.RequestParams;

import org.json.JSONObject;

public abstract class BaseAppFragment extends Fragment {

    protected SharedPreferences sp;
    protected KProgressHUD HUDprogress;
    protected String BaseUrl = "https://api.shop.example";

    /**
     * One callback serves every request of this fragment. Results that arrive after the fragment
     * is detached are dropped, so subclass handlers never run without an activity.
     */
    private final HttpTikTClient.Callback callback = new HttpTikTClient.Callback() {
        @Override
        public void onSuccess(String path, JSONObject json) {
            if (isAdded()) {
                onClientSuccess(path, json);
            }
        }

        @Override
        public void onError(String path, Throwable e) {
            if (isAdded()) {
                onClientError(path, e);
            }
        }
    };

    protected abstract int getContentViewLayoutID();

    protected abstract void onClientSuccess(String url, JSONObject json);

    /**
     * The default only hides the loading dialog. Subclasses that override this should hide the
     * dialog themselves or call super.
     */
    protected void onClientError(String url, Throwable e) {
        hidenLoadingProgress();
    }

    protected void initView() {
    }

    protected void initEvent() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // sp is set here, so token() and any subclass use of sp work only from onCreateView on.
        sp = getActivity().getSharedPreferences(HttpTikTActivity.PREFS, Context.MODE_PRIVATE);
        return inflater.inflate(getContentViewLayoutID(), container, false);
    }

    /** Runs once the subclass has bound its views in onCreateView. */
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        // Runs after onCreateView has returned the inflated view, so both hooks can look up views.
        initView();
        initEvent();
    }

    protected void showToast(Context context, String msg) {
        Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
    }

    protected void showLoadingProgress(Context context) {
        // The dialog is built once, with the first context passed in. Later calls reuse it and
        // return early if it is already showing.
        if (HUDprogress == null) {
            HUDprogress = KProgressHUD.create(context).setStyle(KProgressHUD.Style.SPIN_INDETERMINATE).setCancellable(false).setDimAmount(0.5f);
        } else if (HUDprogress.isShowing()) {
            return;
        }
        HUDprogress.show();
    }

    protected void hidenLoadingProgress() {
        if (HUDprogress != null && HUDprogress.isShowing()) {
            HUDprogress.dismiss();
        }
    }

    protected void toActivity(Class activity) {
        startActivity(new Intent(getActivity(), activity));
    }

    protected void startCall(String tel) {
        Intent intent = new Intent(Intent.ACTION_DIAL);
        intent.setData(Uri.parse("tel:" + tel));
        startActivity(intent);
    }

    public String setIntData(double count) {
        // Drops a zero fraction: 5.0 gives "5" and 5.5 gives "5.5".
        if (count == (int) count) {
            return (int) count + "";
        } else {
            return count + "";
        }
    }

    private String token() {
        // Sends an empty token when none has been stored.
        return sp.getString("token", "");
    }

    protected void startGetClientWithAtuh(String url) {
        // The token is read again for every request, so a newly stored token is used on the next
        // call.
        HttpTikTClient.get(getActivity(), BaseUrl, url, null, token(), callback);
    }

    protected void startGetClientWithAtuhParams(String url, RequestParams params) {
        HttpTikTClient.get(getActivity(), BaseUrl, url, params, token(), callback);
    }

    protected void startPostClientWithAtuhParams(String url, RequestParams params) {
        HttpTikTClient.post(getActivity(), BaseUrl, url, params, token(), callback);
    }
}
