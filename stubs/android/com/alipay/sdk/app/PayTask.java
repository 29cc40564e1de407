// Stand-in for the Alipay SDK's PayTask (com.alipay.sdk.app): billing; answers unpaid (6001) unless a test sets it.
package com.alipay.sdk.app;

import android.app.Activity;

import java.util.HashMap;
import java.util.Map;

public class PayTask {
    private static String resultStatus = "6001";

    public static void setTestResult(String status) {
        resultStatus = status;
    }

    public PayTask(Activity activity) {
    }

    /**
     * Ignores the order and opens no payment screen, unlike Alipay's SDK; it returns only the
     * status set by setTestResult.
     */
    public Map<String, String> payV2(String orderInfo, boolean showLoading) {
        Map<String, String> map = new HashMap<>();
        map.put("resultStatus", resultStatus);
        map.put("memo", "6001".equals(resultStatus) ? "用户中途取消" : "");
        map.put("result", "");
        return map;
    }

    public String pay(String orderInfo, boolean showLoading) {
        Map<String, String> map = payV2(orderInfo, showLoading);
        return "resultStatus={" + map.get("resultStatus") + "};memo={" + map.get("memo")
                + "};result={" + map.get("result") + "}";
    }
}
