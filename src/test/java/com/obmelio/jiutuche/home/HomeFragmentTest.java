/*
 * Robolectric test of the home tab in MainActivity, run against the in-process backend. It logs a
 * user in and waits for the backend's banners, shops and products to appear. It then taps each
 * entry and checks the intent Robolectric recorded for it. Last, it puts a line into the store's
 * cart directly and pulls to refresh, to see the cart tab's badge follow.
 */
package com.obmelio.jiutuche.home;

import static com.obmelio.jiutuche.TestBackend.texts;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.TextView;

import com.obmelio.jiutuche.MainActivity;
import com.obmelio.jiutuche.R;
import com.obmelio.jiutuche.TestBackend;
import com.obmelio.jiutuche.home.message.MessageListActivity;
import com.obmelio.jiutuche.home.shop.ShopActivity;
import com.obmelio.jiutuche.mass.MassMainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

import backend.Store;

@RunWith(RobolectricTestRunner.class)
public class HomeFragmentTest {
    private MainActivity activity;

    /**
     * No wait is needed, because each tap in this test starts its screen at once.
     * getNextStartedActivity removes the intent, so the next check sees the following start.
     */
    private Intent next(Class<?> screen) {
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(screen.getName(), intent.getComponent().getClassName());
        return intent;
    }

    /**
     * Sends down, move and up at x 100, with y going 10, 300, then 600. All three carry the same
     * timestamp. The test relies on main_fresh taking this as a downward pull that reloads the
     * page.
     */
    private void pull(View view) {
        long t = SystemClock.uptimeMillis();
        for (float[] e : new float[][]{{MotionEvent.ACTION_DOWN, 10}, {MotionEvent.ACTION_MOVE, 300}, {MotionEvent.ACTION_UP, 600}}) {
            view.dispatchTouchEvent(MotionEvent.obtain(t, t, (int) e[0], 100, e[1], 0));
        }
    }

    /** J05: banners, shops and products from the backend; each entry opens its screen; pulling reloads. */
    @Test
    public void showsTheHomePageAndOpensItsEntries() throws Exception {
        Store.User user = TestBackend.loggedIn("13800110001");
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        View screen = activity.getWindow().getDecorView();
        TestBackend.await(() -> texts(screen).contains("车载吸尘器"));
        assertTrue(texts(screen).containsAll(List.of("久途官方旗舰店", "野行户外专营店", "安途车品专营店",
                "车载冰箱12L", "¥399", "车载充气床垫", "¥159", "车载空气净化器", "¥259")));
        // The banner's first child holds one view per banner, three here.
        ViewGroup banners = (ViewGroup) ((ViewGroup) activity.findViewById(R.id.convenient_banner)).getChildAt(0);
        assertEquals(3, banners.getChildCount());

        GridView products = activity.findViewById(R.id.product_list);
        // Position 1 in each grid is the second entry, which is product p2 and shop s2.
        products.performItemClick(products.getChildAt(1), 1, 1);
        assertEquals("p2", next(ProductDetailActivity.class).getStringExtra("id"));
        GridView shops = activity.findViewById(R.id.brand_list);
        shops.performItemClick(shops.getChildAt(1), 1, 1);
        Intent shop = next(ShopActivity.class);
        assertEquals("s2", shop.getStringExtra("id"));
        assertEquals("野行户外专营店", shop.getStringExtra("name"));
        TestBackend.click(banners.getChildAt(2));
        assertEquals("安途车品专营店", next(ShopActivity.class).getStringExtra("name"));
        // Banner 1 has no target, so the tap leaves the start queue empty.
        TestBackend.click(banners.getChildAt(1)); // a banner that does not jump
        assertNull(shadowOf(activity).getNextStartedActivity());

        TestBackend.click(activity.findViewById(R.id.ll_search));
        next(SearchActivity.class);
        TestBackend.click(activity.findViewById(R.id.im_jijie));
        next(MassMainActivity.class);
        TestBackend.click(activity.findViewById(R.id.im_right));
        next(MessageListActivity.class);

        // The line is added under the store's lock because the backend reads the same cart. It is
        // the first spec of the first product, with quantity 2.
        synchronized (TestBackend.start().store) { // two items put in the cart elsewhere
            Store.CartItem item = new Store.CartItem();
            item.id = "ci-home";
            item.product = TestBackend.start().store.list("Products").get(0).getAsJsonObject();
            item.spec = item.product.getAsJsonArray("Specs").get(0).getAsJsonObject();
            item.quantity = 2;
            user.cart.add(item);
        }
        pull(activity.findViewById(R.id.main_fresh));
        ViewGroup cartTab = (ViewGroup) ((ViewGroup) activity.findViewById(R.id.tl_main)).getChildAt(2);
        // The badge is the third child of the third tab. After the pull it shows the line's
        // quantity, 2.
        TestBackend.await(() -> "2".equals(((TextView) cartTab.getChildAt(2)).getText().toString()));

        // 更多 loads further categories and then hides itself.
        TestBackend.click(activity.findViewById(R.id.im_more));
        TestBackend.await(() -> texts(screen).contains("车载电器") && texts(screen).contains("途乐"));
        assertTrue(!activity.findViewById(R.id.im_more).isShown());
    }
}
