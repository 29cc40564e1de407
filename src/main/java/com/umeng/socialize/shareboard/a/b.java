/*
 * Handles a click on one share platform: it dismisses the c of its a instance, then passes the
 * platform and its media type to a.access$7000 unless the network is unavailable.
 */
package com.umeng.socialize.shareboard.a;

import android.view.View;
import android.widget.Toast;

import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.shareboard.SnsPlatform;
import com.umeng.socialize.utils.DeviceConfig;

class b implements View.OnClickListener
{
  final a shareBoard;
  final SnsPlatform platform;

  b(a shareBoard, SnsPlatform snsplatform)
  {
    this.shareBoard = shareBoard;
    this.platform = snsplatform;
  }

  @Override
  public void onClick(View view)
  {
    shareBoard.c.dismiss();
    SHARE_MEDIA share_media = platform.mPlatform;
    // SMS skips the network check, so it proceeds offline; other platforms show a short toast and
    // stop.
    if (!DeviceConfig.isNetworkAvailable(shareBoard.b) && share_media != SHARE_MEDIA.SMS)
    {
      Toast.makeText(shareBoard.b, "您的网络不可用,请检查网络连接...", Toast.LENGTH_SHORT).show();
      return;
    }
    a.access$7000(shareBoard, platform, share_media);
  }
}
