// Stand-in for the JPush SDK (cn.jpush.android.api): the device is not registered, so there is no registration id.
package cn.jpush.android.api;

import android.content.Context;

public class JPushInterface {
    public static String getRegistrationID(Context context) {
        return "";
    }
}
