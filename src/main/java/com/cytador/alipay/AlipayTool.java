/*
 * Starts an Alipay payment with PayTask.payV2 on a new worker thread and reports the outcome to a
 * listener on the UI thread. The resultStatus field of the returned map picks which listener
 * methods run.
 */
package com.cytador.alipay;

import android.app.Activity;

import com.alipay.sdk.app.PayTask;

import java.util.Map;

public class AlipayTool {

    private final Activity activity;
    private payResultListener listener;

    public AlipayTool(Activity activity) {
        this.activity = activity;
    }

    public void setPayResultListener(payResultListener listener) {
        this.listener = listener;
    }

    /**
     * The call to payV2 runs off the main thread, and its outcome is posted back with
     * runOnUiThread, so listener methods always run on the UI thread.
     */
    public void pay(final String orderInfo) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                Map<String, String> result = new PayTask(activity).payV2(orderInfo, true);
                final String status = result == null ? null : result.get("resultStatus");
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // The listener is read when the result arrives, so a listener set or
                        // cleared after pay starts is the one used.
                        if (listener == null) {
                            return;
                        }
                        // Status 9000 calls success and then aftersuccess, and 8000 calls only
                        // aftersuccess. Any other value, including a null map or a missing field,
                        // calls failure.
                        if ("9000".equals(status)) {
                            listener.success();
                            listener.aftersuccess();
                        } else if ("8000".equals(status)) {
                            listener.aftersuccess();
                        } else {
                            listener.failure();
                        }
                    }
                });
            }
        }).start();
    }

    public interface payResultListener {
        void success();

        void aftersuccess();

        void failure();
    }
}
