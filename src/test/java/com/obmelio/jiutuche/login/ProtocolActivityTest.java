/*
 * Robolectric test that ProtocolActivity shows its title, points its WebView at the user agreement
 * document and finishes on back.
 */
package com.obmelio.jiutuche.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.webkit.WebView;
import android.widget.TextView;

import com.obmelio.jiutuche.R;
import com.obmelio.jiutuche.TestBackend;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ProtocolActivityTest {

    /** J03: the agreement screen is titled and its WebView loads the user agreement. */
    @Test
    public void showsTheUserAgreement() {
        ProtocolActivity activity = Robolectric.setupActivity(ProtocolActivity.class);
        assertEquals("用户协议", ((TextView) activity.findViewById(R.id.tv_title)).getText().toString());
        WebView web = activity.findViewById(R.id.id_protocol_web);
        // Only the end of the path is checked, so the host part of the URL is free.
        assertTrue(shadowOf(web).getLastLoadedUrl().endsWith("/Agreement/UserAgreement.doc"));
        // The back icon finishes the screen.
        TestBackend.click(activity.findViewById(R.id.im_back));
        assertTrue(activity.isFinishing());
    }
}
