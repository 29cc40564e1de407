// Stand-in for RongCloud IMKit's RongContext (io.rong.imkit): the kit's Context, the application's.
package io.rong.imkit;

import android.app.ActivityThread;
import android.content.Context;
import android.content.ContextWrapper;

public class RongContext extends ContextWrapper {
    private RongContext(Context base) {
        super(base);
    }

    /**
     * This returns a new wrapper on each call. RongCloud's returns the one instance set up when
     * the kit is initialised.
     */
    public static RongContext getInstance() {
        return new RongContext(ActivityThread.currentApplication());
    }
}
