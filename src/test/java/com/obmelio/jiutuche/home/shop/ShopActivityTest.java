/*
 * Robolectric test of ShopActivity against TestBackend. Opening it with a shop id, a brand id or a
 * product's shop lists that seller's products, and the sort tabs reorder them. A row opens
 * ProductDetailActivity marked as coming from the shop. open() and tap() both wait for the loading
 * dialog to close, so each assertion reads the loaded list. names() takes every third text of the
 * product list, one per row.
 */
package com.obmelio.jiutuche.home.shop;

import static com.obmelio.jiutuche.TestBackend.texts;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.obmelio.jiutuche.R;
import com.obmelio.jiutuche.TestBackend;
import com.obmelio.jiutuche.home.ProductDetailActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h1000dp") // room for every product row
public class ShopActivityTest {
    /**
     * Replaced on every open(), so tap() and names() act on the newest screen.
     */
    private ShopActivity activity;

    /** Opens the shop page as the home page (a shop, a brand) or a product page (its shop, from 0) does. */
    private void open(String id, String name, Integer from) throws Exception {
        // The id and the title travel as extras. "from" is added only when given, so the home-page
        // path sends no "from" extra at all.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ShopActivity.class).putExtra("id", id).putExtra("name", name);
        if (from != null) {
            intent.putExtra("from", from);
        }
        activity = Robolectric.buildActivity(ShopActivity.class, intent).setup().get();
        // Setup has already issued the first load; waiting for its dialog to close lets the first
        // assertions see the products.
        TestBackend.await(() -> !ShadowDialog.getLatestDialog().isShowing());
    }

    private void tap(int id) throws Exception {
        TestBackend.click(activity.findViewById(id));
        TestBackend.await(() -> !ShadowDialog.getLatestDialog().isShowing());
    }

    private List<String> names() {
        // Each row contributes name, price and sales texts, so index 0, 3, 6 and so on are the
        // names.
        List<String> names = new ArrayList<>(), texts = texts(activity.findViewById(R.id.product_list));
        for (int i = 0; i < texts.size(); i += 3) {
            names.add(texts.get(i));
        }
        return names;
    }

    /** J07: a shop's products in each sort; a product opens its page (which knows it came from the shop). */
    @Test
    public void listsAShopsProductsSortedAndOpensOne() throws Exception {
        TestBackend.start();
        open("s3", "安途车品专营店", null);
        // The title shown comes from the "name" extra.
        assertEquals("安途车品专营店", ((TextView) activity.findViewById(R.id.tv_title)).getText().toString());
        assertEquals(List.of("车载吸尘器", "车载充电器", "户外睡袋", "旅行颈枕"), names());
        // The third row spans texts 6 to 8: name, price, sales.
        assertEquals(List.of("户外睡袋", "¥219", "销量：58"), texts(activity.findViewById(R.id.product_list)).subList(6, 9));
        tap(R.id.tv_sales);
        assertEquals(List.of("车载充电器", "车载吸尘器", "旅行颈枕", "户外睡袋"), names());
        // In this screen the price tab is the ll_price container, not a TextView as in
        // SearchActivity.
        tap(R.id.ll_price);
        assertEquals(List.of("车载充电器", "旅行颈枕", "车载吸尘器", "户外睡袋"), names());
        // The second tap on price reverses the first tap's order.
        tap(R.id.ll_price);
        assertEquals(List.of("户外睡袋", "车载吸尘器", "旅行颈枕", "车载充电器"), names());
        tap(R.id.tv_score);
        assertEquals(List.of("车载吸尘器", "户外睡袋", "旅行颈枕", "车载充电器"), names());
        tap(R.id.tv_general);
        assertEquals("车载吸尘器", names().get(0));

        ((RecyclerView) activity.findViewById(R.id.product_list)).getChildAt(2).performClick();
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(ProductDetailActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals("p11", intent.getStringExtra("id"));
        // getIntExtra falls back to 0 when "type" is missing, so 1 proves the shop set it.
        assertEquals(1, intent.getIntExtra("type", 0));

        open("b1", "途乐", null); // a brand from the store tab
        // A brand id lists the brand's products in the same screen.
        assertEquals(List.of("车载冰箱12L", "车载充气床垫", "车载吸尘器"), names());
        open("s2", "野行户外专营店", 0); // the shop of a product
        assertEquals(List.of("户外折叠桌椅套装", "自驾帐篷3-4人", "旅行收纳箱", "户外露营灯"), names());
    }
}
