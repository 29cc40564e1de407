// Stand-in for UMeng's share board (obfuscated com.umeng.socialize.shareboard.a.a): a Dialog of platform rows clicked through b.
package com.umeng.socialize.shareboard.a;

import android.app.Dialog;
import android.content.Context;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.shareboard.SnsPlatform;

public class a {
    final Context b;
    final Dialog c;
    private final ShareAction action;

    public a(Context context, ShareAction action, SHARE_MEDIA[] platforms, final UMShareListener[] listeners) {
        b = context;
        this.action = action;
        c = new Dialog(context);
        LinearLayout rows = new LinearLayout(context);
        rows.setOrientation(LinearLayout.VERTICAL);
        for (SHARE_MEDIA media : platforms) {
            SnsPlatform platform = media.toSnsPlatform();
            TextView row = new TextView(context);
            row.setText(platform.mShowWord);
            row.setPadding(40, 30, 40, 30);
            row.setOnClickListener(new b(this, platform));
            rows.addView(row);
        }
        c.setContentView(rows);
        c.setOnCancelListener(dialog -> {
            for (UMShareListener l : listeners) {
                l.onCancel(null);
            }
        });
    }

    public void show() {
        c.show();
    }

    static void access$7000(a board, SnsPlatform platform, SHARE_MEDIA media) {
        board.action.setPlatform(media).share();
    }
}
