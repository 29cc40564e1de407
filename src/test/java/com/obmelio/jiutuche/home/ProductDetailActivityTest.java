/*
 * Robolectric tests of the product page, run against the in-process backend that TestBackend
 * starts. open() builds ProductDetailActivity for a product id and waits for the detail answer.
 * tap() waits for the loading dialog a request shows, and specs() reaches the spec popup through
 * the window manager. Tests read both the screen and the store's user (collections, cart), and
 * follow started intents from Robolectric's queue. Covered here are images, tabs, collecting,
 * specs and the cart, sharing, chatting with customer service, and the refusals without a spec or
 * a token.
 */
package com.obmelio.jiutuche.home;

import static com.obmelio.jiutuche.TestBackend.texts;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.TextView;

import com.cytador.base.HttpTikTActivity;
import com.obmelio.jiutuche.R;
import com.obmelio.jiutuche.TestBackend;
import com.obmelio.jiutuche.home.shop.ShopActivity;
import com.obmelio.jiutuche.image.ImagePagerActivity;
import com.obmelio.jiutuche.login.LoginActivity;
import com.obmelio.jiutuche.rong.RongConnectActivity;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.bean.SHARE_MEDIA;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import java.util.List;

import backend.Store;

@RunWith(RobolectricTestRunner.class)
public class ProductDetailActivityTest {
    private ProductDetailActivity activity;

    /**
     * type 1 stands for opening from the product's own shop, and changes what the shop button
     * does. The wait ends when re_main turns visible after the detail answer.
     */
    private void open(String id, int type) throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ProductDetailActivity.class).putExtra("id", id).putExtra("type", type);
        activity = Robolectric.buildActivity(ProductDetailActivity.class, intent).setup().get();
        TestBackend.await(() -> activity.findViewById(R.id.re_main).getVisibility() == View.VISIBLE);
    }

    /** Taps a view and lets the answer of the request it makes (under the loading dialog) arrive. */
    private void tap(View view) throws Exception {
        TestBackend.click(view);
        // The latest dialog is the loading one shown during the request; once it closes, the
        // answer has been applied.
        TestBackend.await(() -> !ShadowDialog.getLatestDialog().isShowing());
    }

    private String text(int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /** The spec popup on screen, opened from 款式. */
    private View specs() {
        // The popup is added as a window, so the last view the window manager holds is the newest
        // one, the popup.
        TestBackend.click(activity.findViewById(R.id.re_type));
        List<View> windows = ((ShadowWindowManagerImpl) Shadow.extract(activity.getWindowManager())).getViews();
        return windows.get(windows.size() - 1);
    }

    /**
     * No wait: the taps that use this start their screen at once, and each call removes the intent
     * it returns.
     */
    private Intent next(Class<?> screen) {
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(screen.getName(), intent.getComponent().getClassName());
        return intent;
    }

    /** J09: name, price, stock, postage, sales, points, the first spec; images zoom; tabs detail / reviews / shop. */
    @Test
    public void showsTheProductWithImagesAndTabs() throws Exception {
        TestBackend.loggedIn("13800110031");
        open("p1", 0);
        // For p1, the expected values are price 399, points 40, postage 0, sales 120, stock 50,
        // and the first spec shown as chosen.
        assertEquals(List.of("车载冰箱12L", "¥399", "40", "邮费：0", "总销量：120", "库存：50", "款式：12L 标准版"),
                List.of(text(R.id.tv_product_name), text(R.id.tv_price), text(R.id.tv_num), text(R.id.tv_kuaidi),
                        text(R.id.tv_count), text(R.id.tv_kucun), text(R.id.tv_type)));
        assertEquals(View.VISIBLE, activity.findViewById(R.id.im_seven).getVisibility());
        // A user with an empty cart has no badge shown.
        assertEquals(View.INVISIBLE, activity.findViewById(R.id.tv_prodcut_num).getVisibility());

        ViewGroup images = (ViewGroup) ((ViewGroup) activity.findViewById(R.id.convenient_banner)).getChildAt(0);
        assertEquals(2, images.getChildCount());
        // Tapping the first image starts ImagePagerActivity with every image URL. The pager opens
        // at 1 of 2.
        TestBackend.click(images.getChildAt(0));
        Intent zoom = next(ImagePagerActivity.class);
        assertArrayEquals(new String[]{"http://api.shop.example/images/p1-1.png", "http://api.shop.example/images/p1-2.png"},
                zoom.getStringArrayExtra("image_urls"));
        ImagePagerActivity pager = Robolectric.buildActivity(ImagePagerActivity.class, zoom).setup().get();
        assertEquals("1/2", ((TextView) pager.findViewById(R.id.indicator)).getText().toString());

        ViewGroup tabs = activity.findViewById(R.id.tabs2);
        assertEquals(List.of("商品详情", "评论详情", "店铺信息"), texts(tabs));
        WebView detail = activity.findViewById(R.id.web_detail);
        // The detail tab loads the product's HTML into the WebView.
        assertTrue(shadowOf(detail).getLastLoadDataWithBaseURL().data.contains("压缩机制冷"));
        TestBackend.click(tabs.getChildAt(1));
        assertEquals(1, ((android.support.v4.view.ViewPager) activity.findViewById(R.id.viewpager)).getCurrentItem());
        // The reviews tab fetches its own list when chosen, so the test waits for at least four
        // texts.
        TestBackend.await(() -> texts(activity.findViewById(R.id.assess_list)).size() >= 4); // the reviews tab loads its own list
        List<String> reviews = texts(activity.findViewById(R.id.assess_list)); // newest first: others' tests may add some
        // Reviews come newest first, so only the last four, the seeded ones, are compared.
        assertEquals(List.of("露营达人", "物流很快，包装完好。", "自驾老王", "质量不错，和描述一致。"), reviews.subList(reviews.size() - 4, reviews.size()));
        TestBackend.click(tabs.getChildAt(2));
        assertEquals(List.of("久途官方旗舰店", "管家电话:400-800-1234"), List.of(text(R.id.tv_store_name), text(R.id.tv_phone)));
    }

    /** J10: collect, then the page shows it collected when opened again; uncollect. */
    @Test
    public void collectsAndUncollects() throws Exception {
        Store.User user = TestBackend.loggedIn("13800110032");
        open("p5", 0);
        assertEquals("收藏", text(R.id.tv_collect));
        tap(activity.findViewById(R.id.ll_collect));
        assertEquals("已收藏", text(R.id.tv_collect));
        open("p2", 0);
        tap(activity.findViewById(R.id.ll_collect));
        // The collections list puts the newest first, so p2 comes before p5.
        assertEquals(List.of("p2", "p5"), user.collections);

        // Reopening reads the collected state from the backend, so 已收藏 shows it was stored.
        open("p5", 0);
        assertEquals("已收藏", text(R.id.tv_collect));
        tap(activity.findViewById(R.id.ll_collect));
        assertEquals("收藏", text(R.id.tv_collect));
        open("p5", 0);
        assertEquals("收藏", text(R.id.tv_collect));
        assertEquals(List.of("p2"), user.collections);
    }

    /** J11: choose a spec (one or two levels) and add it: badge and cart count; go to the cart or the shop. */
    @Test
    public void addsTheChosenSpecToTheCart() throws Exception {
        Store.User user = TestBackend.loggedIn("13800110033");
        open("p1", 0);
        View popup = specs();
        ViewGroup chips = popup.findViewById(R.id.type_list);
        assertEquals("款式", ((TextView) popup.findViewById(R.id.tv_type1)).getText().toString());
        assertEquals(List.of("12L 标准版", "12L 双温版"), texts(chips));
        // Choosing the second chip updates the price and stock both in the popup and on the page.
        TestBackend.click(chips.getChildAt(1));
        assertEquals("¥499", ((TextView) popup.findViewById(R.id.tv_type_price)).getText().toString());
        assertEquals(List.of("款式：12L 双温版", "¥499", "库存:20"), List.of(text(R.id.tv_type), text(R.id.tv_price), text(R.id.tv_kucun)));
        tap(popup.findViewById(R.id.tv_add_cart));
        assertEquals("添加成功", ShadowToast.getTextOfLatestToast());
        assertEquals("1", text(R.id.tv_prodcut_num));
        // Adding the chosen spec again raises the same cart line to quantity 2 instead of adding a
        // line.
        tap(activity.findViewById(R.id.ll_add)); // the same spec again
        assertEquals("2", text(R.id.tv_prodcut_num));
        assertEquals("¥499", ((TextView) specs().findViewById(R.id.tv_type_price)).getText().toString()); // opened again: the chosen spec
        // The count is also stored under "num" in the app's preferences, and a "fresh" broadcast
        // goes out.
        assertEquals(2, activity.getSharedPreferences(HttpTikTActivity.PREFS, Context.MODE_PRIVATE).getInt("num", 0));
        assertTrue(shadowOf(activity.getApplication()).getBroadcastIntents().stream().anyMatch(i -> "fresh".equals(i.getAction())));

        open("p13", 0); // two levels: a colour, then a size
        // A newly opened page shows the stored count before anything is added.
        assertEquals("2", text(R.id.tv_prodcut_num));
        popup = specs();
        ViewGroup colours = popup.findViewById(R.id.type_list), sizes = popup.findViewById(R.id.type_list2);
        assertEquals(List.of("颜色", "尺码"), List.of(((TextView) popup.findViewById(R.id.tv_type1)).getText().toString(),
                ((TextView) popup.findViewById(R.id.tv_type2)).getText().toString()));
        assertEquals(List.of("黑色", "蓝色"), texts(colours));
        // The sizes appear only after a colour is chosen.
        TestBackend.click(colours.getChildAt(1));
        assertEquals(List.of("L", "XL"), texts(sizes));
        TestBackend.click(sizes.getChildAt(1));
        assertEquals(List.of("款式：蓝色 XL", "¥479"), List.of(text(R.id.tv_type), text(R.id.tv_price)));
        tap(popup.findViewById(R.id.tv_add_cart));
        assertEquals("3", text(R.id.tv_prodcut_num));
        assertEquals("¥479", ((TextView) specs().findViewById(R.id.tv_type_price)).getText().toString());
        assertEquals(2, user.cart.size());
        // The cart has two lines: spec p1-b with quantity 2, and spec p13-d.
        assertEquals(List.of("p1-b", "p13-d"), List.of(user.cart.get(0).spec.get("ID").getAsString(), user.cart.get(1).spec.get("ID").getAsString()));
        assertEquals(2, user.cart.get(0).quantity);

        TestBackend.click(activity.findViewById(R.id.ll_shop));
        Intent shop = next(ShopActivity.class);
        // The default of 1 in getIntExtra means a missing "from" extra would fail the check for 0.
        assertEquals(List.of("s1", "久途官方旗舰店", 0), List.of(shop.getStringExtra("id"), shop.getStringExtra("name"), shop.getIntExtra("from", 1)));
        TestBackend.click(activity.findViewById(R.id.ll_cart));
        // The cart button finishes the page instead of starting a screen.
        assertTrue(activity.isFinishing());
        // Opened with type 1, the shop button finishes the page and returns to the shop.
        open("p7", 1); // opened from its shop: back to the shop
        TestBackend.click(activity.findViewById(R.id.ll_shop));
        assertTrue(activity.isFinishing());
    }

    /** J12: the share board lists WeChat and Moments; choosing one shares the product and says so; no product, no share. */
    @Test
    public void sharesTheProduct() throws Exception {
        // No user is logged in: sharing works without a token.
        TestBackend.start();
        open("p9", 0);
        TestBackend.click(activity.findViewById(R.id.im_right));
        Dialog board = ShadowDialog.getLatestDialog();
        View rows = board.findViewById(android.R.id.content);
        assertEquals(List.of("微信", "微信朋友圈"), texts(rows));
        // The first row holds the two platforms, and child 1 is Moments, hence WEIXIN_CIRCLE.
        TestBackend.click(((ViewGroup) ((ViewGroup) rows).getChildAt(0)).getChildAt(1));
        assertEquals("分享成功", ShadowToast.getTextOfLatestToast());
        // ShareAction.SHARED records each share, and the last entry is this one. Its title is the
        // product name and its URL carries the product id.
        ShareAction shared = ShareAction.SHARED.get(ShareAction.SHARED.size() - 1);
        assertEquals(List.of(SHARE_MEDIA.WEIXIN_CIRCLE, "车载空气净化器", "http://api.shop.example/Share/Product?ID=p9"),
                List.of(shared.platform, shared.title, shared.targetUrl));

        // The backend does not know this id. The wait ends when a toast other than 分享成功 shows,
        // brought by the answer for that id.
        Intent gone = new Intent(RuntimeEnvironment.getApplication(), ProductDetailActivity.class).putExtra("id", "p-gone");
        activity = Robolectric.buildActivity(ProductDetailActivity.class, gone).setup().get();
        TestBackend.await(() -> !"分享成功".equals(ShadowToast.getTextOfLatestToast()));
        // There is no assertion; the test only needs the tap to finish without an exception.
        TestBackend.click(activity.findViewById(R.id.im_right)); // a product no longer there: nothing to share
    }

    /** J13: customer service gets the product card; the conversation shows it, and the card opens the product. */
    @Test
    public void chatsWithCustomerService() throws Exception {
        TestBackend.loggedIn("13800160021");
        open("p3", 0);
        TestBackend.click(activity.findViewById(R.id.ll_customer));
        Intent chat = shadowOf(activity).getNextStartedActivity();
        // p3 belongs to shop s2, so the conversation targets kf-s2.
        assertEquals("kf-s2", chat.getData().getQueryParameter("targetId"));
        // The chat intent carries data rather than a class. resolveActivity checks that the
        // manifest routes it to RongConnectActivity.
        assertEquals(RongConnectActivity.class.getName(), activity.getPackageManager().resolveActivity(chat, 0).activityInfo.name);
        RongConnectActivity conversation = Robolectric.buildActivity(RongConnectActivity.class, chat).setup().get();
        assertEquals("客服", ((TextView) conversation.findViewById(R.id.tv_title)).getText().toString());
        ListView messages = conversation.findViewById(R.id.conversation);
        TestBackend.await(() -> messages.getCount() > 0);
        // The last message is the product card sent on opening. Clicking it opens
        // ProductDetailActivity for p3.
        assertEquals("户外折叠桌椅套装\n点击查看详情", texts(messages.getAdapter().getView(messages.getCount() - 1, null, messages)).get(0));
        shadowOf(messages).performItemClick(messages.getCount() - 1);
        Intent product = shadowOf(conversation).getNextStartedActivity();
        assertEquals(ProductDetailActivity.class.getName(), product.getComponent().getClassName());
        assertEquals("p3", product.getStringExtra("id"));
    }

    /** Adding needs a chosen spec (a two-level product has none at first) and a user: 40001 opens the log-in. */
    @Test
    public void refusesAddingWithoutSpecOrUser() throws Exception {
        TestBackend.loggedIn("13800110034");
        open("p13", 0);
        // p13 has two spec levels and none is chosen at first, so adding is refused at once with a
        // toast.
        tap(activity.findViewById(R.id.ll_add));
        assertEquals("请选择规格", ShadowToast.getTextOfLatestToast());

        // Without a token the page still loads and shows 收藏. Adding brings the backend's "token
        // error" and opens LoginActivity. Collecting also opens LoginActivity and leaves the label
        // unchanged.
        activity.getSharedPreferences(HttpTikTActivity.PREFS, Context.MODE_PRIVATE).edit().remove("token").commit();
        open("p1", 0);
        assertEquals("收藏", text(R.id.tv_collect));
        tap(activity.findViewById(R.id.ll_add));
        assertEquals("token error", ShadowToast.getTextOfLatestToast());
        next(LoginActivity.class);
        tap(activity.findViewById(R.id.ll_collect));
        next(LoginActivity.class);
        assertEquals("收藏", text(R.id.tv_collect));
    }
}
