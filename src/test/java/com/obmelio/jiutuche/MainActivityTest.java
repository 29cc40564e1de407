/*
 * Runs MainActivity under Robolectric against TestBackend. setUp starts the backend before
 * building the activity and keeps the window's decor view, which texts scans for shown strings.
 * One test checks the home tab's items, the switch to the store tab and that tab 3 opens
 * LoginActivity; the other sends the shop, cart and fresh2 broadcasts and checks what each one
 * changes.
 */
package com.obmelio.jiutuche;

import static com.obmelio.jiutuche.TestBackend.texts;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.cytador.base.HttpTikTActivity;
import com.obmelio.jiutuche.login.LoginActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    private MainActivity activity;
    private View screen;

    @Before
    public void setUp() throws Exception {
        TestBackend.start();
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        screen = activity.getWindow().getDecorView();
    }

    private void tab(int position) {
        // Clicks the tab view at that index among tl_main's children.
        TestBackend.click(((ViewGroup) activity.findViewById(R.id.tl_main)).getChildAt(position));
    }

    /** J01: the app starts on the home tab with the backend's seeded data; the tabs switch. */
    @Test
    public void startsOnHomeAndSwitchesTabs() throws Exception {
        TestBackend.await(() -> texts(screen).contains("车载冰箱12L"));
        List<String> home = texts(screen);
        assertTrue(home.containsAll(List.of("首页", "商城", "购物车", "我的", "久途官方旗舰店", "行车记录仪")));
        assertFalse(home.contains("自驾帐篷3-4人")); // not recommended

        tab(1);
        TestBackend.await(() -> texts(screen).contains("途乐"));
        assertTrue(texts(screen).containsAll(List.of("品牌", "车载电器", "户外装备", "野行", "安途")));
        assertFalse(texts(screen).contains("推荐商品"));

        tab(3);
        // No login is set up in this test, so tab 3 starts another activity; the wait ends once
        // Robolectric has recorded it.
        TestBackend.await(() -> shadowOf(activity).peekNextStartedActivity() != null);
        assertEquals(LoginActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    /** The tabs' broadcasts: 更多 opens the store and resets it, 去购物车 the cart; fresh2 shows the cart count. */
    @Test
    public void answersTheTabsBroadcasts() throws Exception {
        TestBackend.loggedIn("13800003333");
        activity.sendBroadcast(new Intent("shop"));
        TestBackend.await(() -> texts(screen).contains("途乐"));
        // getBroadcastIntents lists every broadcast sent so far, so this checks that the shop
        // broadcast led to a shop1 broadcast.
        assertTrue(shadowOf(activity.getApplication()).getBroadcastIntents().stream().anyMatch(i -> "shop1".equals(i.getAction())));

        activity.sendBroadcast(new Intent("cart"));
        TestBackend.await(() -> !texts(screen).contains("途乐"));
        tab(0);
        // anyMatch looks at every broadcast since setup, not only those sent after tab(0).
        assertTrue(shadowOf(activity.getApplication()).getBroadcastIntents().stream().anyMatch(i -> "complete".equals(i.getAction())));

        // commit writes the count synchronously, before fresh2 is sent.
        activity.getSharedPreferences(HttpTikTActivity.PREFS, Context.MODE_PRIVATE).edit().putInt("num", 3).commit();
        activity.sendBroadcast(new Intent("fresh2"));
        TestBackend.await(() -> true);
        ViewGroup cartTab = (ViewGroup) ((ViewGroup) activity.findViewById(R.id.tl_main)).getChildAt(2);
        // The cart tab's third child is the label expected to show the stored count.
        assertEquals("3", ((TextView) cartTab.getChildAt(2)).getText().toString());
    }
}
