package com.umeng.socialize.shareboard.a;

import android.view.View;
import android.widget.Toast;

import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.shareboard.SnsPlatform;
import com.umeng.socialize.utils.DeviceConfig;

class b implements View.OnClickListener
{
  final a b;
  final SnsPlatform a_3;

  b(a shareBoard, SnsPlatform snsplatform)
  {
    this.b = shareBoard;
    a_3 = snsplatform;
  }

  @Override
  public void onClick(View view)
  {
    b.c.dismiss();
    SHARE_MEDIA share_media = a_3.mPlatform;
    if (!DeviceConfig.isNetworkAvailable(b.b) && share_media != SHARE_MEDIA.SMS)
    {
      Toast.makeText(b.b, "您的网络不可用,请检查网络连接...", 0).show();
      return;
    }
    a.access$7000(b, a_3, share_media);
  }
}
