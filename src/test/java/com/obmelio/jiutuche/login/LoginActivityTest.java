/*
 * Robolectric tests of LoginActivity's SMS login against TestBackend. The user taps agree, enters
 * a phone, requests a code, then logs in with the code the backend stored for that phone. A
 * successful login saves a token and a "rong" value in HttpTikTActivity.PREFS, requests
 * GetRongToken and starts MainActivity. A missing agreement, phone or code is refused on the
 * screen with a toast, while a wrong code is refused by the backend.
 */
package com.obmelio.jiutuche.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.widget.EditText;

import com.cytador.base.HttpTikTActivity;
import com.obmelio.jiutuche.MainActivity;
import com.obmelio.jiutuche.R;
import com.obmelio.jiutuche.TestBackend;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import backend.Store;

@RunWith(RobolectricTestRunner.class)
public class LoginActivityTest {
    /**
     * The backend's in-memory data. The tests read the issued code, the users and the tokens from
     * it.
     */
    private Store store;
    private LoginActivity activity;

    @Before
    public void setUp() throws Exception {
        // The backend is started before the activity is built, so requests from the screen have
        // something to answer them.
        store = TestBackend.start().store;
        activity = Robolectric.setupActivity(LoginActivity.class);
    }

    private void type(int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    /** J02: agree, get the SMS code, log in: the token is saved and MainActivity is next. */
    @Test
    public void logsInWithTheSmsCode() throws Exception {
        final String phone = "13800001111";
        // Clears the request log, so the check at the end sees only this test's requests.
        TestBackend.start().log.clear();
        TestBackend.click(activity.findViewById(R.id.btn_agree));
        type(R.id.et_phone, phone);
        TestBackend.click(activity.findViewById(R.id.btn_code));
        // Both the stored code and the toast are awaited, because the code request is answered
        // asynchronously.
        TestBackend.await(() -> store.codes.containsKey(phone) && ShadowToast.getLatestToast() != null);
        assertEquals("验证码已发送", ShadowToast.getTextOfLatestToast());

        // Types the code the backend generated, so the test does not depend on its value.
        type(R.id.et_code, store.codes.get(phone));
        TestBackend.click(activity.findViewById(R.id.btn_login));
        TestBackend.await(() -> shadowOf(activity).peekNextStartedActivity() != null);
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        String token = activity.getSharedPreferences(HttpTikTActivity.PREFS, Context.MODE_PRIVATE).getString("token", "");
        // The saved token must map to the same user object the phone belongs to.
        assertEquals(store.users.get(phone), store.tokens.get(token));
        // The saved "rong" value is "rong-" followed by the user's id.
        assertEquals("rong-" + store.users.get(phone).id,
                activity.getSharedPreferences(HttpTikTActivity.PREFS, Context.MODE_PRIVATE).getString("rong", ""));
        assertTrue(TestBackend.start().log.contains("https://api.shop.example/api/Cloud/GetRongToken"));
    }

    @Test
    public void refusesWithoutTermsPhoneOrCode() throws Exception {
        // The checks run in a fixed order: agreement, then phone, then code. Each is triggered
        // before the next field is filled.
        TestBackend.click(activity.findViewById(R.id.btn_login));
        assertEquals("请阅读并同意用户协议", ShadowToast.getTextOfLatestToast());

        TestBackend.click(activity.findViewById(R.id.btn_agree));
        TestBackend.click(activity.findViewById(R.id.btn_login));
        assertEquals("请输入手机号", ShadowToast.getTextOfLatestToast());
        TestBackend.click(activity.findViewById(R.id.btn_code));
        // Requesting a code needs a phone too.
        assertEquals("请输入手机号", ShadowToast.getTextOfLatestToast());

        type(R.id.et_phone, "13800002222");
        TestBackend.click(activity.findViewById(R.id.btn_login));
        assertEquals("请输入验证码", ShadowToast.getTextOfLatestToast());

        type(R.id.et_code, "000000");
        TestBackend.click(activity.findViewById(R.id.btn_login));
        // The wrong-code answer comes from the backend, so the test waits until the toast differs
        // from the last local message.
        TestBackend.await(() -> !"请输入验证码".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("验证码错误", ShadowToast.getTextOfLatestToast());
        // A refused login leaves the screen open.
        assertFalse(activity.isFinishing());
    }
}
