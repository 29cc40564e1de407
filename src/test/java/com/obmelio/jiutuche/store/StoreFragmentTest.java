/*
 * Opens the second tab of MainActivity and checks the store screen. A category list offers 品牌
 * first, which shows the brand RecyclerView; any other category shows the product RecyclerView
 * instead, and only one of the two is visible at a time. The test clicks a brand and a product to
 * check the intents they start, ids and names as extras. It then switches categories, and back to
 * brands, waiting each time for the lists to load.
 */
package com.obmelio.jiutuche.store;

import static com.obmelio.jiutuche.TestBackend.texts;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ListView;

import com.obmelio.jiutuche.MainActivity;
import com.obmelio.jiutuche.R;
import com.obmelio.jiutuche.TestBackend;
import com.obmelio.jiutuche.home.ProductDetailActivity;
import com.obmelio.jiutuche.home.shop.ShopActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h1000dp") // room for every product
public class StoreFragmentTest {

    /** J08: the categories; brands for the first, a category's products for the others; each opens its screen. */
    @Test
    public void showsCategoriesBrandsAndProducts() throws Exception {
        TestBackend.start();
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        TestBackend.click(((ViewGroup) activity.findViewById(R.id.tl_main)).getChildAt(1));
        View store = ((ViewGroup) activity.findViewById(R.id.fl_main)).getChildAt(1);
        RecyclerView brands = store.findViewById(R.id.brand_list), products = store.findViewById(R.id.product_list);
        // Five texts are the 热门品牌 heading plus four brands.
        TestBackend.await(() -> texts(brands).size() == 5);
        ListView categories = store.findViewById(R.id.type_list);
        assertEquals(List.of("品牌", "车载电器", "户外装备", "旅行用品"), texts(categories));
        assertEquals(List.of("热门品牌", "途乐", "野行", "安途", "驰行"), texts(brands));
        // The first brand row holds a grid of brands, which reuses the brand_list id; it is
        // searched inside that row.
        GridView grid = brands.getChildAt(0).findViewById(R.id.brand_list);
        // Grid position 2 is the third brand, 安途, whose id is b3.
        grid.performItemClick(grid.getChildAt(2), 2, 2);
        Intent shop = shadowOf(activity).getNextStartedActivity();
        assertEquals(ShopActivity.class.getName(), shop.getComponent().getClassName());
        assertEquals("b3", shop.getStringExtra("id"));
        assertEquals("安途", shop.getStringExtra("name"));

        categories.performItemClick(categories.getChildAt(1), 1, 1);
        // Ten texts are five products, each a name and a price.
        TestBackend.await(() -> texts(products).size() == 10);
        assertEquals(View.GONE, brands.getVisibility());
        assertEquals(List.of("车载冰箱12L", "¥399", "行车记录仪", "¥329", "车载吸尘器", "¥199", "车载空气净化器", "¥259",
                "车载充电器", "¥49"), texts(products));
        // Child 3 is the fourth product, 车载空气净化器, whose id is p9, so ids don't follow list order.
        products.getChildAt(3).performClick();
        Intent product = shadowOf(activity).getNextStartedActivity();
        assertEquals(ProductDetailActivity.class.getName(), product.getComponent().getClassName());
        assertEquals("p9", product.getStringExtra("id"));

        categories.performItemClick(categories.getChildAt(3), 3, 3);
        // Category 3 is 旅行用品, with three products.
        TestBackend.await(() -> texts(products).equals(List.of("车载充气床垫", "¥159", "旅行收纳箱", "¥89", "旅行颈枕", "¥69")));
        categories.performItemClick(categories.getChildAt(0), 0, 0);
        TestBackend.await(() -> texts(brands).size() == 5);
        // Going back to brands hides the product list again.
        assertEquals(View.GONE, products.getVisibility());
    }
}
