// Stand-in for UMeng's social SDK (com.umeng.socialize, ≈6.0): a share board row's platform.
package com.umeng.socialize.shareboard;

import com.umeng.socialize.bean.SHARE_MEDIA;

public class SnsPlatform {
    public String mShowWord;
    public SHARE_MEDIA mPlatform;
}
