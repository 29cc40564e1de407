// Stand-in for UMeng's social SDK (com.umeng.socialize, ≈6.0): a shared image, by URL or resource.
package com.umeng.socialize.media;

import android.content.Context;

public class UMImage {
    public final String url;
    public final int resId;

    public UMImage(Context context, String url) {
        this.url = url;
        resId = 0;
    }

    public UMImage(Context context, int resId) {
        url = null;
        this.resId = resId;
    }
}
