/*
 * Robolectric tests of the checkout screen, run against the in-process backend that TestBackend
 * starts. Each test logs in its own phone number and puts cart lines and addresses straight into
 * the shared Store. It then opens CreateOrderActivity, taps its views, and waits with
 * TestBackend.await for the backend's answers, dialogs and toasts. Assertions read both the screen
 * and the orders the store holds afterwards. Helpers keep the activity of the last checkout in a
 * field, so text() and row() always refer to the screen opened most recently.
 */
package com.obmelio.jiutuche.home;

import static com.obmelio.jiutuche.TestBackend.texts;
import static com.obmelio.jiutuche.shopcar.ShopCarFragmentTest.addToCart;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.alipay.sdk.app.PayTask;
import com.cytador.base.HttpTikTActivity;
import com.cytador.tools.MD5;
import com.obmelio.jiutuche.R;
import com.obmelio.jiutuche.TestBackend;
import com.obmelio.jiutuche.login.LoginActivity;
import com.obmelio.jiutuche.mine.address.AddressListActivity;
import com.obmelio.jiutuche.wxapi.WXPayEntryActivity;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

import backend.Store;

/**
 * Runs on an h1200dp-tall device configuration. row() can only find rows that the product list has
 * made as its children.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h1200dp")
public class CreateOrderActivityTest {
    /**
     * Set by checkout() and reassigned in the token test; text() and row() read whatever activity
     * was opened last.
     */
    private CreateOrderActivity activity;

    /**
     * After every test, sets the PayTask and WXAPIFactory test results back to the values that
     * thirdPartyPayStaysUnpaid treats as unpaid. thirdPartyPaidShowsSuccess changes them through
     * class-level setters, so they would otherwise carry over into later tests.
     */
    @After
    public void unpaid() {
        PayTask.setTestResult("6001");
        WXAPIFactory.setTestResult(-2);
    }

    /**
     * Adds the address under the store's lock, because the backend reads the same lists. The id
     * joins the phone with the list size before adding, so a user's first address gets 0 and the
     * second gets 1. The returned object lets a test compare it with an order's consignee.
     */
    public static Store.Address address(Store.User user, String name, boolean isDefault) throws Exception {
        Store store = TestBackend.start().store;
        synchronized (store) {
            Store.Address address = new Store.Address();
            address.id = "a" + user.phone + user.addresses.size();
            address.name = name;
            address.phone = user.phone;
            address.address = "北京市朝阳区" + name + "家";
            address.isDefault = isDefault;
            user.addresses.add(address);
            return address;
        }
    }

    /**
     * Matches orders by identity with the Store.User that loggedIn returned. It keeps the store's
     * own order, so tests can index index 0 and 1 in the order the orders were created.
     */
    private static List<Store.Order> orders(Store.User user) throws Exception {
        List<Store.Order> orders = new ArrayList<>();
        for (Store.Order order : TestBackend.start().store.orders) {
            if (order.user == user) {
                orders.add(order);
            }
        }
        return orders;
    }

    /** Opens checkout as the cart's 结算 does and waits for the preview. */
    private View checkout() throws Exception {
        // Every call builds a fresh activity that previews the cart as the store holds it now.
        // Lines already turned into orders have left the cart, so a later checkout in the same
        // test shows only what was added since then.
        activity = Robolectric.buildActivity(CreateOrderActivity.class).setup().get();
        // re_main turns visible once the preview answer has arrived and has been shown.
        TestBackend.await(() -> activity.findViewById(R.id.re_main).getVisibility() == View.VISIBLE);
        return activity.findViewById(R.id.re_main);
    }

    private String text(int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /** The shown row of the product list whose texts hold this text. */
    private View row(String text) {
        // Returns the first child whose shown texts include the given text. texts() skips views
        // that are not VISIBLE, so a text held only in a hidden view never matches, and a missing
        // row fails the test.
        ViewGroup list = activity.findViewById(R.id.product_list);
        for (int i = 0; i < list.getChildCount(); i++) {
            if (texts(list.getChildAt(i)).contains(text)) {
                return list.getChildAt(i);
            }
        }
        throw new AssertionError("no row " + text);
    }

    private static void type(Dialog dialog, int id, String text) {
        ((EditText) dialog.findViewById(id)).setText(text);
    }

    /**
     * Waits because the start can follow a backend answer. getNextStartedActivity then removes the
     * intent from Robolectric's queue, so the next call sees the start after it.
     */
    private static Intent next(android.app.Activity from, Class<?> to) throws Exception {
        TestBackend.await(() -> shadowOf(from).peekNextStartedActivity() != null);
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(to.getName(), intent.getComponent().getClassName());
        return intent;
    }

    /** Waits for a shown dialog with this view (the loading one is a dialog too). */
    private static Dialog dialog(int id) throws Exception {
        // Also requires the id inside the dialog. While a request runs, the latest dialog can be
        // the loading one, which is showing but lacks the view.
        TestBackend.await(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()
                && ShadowDialog.getLatestDialog().findViewById(id) != null);
        return ShadowDialog.getLatestDialog();
    }

    /** J17: preview, pick another address, a note per shop, an invoice, the balance; submit makes one order per shop. */
    @Test
    public void previewsAndCreatesOrders() throws Exception {
        // Goods come to 399 + 159 + 2 × 89 = 736; the p6 price of 89 follows from (736 − 399 −
        // 159) / 2. Postage is 10 for s1 plus 8 for s2, which makes 18, and the total is 736 + 18
        // = 754.
        Store.User user = TestBackend.loggedIn("13800120011");
        // A balance below the total means selecting it later takes off all 100, leaving 754 − 100
        // = 654.
        user.balance = 100;
        addToCart(user, "p1", "p1-a", 1);
        addToCart(user, "p2", "p2-a", 1);
        addToCart(user, "p6", "p6-a", 2);
        // An unselected line stays out of the preview and out of the orders. It is the only line
        // left in the cart after submitting.
        addToCart(user, "p4", "p4-a", 1).selected = false;
        address(user, "张三", true);
        Store.Address other = address(user, "李四", false);
        View screen = checkout();
        // ¥18 is the postage of both shops, and ¥100 is the balance on offer.
        assertTrue(texts(screen).containsAll(List.of("张三", "北京市朝阳区张三家", "久途官方旗舰店", "车载冰箱12L", "车载充气床垫",
                "野行户外专营店", "旅行收纳箱", "x2", "¥736", "¥18", "¥100")));
        assertFalse(texts(screen).contains("自驾帐篷3-4人"));
        assertEquals("¥754", text(R.id.tv_total_price)); // 实付款 counts the postage

        // The tap only records the start of AddressListActivity, so the test builds that screen
        // itself from the recorded intent.
        TestBackend.click(activity.findViewById(R.id.ll_address_you));
        ActivityController<AddressListActivity> list = Robolectric.buildActivity(AddressListActivity.class,
                next(activity, AddressListActivity.class)).setup();
        ViewGroup rows = list.get().findViewById(R.id.recycle_view);
        TestBackend.await(() -> rows.getChildCount() == 2);
        // Picking the second row, 李四, finishes the list. pause, stop and destroy then run the rest
        // of its lifecycle.
        TestBackend.click(rows.getChildAt(1));
        assertTrue(list.get().isFinishing());
        list.pause().stop().destroy();
        // The pick reaches checkout only after the looper runs, so the test waits for the new
        // name.
        TestBackend.await(() -> text(R.id.tv_name).equals("李四"));
        assertEquals("北京市朝阳区李四家", text(R.id.tv_detail_address));

        ((EditText) row("车载充气床垫").findViewById(R.id.ed_beizhu)).setText("请尽快发货");
        // Switching the invoice on starts with type 企业.
        TestBackend.click(activity.findViewById(R.id.im_fapiao_select));
        assertEquals("企业", text(R.id.tv_fapiao_type));
        TestBackend.click(activity.findViewById(R.id.tv_fapiao_type));
        // Choosing 个人 in the type picker and confirming it hides the tax-number row ll_shuihao.
        Dialog invoice = dialog(R.id.ll_geren);
        TestBackend.click(invoice.findViewById(R.id.ll_geren));
        TestBackend.click(invoice.findViewById(R.id.tv_ok));
        assertEquals("个人", text(R.id.tv_fapiao_type));
        assertEquals(View.GONE, activity.findViewById(R.id.ll_shuihao).getVisibility());
        ((EditText) activity.findViewById(R.id.ed_fapiao_name)).setText("李四");
        TestBackend.click(activity.findViewById(R.id.im_balance_select));
        assertEquals("-¥100", text(R.id.tv_balance_price));
        assertEquals("¥654", text(R.id.tv_total_price));

        // Submitting creates the orders before any payment. Because 654 is still to pay, the
        // pay-method dialog with ll_alipay opens, and the store already holds both orders by then.
        TestBackend.click(activity.findViewById(R.id.tv_ok));
        dialog(R.id.ll_alipay);
        List<Store.Order> orders = orders(user);
        assertEquals(2, orders.size());
        // One order per shop, in shop order. s1 holds p1 and p2 with the note and 10 postage, and
        // s2 holds p6 with 8.
        assertEquals(List.of("s1", "s2"), List.of(orders.get(0).shopId, orders.get(1).shopId));
        assertEquals(List.of("请尽快发货", ""), List.of(orders.get(0).note, orders.get(1).note));
        assertEquals(List.of(2, 1), List.of(orders.get(0).items.size(), orders.get(1).items.size()));
        assertEquals(List.of(10.0, 8.0), List.of(orders.get(0).postage, orders.get(1).postage));
        // Only the second order is checked for the picked address and the 个人 invoice. Type 0 is
        // the value a paid order does not have, because paysWithTheBalance sees 1 after paying.
        assertEquals(other.id, orders.get(1).consignee.id);
        assertTrue(orders.get(1).needInvoice);
        assertEquals(List.of("个人", "李四"), List.of(orders.get(1).invoiceType, orders.get(1).invoiceName));
        assertEquals(0, orders.get(0).type);
        // Only the unselected tent line remains in the cart.
        assertEquals(1, user.cart.size());
        assertEquals("自驾帐篷3-4人", user.cart.get(0).product.get("Name").getAsString());
    }

    private void pay(Dialog pay, String password) {
        type(pay, R.id.my_psw, password);
        TestBackend.click(pay.findViewById(R.id.tv_ok));
    }

    private static void awaitToast(String text) throws Exception {
        TestBackend.await(() -> text.equals(ShadowToast.getTextOfLatestToast()));
    }

    /** J18: the balance covers two shops' orders: set a pay password first; forgot it: code + new one; paying leads to PaySuccessActivity. */
    @Test
    public void paysWithTheBalance() throws Exception {
        // Kept so the test can read the code the backend keeps for the phone in store.codes.
        Store store = TestBackend.start().store;
        Store.User user = TestBackend.loggedIn("13800120012");
        addToCart(user, "p2", "p2-a", 1);
        addToCart(user, "p6", "p6-a", 1);
        address(user, "王五", true);
        checkout();
        // The balance pays 159 + 89 for goods plus 10 + 8 postage, which is 266. The balance
        // covers all of it, so nothing is left to pay.
        TestBackend.click(activity.findViewById(R.id.im_balance_select));
        assertEquals("-¥266", text(R.id.tv_balance_price)); // the goods and their postage
        assertEquals("¥0", text(R.id.tv_total_price));
        // The user has no pay password yet, so the first submit opens a dialog that sets one. The
        // store keeps its MD5, and this step makes no order.
        TestBackend.click(activity.findViewById(R.id.tv_ok));
        pay(dialog(R.id.my_psw), "123456");
        awaitToast("设置完成");
        assertEquals(MD5.Md5("123456"), user.payPassword);
        assertTrue(orders(user).isEmpty());

        // The second submit opens the 支付 dialog, which has the forgot-password link.
        TestBackend.click(activity.findViewById(R.id.tv_ok));
        Dialog pay = dialog(R.id.tv_forget_pass);
        assertEquals("支付", ((TextView) pay.findViewById(R.id.tv_dialog_title)).getText().toString());
        // For a forgotten password, the test asks for a code for the phone. It reads the code from
        // store.codes in place of an SMS, then sets 654321 with it.
        TestBackend.click(pay.findViewById(R.id.tv_forget_pass));
        Dialog forget = dialog(R.id.tv_get_code);
        type(forget, R.id.ed_phone, user.phone);
        TestBackend.click(forget.findViewById(R.id.tv_get_code));
        awaitToast("发送成功");
        type(forget, R.id.ed_code, store.codes.get(user.phone));
        pay(forget, "654321");
        awaitToast("修改成功");
        assertEquals(MD5.Md5("654321"), user.payPassword);

        // The first pay dialog is still open and pays with the new password.
        pay(pay, "654321");
        Intent success = next(activity, PaySuccessActivity.class);
        assertEquals("支付完成", ShadowToast.getTextOfLatestToast());
        PaySuccessActivity done = Robolectric.buildActivity(PaySuccessActivity.class, success).setup().get();
        assertEquals("支付金额：¥266", ((TextView) done.findViewById(R.id.tv_pay_price)).getText().toString());
        // Both orders turn to type 1. The balance of 734 means the seeded starting balance was 734
        // + 266 = 1000, and the wallet's first entry records −266.
        assertEquals(List.of(1, 1), List.of(orders(user).get(0).type, orders(user).get(1).type)); // one order per shop
        assertEquals(734, user.balance, 0.001);
        assertEquals(-266, user.wallet.get(0).money, 0.001);
    }

    /** The checks: no address; a pay password not six digits or wrong; a balance that falls short; an unknown token. */
    @Test
    public void refusesWithoutAddressWrongPasswordShortBalanceOrToken() throws Exception {
        // With a pay password already stored, the pay dialog asks for it straight away.
        Store.User user = TestBackend.loggedIn("13800120013");
        user.payPassword = MD5.Md5("123456");
        addToCart(user, "p5", "p5-a", 1);
        checkout();
        // With no address, ll_address_no is shown, and submitting is refused with a toast without
        // waiting for any answer.
        assertEquals(View.VISIBLE, activity.findViewById(R.id.ll_address_no).getVisibility());
        TestBackend.click(activity.findViewById(R.id.tv_ok));
        assertEquals("请先选择收货地址", ShadowToast.getTextOfLatestToast());

        address(user, "赵六", true);
        checkout();
        TestBackend.click(activity.findViewById(R.id.im_balance_select));
        TestBackend.click(activity.findViewById(R.id.tv_ok));
        Dialog pay = dialog(R.id.tv_forget_pass);
        // Five digits are refused at once by the dialog. A wrong six-digit password goes to the
        // backend, hence awaitToast. The order was still made and stays at type 0.
        pay(pay, "12345");
        assertEquals("请输入六位密码", ShadowToast.getTextOfLatestToast());
        pay(pay, "111111");
        awaitToast("支付密码错误");
        assertEquals(0, orders(user).get(0).type);

        // The p5 line has become an order, so this checkout holds the new p3 line only.
        addToCart(user, "p3", "p3-a", 1);
        checkout();
        // Lowering the balance under the store's lock after the preview makes the backend's own
        // check fail at payment. Both orders stay at type 0 and the balance stays at 50.
        synchronized (TestBackend.start().store) {
            user.balance = 50; // spent elsewhere since the preview
        }
        TestBackend.click(activity.findViewById(R.id.im_balance_select));
        TestBackend.click(activity.findViewById(R.id.tv_ok));
        pay(dialog(R.id.tv_forget_pass), "123456");
        awaitToast("余额不足");
        assertEquals(List.of(0, 0), List.of(orders(user).get(0).type, orders(user).get(1).type));
        assertEquals(50, user.balance, 0.001);

        // The token is one the store does not know. On opening, checkout shows the backend's
        // "token error", starts LoginActivity and finishes.
        activity.getSharedPreferences(HttpTikTActivity.PREFS, Context.MODE_PRIVATE).edit().putString("token", "expired").commit();
        activity = Robolectric.buildActivity(CreateOrderActivity.class).setup().get();
        next(activity, LoginActivity.class);
        assertEquals("token error", ShadowToast.getTextOfLatestToast());
        assertTrue(activity.isFinishing());
    }

    /** J19: the billing stand-ins answer unpaid: WeChat shows 支付失败, Alipay fails; the orders stay unpaid. */
    @Test
    public void thirdPartyPayStaysUnpaid() throws Exception {
        // No balance is selected, so the whole 89 + 8 goes to the pay-method dialog.
        Store.User user = TestBackend.loggedIn("13800120014");
        address(user, "孙七", true);
        addToCart(user, "p6", "p6-a", 1);
        checkout();
        TestBackend.click(activity.findViewById(R.id.tv_ok));
        // The WeChat choice starts WXPayEntryActivity, which the test builds from that intent.
        // With the unpaid result it toasts 支付失败, finishes, and starts nothing further.
        TestBackend.click(dialog(R.id.ll_wechat).findViewById(R.id.ll_wechat));
        WXPayEntryActivity wx = Robolectric.buildActivity(WXPayEntryActivity.class, next(activity, WXPayEntryActivity.class)).setup().get();
        assertEquals("支付失败", ShadowToast.getTextOfLatestToast());
        assertTrue(wx.isFinishing());
        assertNull(shadowOf(wx).getNextStartedActivity());

        addToCart(user, "p4", "p4-a", 1);
        checkout();
        TestBackend.click(activity.findViewById(R.id.tv_ok));
        // The Alipay choice logs 支付失败 under the tag "Tag". Checkout stays open and starts nothing.
        TestBackend.click(dialog(R.id.ll_alipay).findViewById(R.id.ll_alipay));
        TestBackend.await(() -> ShadowLog.getLogsForTag("Tag").stream().anyMatch(l -> "支付失败".equals(l.msg)));
        assertNull(shadowOf(activity).getNextStartedActivity());
        assertFalse(activity.isFinishing());
        // Each submit made one order, and both remain at type 0.
        assertEquals(List.of(0, 0), List.of(orders(user).get(0).type, orders(user).get(1).type));
    }

    /** J19: when a test makes the stand-ins answer paid, Alipay and WeChat both lead to PaySuccessActivity. */
    @Test
    public void thirdPartyPaidShowsSuccess() throws Exception {
        Store.User user = TestBackend.loggedIn("13800120015");
        address(user, "周八", true);
        addToCart(user, "p2", "p2-a", 1);
        // Set before submitting, so the Alipay choice gets the paid result.
        PayTask.setTestResult("9000");
        checkout();
        TestBackend.click(activity.findViewById(R.id.tv_ok));
        TestBackend.click(dialog(R.id.ll_alipay).findViewById(R.id.ll_alipay));
        // 169 is p2's 159 plus s1's postage of 10. A paid Alipay result finishes checkout and
        // hands the price to PaySuccessActivity.
        assertEquals(169, next(activity, PaySuccessActivity.class).getDoubleExtra("price", 0), 0.001);
        assertTrue(activity.isFinishing());

        addToCart(user, "p6", "p6-a", 1);
        // The p2 line left the cart with its order, so this checkout holds p6 alone: 89 + 8 = 97.
        // WXPayEntryActivity passes that price on and finishes.
        WXAPIFactory.setTestResult(0);
        checkout();
        TestBackend.click(activity.findViewById(R.id.tv_ok));
        TestBackend.click(dialog(R.id.ll_wechat).findViewById(R.id.ll_wechat));
        WXPayEntryActivity wx = Robolectric.buildActivity(WXPayEntryActivity.class, next(activity, WXPayEntryActivity.class)).setup().get();
        assertEquals(97, next(wx, PaySuccessActivity.class).getDoubleExtra("price", 0), 0.001);
        assertTrue(wx.isFinishing());
    }

    /** What the user chose stays: the balance after an address change, a shop's own note, the invoice type with its tax row. */
    @Test
    public void keepsTheBalanceNotesAndInvoiceType() throws Exception {
        Store.User user = TestBackend.loggedIn("13800120016");
        // With a stored pay password, submit goes straight to the password dialog.
        user.payPassword = MD5.Md5("123456");
        addToCart(user, "p1", "p1-a", 1);
        addToCart(user, "p6", "p6-a", 1);
        addToCart(user, "p3", "p3-a", 1);
        address(user, "吴九", true);
        Store.Address other = address(user, "郑十", false);
        checkout();
        // The balance is chosen before the address changes. A total of ¥0 after the change shows
        // the choice was kept.
        TestBackend.click(activity.findViewById(R.id.im_balance_select));
        activity.sendBroadcast(new Intent("address").putExtra("type", "1").putExtra("address_id", other.id)); // as the address pick does
        TestBackend.await(() -> text(R.id.tv_name).equals("郑十"));
        assertEquals("¥0", text(R.id.tv_total_price));

        ((EditText) row("车载冰箱12L").findViewById(R.id.ed_beizhu)).setText("请尽快发货");
        // The test switches the invoice on (企业), picks 个人 and confirms. Reopening the picker and
        // confirming without a new pick keeps 个人.
        TestBackend.click(activity.findViewById(R.id.im_fapiao_select));
        TestBackend.click(activity.findViewById(R.id.tv_fapiao_type));
        TestBackend.click(dialog(R.id.ll_geren).findViewById(R.id.ll_geren));
        TestBackend.click(dialog(R.id.ll_geren).findViewById(R.id.tv_ok));
        TestBackend.click(activity.findViewById(R.id.tv_fapiao_type));
        TestBackend.click(dialog(R.id.ll_geren).findViewById(R.id.tv_ok)); // confirmed as it shows
        assertEquals("个人", text(R.id.tv_fapiao_type));
        // Turning the invoice off and on again resets it to 企业 and shows ll_shuihao again.
        TestBackend.click(activity.findViewById(R.id.im_fapiao_select));
        TestBackend.click(activity.findViewById(R.id.im_fapiao_select)); // off and on again: 企业, with its tax number
        assertEquals(View.VISIBLE, activity.findViewById(R.id.ll_shuihao).getVisibility());
        ((EditText) activity.findViewById(R.id.ed_fapiao_name)).setText("久途");
        ((EditText) activity.findViewById(R.id.ed_fapiao_num)).setText("91330100");
        // Once the pay dialog shows, the orders exist. The note typed on the s1 row stays on the
        // s1 order only.
        TestBackend.click(activity.findViewById(R.id.tv_ok));
        dialog(R.id.tv_forget_pass);
        assertEquals(List.of("请尽快发货", ""), List.of(orders(user).get(0).note, orders(user).get(1).note));
    }
}
