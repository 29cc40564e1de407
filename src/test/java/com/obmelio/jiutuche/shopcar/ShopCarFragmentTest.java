/*
 * Drives the cart tab of MainActivity against TestBackend. addToCart writes items straight into a
 * Store.User's cart, and openCart starts the app, opens the third tab and waits for a text. The
 * row, tap and awaitTotal helpers find cart rows by text, click a control in a row, and wait for
 * the total label. The tests cover selecting by item, shop and all with the totals that follow,
 * edit mode with its quantity floor and deletion, and a rejected token leading to the login
 * screen. Results are checked both on screen and in the store's objects.
 */
package com.obmelio.jiutuche.shopcar;

import static com.obmelio.jiutuche.TestBackend.texts;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.cytador.base.HttpTikTActivity;
import com.google.gson.JsonElement;
import com.obmelio.jiutuche.MainActivity;
import com.obmelio.jiutuche.R;
import com.obmelio.jiutuche.TestBackend;
import com.obmelio.jiutuche.home.CreateOrderActivity;
import com.obmelio.jiutuche.login.LoginActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

import backend.Store;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h1200dp")
public class ShopCarFragmentTest {
    /**
     * Set by openCart or directly by a test; row, tap and awaitTotal read it, so one of those must
     * run first.
     */
    private MainActivity activity;

    /** Puts a product spec into the user's cart, as the product page's add-to-cart would. */
    public static Store.CartItem addToCart(Store.User user, String productId, String specId, int quantity) throws Exception {
        // The item is built and added while holding the store's monitor, so code that also locks
        // the store never sees it half-added.
        Store store = TestBackend.start().store;
        synchronized (store) {
            Store.CartItem item = new Store.CartItem();
            // For example, user 13800120001 with spec p2-a gets id c13800120001p2-a. Adding the
            // same spec twice adds a second item with the same id.
            item.id = "c" + user.phone + specId;
            item.product = store.find("Products", productId);
            // Keeps the last spec whose ID matches. With no match, item.spec stays null.
            for (JsonElement spec : item.product.getAsJsonArray("Specs")) {
                if (spec.getAsJsonObject().get("ID").getAsString().equals(specId)) {
                    item.spec = spec.getAsJsonObject();
                }
            }
            item.quantity = quantity;
            user.cart.add(item);
            return item;
        }
    }

    private View openCart(String waitFor) throws Exception {
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Child 2 of the tab bar is the cart tab.
        TestBackend.click(((ViewGroup) activity.findViewById(R.id.tl_main)).getChildAt(2));
        View screen = activity.findViewById(R.id.fl_main);
        // The cart loads asynchronously, so this waits for a text the caller expects in it.
        TestBackend.await(() -> texts(screen).contains(waitFor));
        return screen;
    }

    /** The shown row of the cart list whose texts hold this text. */
    private View row(String text) {
        // Searches only the laid-out children; the 1200dp screen gives room for each row in these
        // tests.
        ViewGroup list = activity.findViewById(R.id.cart_list);
        for (int i = 0; i < list.getChildCount(); i++) {
            if (texts(list.getChildAt(i)).contains(text)) {
                return list.getChildAt(i);
            }
        }
        throw new AssertionError("no row " + text);
    }

    private void tap(String rowText, int id) {
        TestBackend.click(row(rowText).findViewById(id));
    }

    /**
     * Waits rather than reads at once, because the total is updated after the cart change is
     * handled asynchronously.
     */
    private void awaitTotal(String total) throws Exception {
        TextView price = activity.findViewById(R.id.tv_total_price);
        TestBackend.await(() -> price.getText().toString().equals(total));
    }

    /** J15: items by shop; selecting an item, a shop and all changes the total. */
    @Test
    public void selectsItemsShopsAndAll() throws Exception {
        Store.User user = TestBackend.loggedIn("13800120001");
        addToCart(user, "p1", "p1-b", 1);
        Store.CartItem bed = addToCart(user, "p2", "p2-a", 2);
        addToCart(user, "p3", "p3-a", 1);
        View screen = openCart("车载冰箱12L");
        // All items start selected: ¥1085 is the total of all three.
        assertTrue(texts(screen).containsAll(List.of("久途官方旗舰店", "野行户外专营店", "车载冰箱12L", "12L 双温版", "¥499",
                "车载充气床垫", "x2", "户外折叠桌椅套装", "¥1085")));

        tap("车载充气床垫", R.id.im_item_select);
        // Deselecting the bed drops ¥318 (2 × ¥159), so 1085 − 318 = 767.
        awaitTotal("¥767");
        // Outside edit mode the selection is written back to the store's item.
        assertFalse(bed.selected);
        tap("野行户外专营店", R.id.im_group_select);
        // Deselecting 野行户外专营店 also drops the table set, 767 − 268 = 499, leaving only the fridge.
        awaitTotal("¥499");
        // With some items unselected, the first click selects all (back to ¥1085) and the second
        // clears all (¥0).
        TestBackend.click(activity.findViewById(R.id.ll_all_select));
        awaitTotal("¥1085");
        TestBackend.click(activity.findViewById(R.id.ll_all_select));
        awaitTotal("¥0");
        // Settling still starts CreateOrderActivity at ¥0, as this test expects.
        TestBackend.click(activity.findViewById(R.id.tv_center_event));
        assertEquals(CreateOrderActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    /** J16: edit mode: − / + (not below 1), delete the selected, back to normal mode. */
    @Test
    public void editsQuantitiesAndDeletes() throws Exception {
        Store.User user = TestBackend.loggedIn("13800120002");
        Store.CartItem fridge = addToCart(user, "p1", "p1-a", 1);
        Store.CartItem camera = addToCart(user, "p5", "p5-a", 3);
        View screen = openCart("行车记录仪");
        // tv_event toggles edit mode: 编辑 becomes 完成, and the settle button becomes 删除.
        TestBackend.click(activity.findViewById(R.id.tv_event));
        assertTrue(texts(screen).containsAll(List.of("完成", "删除", "1", "3")));

        // The fridge is at quantity 1, so − is refused with a toast and the quantity stays 1.
        tap("车载冰箱12L", R.id.tv_sub);
        assertEquals("数量不能小于1", ShadowToast.getTextOfLatestToast());
        tap("车载冰箱12L", R.id.tv_add);
        tap("行车记录仪", R.id.tv_sub);
        // The fridge goes 1 → 2 and the camera 3 → 2 in the store, after the requests complete.
        TestBackend.await(() -> fridge.quantity == 2 && camera.quantity == 2);
        assertTrue(texts(row("车载冰箱12L")).contains("2"));

        tap("车载冰箱12L", R.id.im_item_select); // in edit mode the selection stays on the phone
        // The fridge was just deselected on the phone, so delete removes only the still-selected
        // camera.
        TestBackend.click(activity.findViewById(R.id.tv_center_event));
        TestBackend.await(() -> "删除成功".equals(ShadowToast.getTextOfLatestToast()) && !texts(screen).contains("行车记录仪"));
        assertEquals(List.of(fridge), user.cart);
        // One item remains, so 2 is the fridge's quantity, not a count of rows.
        assertEquals(2, activity.getSharedPreferences(HttpTikTActivity.PREFS, Context.MODE_PRIVATE).getInt("num", 0));

        TestBackend.click(activity.findViewById(R.id.tv_event));
        // Leaving edit mode counts the fridge again, since its store selection never changed: 2 ×
        // ¥399 = ¥798.
        awaitTotal("¥798");
        assertTrue(texts(screen).containsAll(List.of("编辑", "结算", "x2")));
    }

    @Test
    public void unknownTokenOpensLogin() throws Exception {
        TestBackend.start();
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        // The token is written after setup but before the tab click, so the cart request carries
        // "expired".
        activity.getSharedPreferences(HttpTikTActivity.PREFS, Context.MODE_PRIVATE).edit().putString("token", "expired").commit();
        TestBackend.click(((ViewGroup) activity.findViewById(R.id.tl_main)).getChildAt(2));
        TestBackend.await(() -> shadowOf(activity).peekNextStartedActivity() != null);
        assertEquals(LoginActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        TestBackend.click(activity.findViewById(R.id.tv_event)); // no cart loaded: edit mode still opens
        assertEquals("完成", ((TextView) activity.findViewById(R.id.tv_event)).getText().toString());
    }
}
