/*
 * Runs the order and refund screens under Robolectric against an in-process backend whose Store
 * each test fills in directly. A test logs a phone in, builds orders and refunds already in the
 * state it needs, and opens a screen through the Mine tab or by intent. It then taps views and
 * checks the shown texts, toasts, started intents and the store's resulting fields. Helpers find a
 * tab's page by its pager tag, a row by its order-number text and the latest dialog, and they
 * simulate a pull-down gesture and a photo pick. Writes and reads the test makes on the store hold
 * the store's monitor. Results that depend on a request are waited for with TestBackend.await,
 * while checks a screen makes on its own are asserted at once.
 */
package com.obmelio.jiutuche.order;

import static com.obmelio.jiutuche.TestBackend.click;
import static com.obmelio.jiutuche.TestBackend.texts;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.SystemClock;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RatingBar;
import android.widget.TextView;

import com.cytador.addphotowithgridview.AddPhotosGridView;
import com.cytador.base.HttpTikTActivity;
import com.cytador.selectphotos.SelectPhotosActivity;
import com.cytador.tools.MD5;
import com.google.gson.JsonObject;
import com.obmelio.jiutuche.MainActivity;
import com.obmelio.jiutuche.R;
import com.obmelio.jiutuche.TestBackend;
import com.obmelio.jiutuche.home.PaySuccessActivity;
import com.obmelio.jiutuche.home.ProductDetailActivity;
import com.obmelio.jiutuche.wxapi.WXPayEntryActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.util.List;

import backend.Store;

/**
 * The h1000dp qualifier gives the screen a height of 1000dp, so more list rows are laid out at
 * once; row() can only find rows that are attached.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h1000dp")
public class OrderFlowTest {
    /**
     * Set afresh before each test by setUp; every seeding helper writes into it.
     */
    private Store store;
    /**
     * Each test must set this through TestBackend.loggedIn before calling order(), which reads its
     * phone for the id and consignee.
     */
    private Store.User user;
    /**
     * Gives each order of a test a distinct id suffix; JUnit makes a new instance per test, so it
     * restarts at 0.
     */
    private int count;

    @Before
    public void setUp() throws Exception {
        store = TestBackend.start().store;
    }

    /** An order of the user as checkout makes it, of the seed products' first specs, then put in the given state. */
    private Store.Order order(int type, String... products) {
        Store.Order o = new Store.Order();
        // For phone 13800130001, substring(9) is "01", so the first order is "T01-1", the next
        // "T01-2", and so on.
        o.id = "T" + user.phone.substring(9) + "-" + (++count);
        o.user = user;
        o.type = type;
        o.createTime = "2024-05-01 10:00:00";
        // An unpaid order (type 0) gets an empty pay time; every other state gets a set one.
        o.payTime = type == 0 ? "" : "2024-05-01 10:05:00";
        o.consignee = new Store.Address();
        o.consignee.name = "张三";
        o.consignee.phone = user.phone;
        o.consignee.address = "浙江省杭州市西湖区文三路1号";
        // With several products, the shop and postage set inside the loop end up as the last
        // product's, so callers pass products of one shop or accept that.
        for (String id : products) {
            Store.CartItem item = new Store.CartItem();
            item.id = o.id + "-" + id;
            item.product = store.find("Products", id);
            item.spec = item.product.getAsJsonArray("Specs").get(0).getAsJsonObject();
            o.items.add(item);
            o.shopId = item.product.get("Shop").getAsString();
            o.postage = item.product.get("Postage").getAsDouble();
        }
        // The order becomes visible to the backend only here, under the store's lock, once all its
        // fields are filled in.
        change(() -> store.orders.add(o));
        return o;
    }

    /** Changes the backend's state as the seller or another phone would. */
    private void change(Runnable change) {
        // Holding the store's monitor keeps this change from interleaving with other code that
        // synchronizes on the same store, such as last().
        synchronized (store) {
            change.run();
        }
    }

    /** Starts the app (logged in), opens the Mine tab and taps one of its entries: the screen it opens. */
    private static <T extends Activity> T fromMine(int entry, Class<T> screen) throws Exception {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Child 3 of the bottom tab layout is the Mine tab; its entries exist only after it is
        // selected.
        click(((ViewGroup) main.findViewById(R.id.tl_main)).getChildAt(3));
        click(main.findViewById(entry));
        return next(main, screen);
    }

    /** The screen an activity opened, started as the phone starts it. */
    private static <T extends Activity> T next(Activity from, Class<T> screen) throws Exception {
        // Starting the next screen may follow a request, so this waits until an intent has been
        // recorded instead of reading it at once.
        TestBackend.await(() -> shadowOf(from).peekNextStartedActivity() != null);
        Intent intent = shadowOf(from).getNextStartedActivity();
        // getNextStartedActivity consumes the intent, so a later call to next() on the same
        // activity sees only screens started after this one.
        assertEquals(screen.getName(), intent.getComponent().getClassName());
        // The screen is built from the very intent the app sent, so the extras it reads (order id,
        // position and so on) are the ones the app chose.
        return Robolectric.buildActivity(screen, intent).setup().get();
    }

    private static View page(OrderActivity orders, int position) {
        // Looks up a tab's fragment by the tag FragmentPagerAdapter gives it; if the pager has not
        // created that position yet, the lookup yields null and getView throws.
        return orders.getSupportFragmentManager().findFragmentByTag("android:switcher:" + R.id.viewpager + ":" + position).getView();
    }

    private static RecyclerView list(View page) {
        return page.findViewById(R.id.recycle_view);
    }

    /** The shown row of the order in a list (null when there is none). */
    private static View row(View page, Store.Order o) {
        for (int i = 0; i < list(page).getChildCount(); i++) {
            // texts() returns a list and contains() compares whole strings, so "订单号：T01-1" does
            // not match the row of "T01-10".
            if (texts(list(page).getChildAt(i)).contains("订单号：" + o.id)) {
                return list(page).getChildAt(i);
            }
        }
        // Null also when the order's row is only scrolled off screen, so a test scrolls the list
        // first when it looks for older orders.
        return null;
    }

    /** A finger pulls the list down from its top and lets go. */
    private static void pull(View page) {
        View swipe = page.findViewById(R.id.swipe_refresh_layout);
        // All three events share down time t and have rising event times, so the layout reads them
        // as one drag of 580 pixels down from near the top.
        long t = SystemClock.uptimeMillis();
        swipe.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 50, 20, 0));
        swipe.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_MOVE, 50, 300, 0));
        swipe.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_UP, 50, 600, 0));
    }

    private static View screen(Activity activity) {
        return activity.getWindow().getDecorView();
    }

    /** The dialog shown last (the screens' confirm, password and pick dialogs). */
    private static View dialog() {
        // Throws if no dialog has been shown yet, so callers tap the view that opens one first.
        return ShadowDialog.getLatestDialog().getWindow().getDecorView();
    }

    private static View find(View root, String text) {
        // Only an exact, whole-text match counts; a TextView whose text merely contains the string
        // is passed over.
        if (root instanceof TextView && text.equals(((TextView) root).getText().toString())) {
            return root;
        }
        // Searches depth-first in child order and returns the first match, so with two equal texts
        // the earlier one in the tree wins.
        for (int i = 0; root instanceof ViewGroup && i < ((ViewGroup) root).getChildCount(); i++) {
            View found = find(((ViewGroup) root).getChildAt(i), text);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /** Taps its + cell, 从手机相册选择, and picks a photo in the album picker. */
    private static void pickPhoto(Activity activity, AddPhotosGridView grid) throws Exception {
        // Granted up front so the photo dialog goes straight to the album choice instead of asking
        // for the permission.
        shadowOf(activity.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
        // The + cell is the adapter's last item, hence count - 1.
        grid.performItemClick(null, grid.getAdapter().getCount() - 1, 0);
        click(find(dialog(), "从手机相册选择"));
        Intent picker = shadowOf(activity).getNextStartedActivity();
        assertEquals(SelectPhotosActivity.class.getName(), picker.getComponent().getClassName());
        // A real, non-empty file in the screen's cache directory, so an upload of its path has
        // bytes to send.
        File photo = File.createTempFile("photo", ".jpg", activity.getCacheDir());
        Files.write(photo.toPath(), new byte[]{1, 2, 3});
        // Answers the picker as it would answer itself: the screen's photo request code with the
        // chosen paths under pic_list.
        shadowOf(activity).receiveResult(picker, SelectPhotosActivity.REQ_Photos,
                new Intent().putExtra("pic_list", new String[]{photo.getPath()}));
    }

    /**
     * Sets the text directly, as typing would, so text watchers such as a length counter still
     * run.
     */
    private static void type(Activity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    /**
     * Opens the screen alone, with only the order id it reads from the OrderID extra.
     */
    private static <T extends Activity> T start(Class<T> screen, String orderId) {
        return Robolectric.buildActivity(screen, new Intent().putExtra("OrderID", orderId)).setup().get();
    }

    private Store.Refund refund(Store.Order o, int status, String reason, double money) {
        Store.Refund r = new Store.Refund();
        // One refund per order, since the id is derived from the order id; it always covers the
        // order's first item.
        r.id = "R" + o.id;
        r.order = o;
        r.item = o.items.get(0);
        r.status = status;
        r.reason = reason;
        r.money = money;
        // The apply time is read from the clock now, so screens that count days from it see a
        // refund applied just now.
        r.applyTime = new java.text.SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new java.util.Date());
        change(() -> store.refunds.add(r));
        return r;
    }

    /** J20: each tab lists its orders, newest first; load more, pull to refresh; an order opens its detail. */
    @Test
    public void listsOrdersByTab() throws Exception {
        user = TestBackend.loggedIn("13800130001");
        Store.Order first = order(0, "p1");
        Store.Order paid = null;
        // i % 2 + 1 alternates types 1 and 2, so five orders are paid and five shipped; the last
        // one (i = 9) is of type 2.
        for (int i = 0; i < 10; i++) {
            paid = order(i % 2 + 1, "p2");
        }
        Store.Order unpaid = order(0, "p1", "p2");
        OrderActivity orders = fromMine(R.id.ll_all_order, OrderActivity.class);
        View all = page(orders, 0), toPay = page(orders, 1);
        // Twelve orders exist, but only the newest ten are listed at first, so the newest (unpaid)
        // is on All while the oldest (first) is only sure to be on To pay.
        TestBackend.await(() -> row(all, unpaid) != null && row(toPay, first) != null);
        // Ten of the twelve: a first page of results, with the rest loaded when the list reaches
        // its end.
        assertEquals(10, list(all).getAdapter().getItemCount());
        List<String> shown = texts(row(all, unpaid));
        // 568.0 is the two products' prices together, 399.0 for p1 plus 169.0 for p2, as the pay
        // screen shows them.
        assertTrue(shown.containsAll(List.of("久途官方旗舰店", "车载冰箱12L", "12L 标准版", "车载充气床垫", "x1", "总计：￥568.0", "取消订单", "　付款　")));
        assertEquals(2, list(toPay).getAdapter().getItemCount());
        Store.Order shipped = paid;
        // Tab 3 holds the shipped orders and tab 2 the paid ones; the wait covers both pages
        // loading their first results.
        TestBackend.await(() -> row(page(orders, 3), shipped) != null && list(page(orders, 2)).getChildCount() > 0);
        assertTrue(texts(row(page(orders, 3), shipped)).containsAll(List.of("物流跟踪", "确认收货")));
        assertEquals(5, list(page(orders, 2)).getAdapter().getItemCount());

        // Scrolling to the last loaded row makes the list fetch the next page, raising the count
        // from 10 to the full 12.
        list(all).scrollToPosition(9);
        TestBackend.await(() -> list(all).getAdapter().getItemCount() == 12);

        // Created after the lists have loaded, so it appears only once To pay is refreshed.
        Store.Order fresh = order(0, "p2");
        click(((ViewGroup) orders.findViewById(R.id.tabs)).getChildAt(1));
        pull(toPay);
        TestBackend.await(() -> row(toPay, fresh) != null);
        assertEquals(3, list(toPay).getAdapter().getItemCount());

        click(row(toPay, fresh));
        OrderInfoActivity detail = next(orders, OrderInfoActivity.class);
        TestBackend.await(() -> texts(screen(detail)).contains("车载充气床垫"));
    }

    /** J21: the detail shows shop, consignee, prices, products and invoice; a product opens its detail. */
    @Test
    public void showsOrderDetail() throws Exception {
        user = TestBackend.loggedIn("13800130002");
        Store.Order unpaid = order(0, "p3"), paid = order(1, "p1", "p2");
        change(() -> {
            // The whole total is paid from the balance, so the detail shows the balance share of
            // the payment next to the other amounts.
            paid.useBalance = paid.total();
            paid.needInvoice = true;
            paid.invoiceType = "普通发票";
            paid.invoiceName = "杭州久途科技有限公司";
            paid.taxNumber = "91330100MA2H7X1234";
        });
        OrderActivity orders = fromMine(R.id.ll_all_order, OrderActivity.class);
        View all = page(orders, 0);
        TestBackend.await(() -> row(all, paid) != null && row(all, unpaid) != null);
        click(row(all, paid));
        OrderInfoActivity detail = next(orders, OrderInfoActivity.class);
        TestBackend.await(() -> texts(screen(detail)).contains("久途官方旗舰店"));
        assertTrue(texts(screen(detail)).containsAll(List.of("订单详情", "张三", "浙江省杭州市西湖区文三路1号", "13800130002", "￥568.0",
                "￥10.0", "车载冰箱12L", "12L 标准版", "车载充气床垫", "灰色", "x1", "普通发票", "杭州久途科技有限公司", "91330100MA2H7X1234", "申请退款")));
        ListView products = detail.findViewById(R.id.my_list_view);
        // Position 1 is the second product, p2, whose detail is opened with the id extra checked
        // below.
        products.performItemClick(products.getChildAt(1), 1, 1);
        Intent product = shadowOf(detail).getNextStartedActivity();
        assertEquals(ProductDetailActivity.class.getName(), product.getComponent().getClassName());
        assertEquals("p2-a", product.getStringExtra("id"));

        click(row(all, unpaid));
        OrderInfoActivity other = next(orders, OrderInfoActivity.class);
        TestBackend.await(() -> texts(screen(other)).contains("野行户外专营店"));
        List<String> shown = texts(screen(other));
        assertTrue(shown.containsAll(List.of("户外折叠桌椅套装", "一桌四椅", "￥283.0", "￥15.0", "￥0.0")));
        // An unpaid order shows neither an invoice block nor a refund button.
        assertFalse(shown.contains("普通发票") || shown.contains("申请退款"));
    }

    /** J22: an unpaid order is paid with the balance and the pay password; Alipay and WeChat answer unpaid. */
    @Test
    public void paysAnUnpaidOrder() throws Exception {
        user = TestBackend.loggedIn("13800130003");
        // The store keeps the MD5 of the password, so the screen's check compares hashes of what
        // the user types.
        change(() -> user.payPassword = MD5.Md5("123456"));
        Store.Order byAlipay = order(0, "p1"), byWechat = order(0, "p3"), byBalance = order(0, "p2");
        OrderActivity orders = fromMine(R.id.btn_wait_pay, OrderActivity.class);
        View toPay = page(orders, 1);
        TestBackend.await(() -> row(toPay, byBalance) != null);
        click(row(toPay, byBalance).findViewById(R.id.btn_right));
        OrderPayActivity pay = next(orders, OrderPayActivity.class);
        // 169.0 is the order's amount and 1000.0 the user's balance before paying.
        TestBackend.await(() -> texts(screen(pay)).containsAll(List.of("￥169.0", "￥1000.0")));
        click(pay.findViewById(R.id.im_balance_select));
        // Choosing the balance leads to the pay-password dialog instead of the payment-method
        // dialog used further down.
        click(pay.findViewById(R.id.tv_ok));
        ((EditText) dialog().findViewById(R.id.my_psw)).setText("123456");
        click(dialog().findViewById(R.id.tv_ok));
        TestBackend.await(() -> shadowOf(pay).peekNextStartedActivity() != null);
        // The toast and the started success screen come together, so the toast is read after the
        // wait.
        assertEquals("支付完成", ShadowToast.getTextOfLatestToast());
        Intent success = shadowOf(pay).getNextStartedActivity();
        assertEquals(PaySuccessActivity.class.getName(), success.getComponent().getClassName());
        PaySuccessActivity done = Robolectric.buildActivity(PaySuccessActivity.class, success).setup().get();
        assertEquals("支付金额：¥169", ((TextView) done.findViewById(R.id.tv_pay_price)).getText().toString());
        // 1000 - 169 = 831: the balance pays the whole order.
        assertEquals(831.0, user.balance, 0.001);
        TestBackend.await(() -> row(toPay, byBalance) == null && row(page(orders, 2), byBalance) != null);

        click(row(toPay, byAlipay).findViewById(R.id.btn_right));
        OrderPayActivity alipay = next(orders, OrderPayActivity.class);
        TestBackend.await(() -> texts(screen(alipay)).contains("￥399.0"));
        click(alipay.findViewById(R.id.tv_ok));
        click(dialog().findViewById(R.id.ll_alipay));
        // Choosing Alipay closes the pay screen without paying, so the order stays unpaid (type
        // 0).
        TestBackend.await(alipay::isFinishing);
        assertEquals(0, byAlipay.type);

        click(row(toPay, byWechat).findViewById(R.id.btn_right));
        OrderPayActivity wechat = next(orders, OrderPayActivity.class);
        TestBackend.await(() -> texts(screen(wechat)).contains("￥283.0"));
        click(wechat.findViewById(R.id.tv_ok));
        click(dialog().findViewById(R.id.ll_wechat));
        // The WeChat route goes through WXPayEntryActivity, which reports failure; the order and
        // the balance stay as they were.
        next(wechat, WXPayEntryActivity.class);
        assertEquals("支付失败", ShadowToast.getTextOfLatestToast());
        assertEquals(0, byWechat.type);
        assertEquals(831.0, user.balance, 0.001);
        assertTrue(row(toPay, byAlipay) != null && row(toPay, byWechat) != null);
    }

    /** J23: cancel an unpaid order, remind to ship, confirm receipt, delete a closed order; the lists show each change. */
    @Test
    public void actsOnOrdersFromTheList() throws Exception {
        user = TestBackend.loggedIn("13800130004");
        // Created oldest first, so in the All list the newest (unpaid) is on top and the closed
        // order (type 5) is last.
        Store.Order closed = order(5, "p6"), shipped = order(2, "p5"), paid = order(1, "p2"), unpaid = order(0, "p1");
        OrderActivity orders = fromMine(R.id.ll_all_order, OrderActivity.class);
        View all = page(orders, 0), toPay = page(orders, 1), toShip = page(orders, 2), toReceive = page(orders, 3), toRate = page(orders, 4);
        TestBackend.await(() -> row(toPay, unpaid) != null && row(toShip, paid) != null && row(toReceive, shipped) != null);

        click(row(toPay, unpaid).findViewById(R.id.btn_left));
        assertTrue(texts(dialog()).containsAll(List.of("提醒", "确定取消订单？")));
        click(dialog().findViewById(R.id.tv_sure));
        // A cancelled order leaves To pay but stays in All, now labelled as closed.
        TestBackend.await(() -> row(toPay, unpaid) == null && row(all, unpaid) != null && texts(row(all, unpaid)).contains("交易关闭"));

        click(row(toShip, paid).findViewById(R.id.btn_left));
        assertTrue(texts(dialog()).contains("是否要催单？"));
        click(dialog().findViewById(R.id.tv_sure));
        TestBackend.await(() -> "卖家已收到提醒并发货".equals(ShadowToast.getTextOfLatestToast()));
        // The reminder ships the order on the backend side, so To receive shows it only after a
        // refresh.
        pull(toReceive);
        TestBackend.await(() -> row(toReceive, paid) != null);
        assertTrue(texts(row(toReceive, paid)).containsAll(List.of("物流跟踪", "确认收货")));

        click(row(toReceive, shipped).findViewById(R.id.btn_right));
        assertTrue(texts(dialog()).contains("是否确认收货？"));
        click(dialog().findViewById(R.id.tv_sure));
        // Confirming receipt moves the order from To receive to To rate.
        TestBackend.await(() -> row(toReceive, shipped) == null && row(toRate, shipped) != null);
        assertTrue(texts(row(toRate, shipped)).containsAll(List.of("删除订单", "　评价　")));

        // The closed order is the fourth and last row, so the list is scrolled to position 3 to
        // lay it out.
        list(all).scrollToPosition(3);
        TestBackend.await(() -> row(all, closed) != null);
        click(row(all, closed).findViewById(R.id.btn_left));
        assertTrue(texts(dialog()).contains("是否要删除订单？"));
        click(dialog().findViewById(R.id.tv_sure));
        TestBackend.await(() -> row(all, closed) == null);
        // Four orders less the deleted one leaves 3 in All.
        assertEquals(3, list(all).getAdapter().getItemCount());
    }

    /** J24: stars, text and a photo per product are published; the reviews join the products' comments. */
    @Test
    public void evaluatesAnOrder() throws Exception {
        user = TestBackend.loggedIn("13800130005");
        Store.Order received = order(3, "p1", "p5");
        OrderActivity orders = fromMine(R.id.btn_wait_eva, OrderActivity.class);
        View toRate = page(orders, 4);
        TestBackend.await(() -> row(toRate, received) != null);
        click(row(toRate, received).findViewById(R.id.btn_right));
        OrderEvaluateActivity evaluate = next(orders, OrderEvaluateActivity.class);
        ViewGroup rows = evaluate.findViewById(R.id.ll_content);
        // One input row per product of the order: p1 and p5.
        TestBackend.await(() -> rows.getChildCount() == 2);
        assertTrue(texts(rows).containsAll(List.of("车载冰箱12L", "12L 标准版", "行车记录仪", "标准版")));
        ((RatingBar) rows.getChildAt(0).findViewById(R.id.rating_bar)).setRating(4);
        ((EditText) rows.getChildAt(0).findViewById(R.id.et_eva)).setText("制冷很快");
        ((EditText) rows.getChildAt(1).findViewById(R.id.et_eva)).setText("夜里也清楚");
        // The photo goes only to the second product, so only its comment carries an image.
        pickPhoto(evaluate, rows.getChildAt(1).findViewById(R.id.add_phone_view));
        click(evaluate.findViewById(R.id.tv_right2));
        TestBackend.await(evaluate::isFinishing);

        TestBackend.await(() -> row(toRate, received) == null && row(page(orders, 0), received) != null
                && texts(row(page(orders, 0), received)).contains("交易完成"));
        JsonObject fridge = last(store.find("Products", "p1")), recorder = last(store.find("Products", "p5"));
        assertEquals(4, fridge.get("Star").getAsInt());
        assertEquals("制冷很快", fridge.get("CommentContent").getAsString());
        assertEquals(0, fridge.getAsJsonArray("CommentImages").size());
        assertEquals("夜里也清楚", recorder.get("CommentContent").getAsString());
        // The second row's stars were never touched, so its review keeps 5 stars.
        assertEquals(5, recorder.get("Star").getAsInt());
        String photo = recorder.getAsJsonArray("CommentImages").get(0).getAsString();
        assertTrue(photo.startsWith("http://api.shop.example/uploads/"));
        // The stored image URL is the backend's base address plus the upload path, and that path
        // is a key of the backend's uploads map.
        assertTrue(store.uploads.containsKey(photo.substring("http://api.shop.example".length())));
    }

    private JsonObject last(JsonObject product) {
        // Reads the product's comments under the store's lock, so the list is not read while a
        // write to it holds the same lock.
        synchronized (store) {
            return product.getAsJsonArray("Comments").get(product.getAsJsonArray("Comments").size() - 1).getAsJsonObject();
        }
    }

    /** J25: a shipped order's package shows its number, company, state and tracking lines, each its own. */
    @Test
    public void tracksPackages() throws Exception {
        user = TestBackend.loggedIn("13800130006");
        Store.Order first = order(2, "p4"), second = order(2, "p1");
        change(() -> {
            // Tracking lines are given newest first, each starting with the time shown beside its
            // text on the screen.
            first.tracking.add("2024-05-02 08:00:00 快件已到达【杭州转运中心】");
            first.tracking.add("2024-05-01 18:00:00 卖家已发货");
            second.tracking.add("2024-05-03 09:30:00 快件已揽收");
        });
        OrderActivity orders = fromMine(R.id.btn_wait_shou, OrderActivity.class);
        View toReceive = page(orders, 3);
        TestBackend.await(() -> row(toReceive, first) != null && row(toReceive, second) != null);
        click(row(toReceive, first).findViewById(R.id.btn_left));
        TrackPackActivity track = next(orders, TrackPackActivity.class);
        TestBackend.await(() -> texts(screen(track)).contains("久途快递"));
        assertTrue(texts(screen(track)).containsAll(List.of("物流信息", "运输中", "快件已到达【杭州转运中心】", "2024-05-02 08:00:00",
                "卖家已发货", "2024-05-01 18:00:00")));
        assertEquals(View.GONE, track.findViewById(R.id.no_content).getVisibility());

        click(row(toReceive, second).findViewById(R.id.btn_left));
        TrackPackActivity other = next(orders, TrackPackActivity.class);
        TestBackend.await(() -> texts(screen(other)).contains("快件已揽收"));
        assertFalse(texts(screen(other)).contains("卖家已发货"));
        // Each order gets its own tracking number, starting with JT; the two numbers differ.
        String number = ((TextView) track.findViewById(R.id.tv_id)).getText().toString();
        assertTrue(number.startsWith("JT"));
        assertFalse(number.equals(((TextView) other.findViewById(R.id.tv_id)).getText().toString()));
    }

    /** J26: from the order's detail, a refund with reason, amount, text and a photo is submitted; the stand-in seller answers. */
    @Test
    public void appliesForRefunds() throws Exception {
        user = TestBackend.loggedIn("13800130007");
        Store.Order received = order(3, "p3"), paid = order(1, "p1", "p2");
        // The whole total of 568 is paid from the balance, which is where the refunded amount is
        // checked to go back to.
        change(() -> paid.useBalance = paid.total());
        OrderActivity orders = fromMine(R.id.ll_all_order, OrderActivity.class);
        View all = page(orders, 0);
        TestBackend.await(() -> row(all, paid) != null && row(all, received) != null);
        click(row(all, paid));
        OrderInfoActivity detail = next(orders, OrderInfoActivity.class);
        ListView products = detail.findViewById(R.id.my_list_view);
        TestBackend.await(() -> products.getChildCount() == 2);
        click(products.getChildAt(0).findViewById(R.id.btn_refund));
        OrderRefundActivity refund = next(detail, OrderRefundActivity.class);
        assertTrue(texts(screen(refund)).containsAll(List.of("申请退款", "车载冰箱12L", "12L 标准版")));
        click(refund.findViewById(R.id.ll_result));
        View reasons = shadowOf(refund.getApplication()).getLatestPopupWindow().getContentView();
        // iv2 chooses the reason 缺货 in the popup, and btn confirms the choice.
        click(reasons.findViewById(R.id.iv2));
        click(reasons.findViewById(R.id.btn));
        // 399 is the full price of the first item, p1.
        type(refund, R.id.tv_price, "399");
        type(refund, R.id.et_result, "等不及了");
        // The counter shows 4 for the four characters of 等不及了 out of a 200-character limit.
        assertTrue(texts(screen(refund)).containsAll(List.of("缺货", "4/200字")));
        pickPhoto(refund, refund.findViewById(R.id.add_phone_view));
        click(refund.findViewById(R.id.btn_refund));
        TestBackend.await(refund::isFinishing);
        Store.Refund done = store.refunds.get(store.refunds.size() - 1);
        // Status 2 is what the refund list shows as 退款完成; one photo went with the refund.
        assertEquals(List.of("缺货", "等不及了", 399.0, 2, 1), List.of(done.reason, done.text, done.money, done.status, done.images.size()));
        // 1000 + 399 = 1399: the accepted refund is paid back into the balance.
        assertEquals(1399.0, user.balance, 0.001);

        click(row(all, received));
        OrderInfoActivity other = next(orders, OrderInfoActivity.class);
        TestBackend.await(() -> ((ListView) other.findViewById(R.id.my_list_view)).getChildCount() == 1);
        click(other.findViewById(R.id.btn_refund));
        OrderRefundActivity second = next(other, OrderRefundActivity.class);
        click(second.findViewById(R.id.ll_result));
        // Confirming without choosing keeps the popup's first reason, 排错/多拍/不想要.
        click(shadowOf(second.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.btn));
        type(second, R.id.tv_price, "100");
        click(second.findViewById(R.id.btn_refund));
        TestBackend.await(second::isFinishing);
        Store.Refund refused = store.refunds.get(store.refunds.size() - 1);
        // Status 3 is what the refund list shows as refused (卖家已拒绝); no photo was attached.
        assertEquals(List.of("排错/多拍/不想要", 100.0, 3, 0), List.of(refused.reason, refused.money, refused.status, refused.images.size()));
    }

    /** J27: the refunds list and each status's detail; arbitration on a refused refund. */
    @Test
    public void listsRefundsAndAppliesForArbitration() throws Exception {
        user = TestBackend.loggedIn("13800130008");
        refund(order(2, "p1"), 1, "缺货", 399);
        refund(order(1, "p2"), 2, "其他", 159);
        Store.Refund refused = refund(order(3, "p3"), 3, "协商一致退款", 200);
        RefundActivity refunds = fromMine(R.id.btn_wait_back, RefundActivity.class);
        RecyclerView list = refunds.findViewById(R.id.recycle_view);
        // Refunds are listed newest first, so child 0 is the last one created (status 3) and child
        // 2 the first (status 1).
        TestBackend.await(() -> list.getChildCount() == 3);
        // Only a refused refund offers arbitration.
        assertTrue(texts(list.getChildAt(0)).containsAll(List.of("野行户外专营店", "户外折叠桌椅套装", "一桌四椅", "卖家已拒绝", "申请仲裁", "查看详情")));
        assertTrue(texts(list.getChildAt(1)).containsAll(List.of("久途官方旗舰店", "车载充气床垫", "灰色", "退款完成")));
        assertTrue(texts(list.getChildAt(2)).containsAll(List.of("车载冰箱12L", "剩余7天", "联系卖家")));

        // The pending refund (status 1) shows days left and a contact button, both on the row and
        // in its detail.
        click(list.getChildAt(2).findViewById(R.id.btn_right));
        RefundInfoActivity pending = next(refunds, RefundInfoActivity.class);
        assertTrue(texts(screen(pending)).containsAll(List.of("退款详情", "退款中", "剩余7天", "联系卖家", "缺货", "￥399.0")));

        click(list.getChildAt(0).findViewById(R.id.btn_right));
        RefundInfoActivity info = next(refunds, RefundInfoActivity.class);
        assertTrue(texts(screen(info)).containsAll(List.of("卖家已拒绝", "协商一致退款", "￥200.0", refused.id, "申请仲裁")));
        click(info.findViewById(R.id.btn));
        assertTrue(texts(dialog()).contains("是否申请仲裁？"));
        click(dialog().findViewById(R.id.tv_sure));
        // Confirming arbitration closes the detail screen; the list then shows the refund as in
        // arbitration.
        TestBackend.await(info::isFinishing);
        TestBackend.await(() -> texts(list.getChildAt(0)).contains("仲裁中"));
        assertFalse(texts(list.getChildAt(0)).contains("申请仲裁"));
    }

    /** Actions the stand-in refuses show its message: a stale list's cancel, a repeated arbitration. */
    @Test
    public void refusedActionsShowTheirMessage() throws Exception {
        user = TestBackend.loggedIn("13800130009");
        Store.Order unpaid = order(0, "p1");
        // Opens the orders screen straight on tab 1 (To pay) through the position extra.
        OrderActivity orders = Robolectric.buildActivity(OrderActivity.class, new Intent().putExtra("position", 1)).setup().get();
        TestBackend.await(() -> row(page(orders, 1), unpaid) != null);
        // The row still shows the order as unpaid, so its cancel button stays offered though the
        // backend no longer allows it.
        change(() -> unpaid.type = 1); // paid meanwhile on another phone
        click(row(page(orders, 1), unpaid).findViewById(R.id.btn_left));
        click(dialog().findViewById(R.id.tv_sure));
        TestBackend.await(() -> ShadowToast.getLatestToast() != null);
        assertEquals("只能取消待付款的订单", ShadowToast.getTextOfLatestToast());
        assertEquals(1, unpaid.type);

        Store.Refund refused = refund(order(3, "p2"), 3, "其他", 50);
        RefundActivity refunds = Robolectric.setupActivity(RefundActivity.class);
        RecyclerView list = refunds.findViewById(R.id.recycle_view);
        TestBackend.await(() -> list.getChildCount() == 1);
        click(list.getChildAt(0).findViewById(R.id.btn_left));
        click(dialog().findViewById(R.id.tv_sure));
        // Status 4 is the arbitration state the list later labels 仲裁中.
        TestBackend.await(() -> refused.status == 4);
        // The row has not been refreshed yet, so its button still offers arbitration.
        click(list.getChildAt(0).findViewById(R.id.btn_left)); // the list still offers it
        click(dialog().findViewById(R.id.tv_sure));
        TestBackend.await(() -> "只有卖家已拒绝的退款可以申请仲裁".equals(ShadowToast.getTextOfLatestToast()));
    }

    /** The pay screen's gates: an order no longer there, no pay password set, a short one, a wrong one. */
    @Test
    public void payChecksThePayPassword() throws Exception {
        user = TestBackend.loggedIn("13800130010");
        // No order has this id, so loading it ends with a toast instead of an amount.
        OrderPayActivity gone = start(OrderPayActivity.class, "T-gone"); // an order no longer there
        TestBackend.await(() -> ShadowToast.getLatestToast() != null);
        // Tapping the balance option must not throw on a screen that loaded no order.
        click(gone.findViewById(R.id.im_balance_select));
        Store.Order unpaid = order(0, "p2");
        OrderPayActivity pay = start(OrderPayActivity.class, unpaid.id);
        TestBackend.await(() -> texts(screen(pay)).contains("￥169.0"));
        click(pay.findViewById(R.id.tv_ok));
        // Shown at once, with no wait, because the screen checks this locally before any request.
        assertEquals("请先去帐号管理设置支付密码", ShadowToast.getTextOfLatestToast());

        change(() -> user.payPassword = MD5.Md5("123456"));
        // The screen decides whether a pay password exists from the isPayPwd flag in its own
        // preferences, so the flag is set next to the backend's password.
        pay.getSharedPreferences(HttpTikTActivity.PREFS, Context.MODE_PRIVATE).edit().putBoolean("isPayPwd", true).commit();
        click(pay.findViewById(R.id.im_balance_select));
        click(pay.findViewById(R.id.tv_ok));
        ((EditText) dialog().findViewById(R.id.my_psw)).setText("1234");
        // Fewer than six digits is rejected locally, before any request.
        click(dialog().findViewById(R.id.tv_ok));
        assertEquals("请输入六位密码", ShadowToast.getTextOfLatestToast());
        ((EditText) dialog().findViewById(R.id.my_psw)).setText("654321");
        click(dialog().findViewById(R.id.tv_ok));
        // A six-digit but wrong password is rejected by the backend, so its message is awaited;
        // the order, the balance and the screen stay unchanged.
        TestBackend.await(() -> "支付密码错误".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(0, unpaid.type);
        assertEquals(1000.0, user.balance, 0.001);
        assertFalse(pay.isFinishing());
    }

    /** The evaluate and refund screens' checks: empty review text, no reason, no amount, too much, a second refund. */
    @Test
    public void evaluateAndRefundCheckTheirInput() throws Exception {
        user = TestBackend.loggedIn("13800130011");
        Store.Order received = order(3, "p1");
        OrderEvaluateActivity evaluate = start(OrderEvaluateActivity.class, received.id);
        // One review row for the single product p1.
        TestBackend.await(() -> ((ViewGroup) evaluate.findViewById(R.id.ll_content)).getChildCount() == 1);
        click(evaluate.findViewById(R.id.tv_right2));
        TestBackend.await(() -> ShadowToast.getLatestToast() != null);
        // An empty review is rejected before anything is sent, and the order stays in type 3.
        assertEquals("请填写评价内容", ShadowToast.getTextOfLatestToast());
        assertFalse(evaluate.isFinishing());
        assertEquals(3, received.type);

        Intent intent = new Intent().putExtra("ID", received.items.get(0).id).putExtra("Name", "车载冰箱12L");
        OrderRefundActivity refund = Robolectric.buildActivity(OrderRefundActivity.class, intent).setup().get();
        click(refund.findViewById(R.id.btn_refund));
        assertEquals("请选择退款理由", ShadowToast.getTextOfLatestToast());
        // Picking the default reason lets the next check, the amount, be reached.
        click(refund.findViewById(R.id.ll_result));
        click(shadowOf(refund.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.btn));
        click(refund.findViewById(R.id.btn_refund));
        assertEquals("请选择退款价钱", ShadowToast.getTextOfLatestToast());
        type(refund, R.id.tv_price, "500");
        click(refund.findViewById(R.id.btn_refund));
        // A new toast is waited for by its text changing, since the previous message stays the
        // latest toast until another one is shown.
        TestBackend.await(() -> !"请选择退款价钱".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("退款金额不能超过399.0元", ShadowToast.getTextOfLatestToast());
        // Another refund for the same first item now exists in the store, so the next submit meets
        // the one-refund-per-item check.
        refund(received, 3, "其他", 100);
        type(refund, R.id.tv_price, "100");
        click(refund.findViewById(R.id.btn_refund));
        // The amount of 100 passes the limit, so the message that follows is the duplicate refund
        // one.
        TestBackend.await(() -> !"退款金额不能超过399.0元".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("该商品已申请退款", ShadowToast.getTextOfLatestToast());
        assertFalse(refund.isFinishing());
    }
}
