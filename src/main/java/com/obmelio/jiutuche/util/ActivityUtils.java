/*
 * Static helpers that start an activity class through an explicit Intent, optionally with a Bundle
 * of extras; the startActivityAndFinish forms also finish the caller.
 */
package com.obmelio.jiutuche.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

public class ActivityUtils {

    public static void startActivity(Context context, Class<?> cls) {
        // Pass an Activity: any other kind of Context needs FLAG_ACTIVITY_NEW_TASK, which is not
        // set here.
        context.startActivity(new Intent(context, cls));
    }

    public static void startActivity(Context context, Class<?> cls, Bundle bundle) {
        Intent intent = new Intent(context, cls);
        intent.putExtras(bundle);
        context.startActivity(intent);
    }

    public static void startActivityAndFinish(Activity activity, Class<?> cls) {
        activity.startActivity(new Intent(activity, cls));
        // Finishing after the start means Back from the new activity does not return here.
        activity.finish();
    }

    public static void startActivityAndFinish(Activity activity, Class<?> cls, Bundle bundle) {
        Intent intent = new Intent(activity, cls);
        intent.putExtras(bundle);
        activity.startActivity(intent);
        activity.finish();
    }
}
