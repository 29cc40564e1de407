/*
 * Robolectric tests drive the app's 我的 tab against TestBackend, whose Store holds the users,
 * orders, refunds and wallet lines the screens load, and check what each screen shows and which
 * activity it starts. Most tests build MainActivity through mineTab, which sets the main field
 * that open and the later clicks on main read, so it must run before them. Store data is seeded
 * before the screens that show it are built, and loads that come back later are awaited with
 * TestBackend.await on the shown texts. An intent a screen started is read off its Robolectric
 * shadow, and next builds the target activity from that same intent so the extras the caller set
 * reach it.
 */
package com.obmelio.jiutuche.mine;

import static com.obmelio.jiutuche.TestBackend.texts;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.*;
import android.content.*;
import android.os.*;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.*;
import android.widget.*;

import com.cytador.base.HttpTikTActivity;
import com.cytador.tools.MD5;
import com.cytador.tools.TimeTool;
import com.obmelio.jiutuche.MainActivity;
import com.obmelio.jiutuche.R;
import com.obmelio.jiutuche.TestBackend;
import com.obmelio.jiutuche.login.LoginActivity;
import com.obmelio.jiutuche.mine.address.AddressListActivity;
import com.obmelio.jiutuche.mine.manage.*;
import com.obmelio.jiutuche.mine.wallet.*;
import com.obmelio.jiutuche.order.*;

import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.shadows.*;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

import java.io.*;
import java.nio.file.*;
import java.util.*;
import java.util.stream.Collectors;

import backend.Store;

@RunWith(RobolectricTestRunner.class)
public class MineFragmentTest {
    /**
     * Set only by mineTab; open and the tests that click entries on the 我的 tab read it, so it is
     * null before mineTab runs.
     */
    private MainActivity main;

    /** Opens the 我的 tab of the app as the logged-in user and waits for its profile. */
    private View mineTab(Store.User user) throws Exception {
        // setup() takes the activity through create, start and resume; the click goes to the
        // fourth child of tl_main, which is the 我的 tab.
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
        TestBackend.click(((ViewGroup) main.findViewById(R.id.tl_main)).getChildAt(3));
        View screen = main.getWindow().getDecorView();
        // The nickname shows up only once the profile request has answered, so waiting on it makes
        // later checks on the tab's texts see loaded data.
        TestBackend.await(() -> texts(screen).contains(user.nickName));
        return screen;
    }

    /**
     * Returns the intent the click started and removes it from the shadow's queue, so the next
     * call sees the next one; if the click started nothing the result is null.
     */
    private Intent open(int id) {
        TestBackend.click(main.findViewById(id));
        return shadowOf(main).getNextStartedActivity();
    }

    /**
     * Asserts the started class before building it, and builds it from the intent so extras such
     * as position reach the new screen.
     */
    private static <T extends Activity> T next(Activity from, Class<T> type) {
        Intent next = shadowOf(from).getNextStartedActivity();
        assertEquals(type.getName(), next.getComponent().getClassName());
        return Robolectric.buildActivity(type, next).setup().get();
    }

    /** The texts of the list's shown rows, once it holds that many items. */
    private static List<List<String>> rows(Activity screen, int count) throws Exception {
        RecyclerView list = screen.findViewById(R.id.recycle_view);
        TestBackend.await(() -> list.getAdapter() != null && list.getAdapter().getItemCount() == count && list.getChildCount() > 0);
        List<List<String>> rows = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            rows.add(texts(list.getChildAt(i)));
        }
        return rows;
    }

    /**
     * Depth-first walk in pre-order: each view is added before its children, and the instanceof
     * check in the loop condition stops the walk at leaves.
     */
    private static List<View> all(View view, List<View> views) {
        views.add(view);
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            all(((ViewGroup) view).getChildAt(i), views);
        }
        return views;
    }

    private static String text(Activity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    /**
     * Resetting after the match keeps a later call with the same text from matching this toast
     * again.
     */
    private static void toast(String text) throws Exception {
        TestBackend.await(() -> text.equals(ShadowToast.getTextOfLatestToast()));
        ShadowToast.reset();
    }

    /** Types the six digits into the latest pay password dialog and confirms. */
    private static void password(String digits) {
        // Takes whichever dialog opened last, so it must be called right after the action that
        // shows the pay password dialog.
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.my_psw)).setText(digits);
        TestBackend.click(dialog.findViewById(R.id.tv_ok));
    }

    /**
     * Maps token-pm1 to the seeded user 13900139000 in the store and saves it under token, so the
     * app's requests are made as that manager; commit() writes before the activity is built.
     */
    private Store.User manager() throws Exception {
        Store store = TestBackend.start().store;
        store.tokens.put("token-pm1", store.users.get("13900139000"));
        RuntimeEnvironment.getApplication().getSharedPreferences(HttpTikTActivity.PREFS, Context.MODE_PRIVATE)
                .edit().putString("token", "token-pm1").commit();
        return store.users.get("13900139000");
    }

    private MyWalletActivity wallet(Store.User user) throws Exception {
        mineTab(user);
        TestBackend.click(main.findViewById(R.id.btn_wallet));
        MyWalletActivity wallet = next(main, MyWalletActivity.class);
        // The balance field is filled only when the wallet request returns, so a non-empty text
        // means the wallet has loaded.
        TestBackend.await(() -> !text(wallet, R.id.tv_useful_money).isEmpty());
        return wallet;
    }

    /** An order (of the orders' jobs) with a refund of that status (0: none). */
    private static void order(Store store, Store.User user, int type, int refund) {
        // A Refund row is added only for refund > 0, so 0 gives an order with no refund.
        Store.Order order = new Store.Order();
        order.user = user;
        order.type = type;
        Store.Refund r = new Store.Refund();
        r.order = order;
        r.status = refund;
        store.orders.add(order);
        store.refunds.addAll(refund > 0 ? List.of(r) : List.of());
    }

    /** J28: profile, badges, every entry; clear cache; call customer service. */
    @Test
    public void showsTheProfileAndOpensEveryEntry() throws Exception {
        Store store = TestBackend.start().store;
        // Clearing the request log lets the later check see only requests made during this test.
        TestBackend.start().log.clear();
        Store.User user = TestBackend.loggedIn("13800140001");
        order(store, user, 0, 0);
        order(store, user, 1, 0);
        order(store, user, 1, 0);
        order(store, user, 2, 1);
        order(store, user, 4, 2);
        assertTrue(texts(mineTab(user)).contains("个人"));
        assertTrue(TestBackend.start().log.contains("https://api.shop.example/api/User/Info"));
        // From the seeded orders: one of type 0 gives num1 1, two of type 1 give num2 2, the type
        // 2 order gives num3 1, num4 stays empty, and num5 shows 1.
        int[] badges = {R.id.num1, R.id.num2, R.id.num3, R.id.num4, R.id.num5}; // 待评价 none; a refund under way, a finished one
        assertEquals(List.of(List.of("1"), List.of("2"), List.of("1"), List.of(), List.of("1")),
                Arrays.stream(badges).mapToObj(id -> texts(main.findViewById(id))).collect(Collectors.toList()));

        // The five order entries all open OrderActivity, each with position set to its index here,
        // from 0 for all orders to 4 for 待评价.
        int[] orders = {R.id.ll_all_order, R.id.btn_wait_pay, R.id.btn_wait_fa, R.id.btn_wait_shou, R.id.btn_wait_eva};
        for (int i = 0; i < orders.length; i++) {
            Intent next = open(orders[i]);
            assertEquals(OrderActivity.class.getName(), next.getComponent().getClassName());
            assertEquals(i, next.getIntExtra("position", -1));
        }
        // The avatar and the account entry both lead to AccountActivity, so it appears twice in
        // screens.
        int[] entries = {R.id.btn_wait_back, R.id.btn_wallet, R.id.btn_collect, R.id.btn_address, R.id.btn_code,
                R.id.btn_market, R.id.btn_suggest, R.id.btn_account, R.id.iv_image};
        Class<?>[] screens = {RefundActivity.class, MyWalletActivity.class, MyCollectActivity.class, AddressListActivity.class,
                QrCodeActivity.class, MarketActivity.class, SuggestActivity.class, AccountActivity.class, AccountActivity.class};
        for (int i = 0; i < entries.length; i++) {
            assertEquals(screens[i].getName(), open(entries[i]).getComponent().getClassName());
        }

        // A 2048-byte file in myImage is reported as 2048 / 1024 = 2.00KB; after confirming, the
        // folder still exists but holds no files, so cache.list() returns an empty array.
        File cache = new File(Environment.getExternalStorageDirectory(), "myImage");
        cache.mkdirs();
        Files.write(new File(cache, "a.jpg").toPath(), new byte[2048]);
        TestBackend.click(main.findViewById(R.id.btn_cache));
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals("将清除2.00KB缓存文件", ((TextView) dialog.findViewById(R.id.tv_content)).getText().toString());
        TestBackend.click(dialog.findViewById(R.id.tv_sure));
        assertEquals("已清除", ShadowToast.getTextOfLatestToast());
        assertEquals(0, cache.list().length);

        // The dialog shows the service number, and confirming starts a dial intent carrying it as
        // a tel: URI.
        TestBackend.click(main.findViewById(R.id.btn_service));
        dialog = ShadowDialog.getLatestDialog();
        assertEquals(List.of("联系客服", "400-800-1234", "取消", "确定"), texts(dialog.getWindow().getDecorView()));
        TestBackend.click(dialog.findViewById(R.id.tv_sure));
        Intent call = shadowOf(main).getNextStartedActivity();
        assertEquals(List.of(Intent.ACTION_DIAL, "tel:400-800-1234"), List.of(call.getAction(), call.getDataString()));
    }

    /** J04: log out: the token is gone, the app asks to log in again. */
    @Test
    public void logsOut() throws Exception {
        mineTab(TestBackend.loggedIn("13800140002"));
        AccountActivity account = Robolectric.buildActivity(AccountActivity.class, open(R.id.btn_account)).setup().get();
        TestBackend.click(account.findViewById(R.id.btn_login_out));
        assertTrue(account.isFinishing());
        // getString with an empty default yields an empty string whether the token was removed or
        // set empty.
        assertEquals("", main.getSharedPreferences(HttpTikTActivity.PREFS, Context.MODE_PRIVATE).getString("token", ""));
        // Logging out finishes the account screen and main, and starts LoginActivity.
        assertEquals(LoginActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        assertTrue(main.isFinishing());
    }

    /** J39 About; the projects entry for a user who is no manager (the server says -1 too). */
    @Test
    public void showsAboutAndNotAManager() throws Exception {
        mineTab(TestBackend.loggedIn("13800140003"));
        AboutActivity about = Robolectric.buildActivity(AboutActivity.class, open(R.id.btn_about)).setup().get();
        assertEquals(List.of("关于我们", "久途车"), texts(about.getWindow().getDecorView()));
        TestBackend.click(about.findViewById(R.id.im_back));
        assertTrue(about.isFinishing());

        // A user who is not a manager is routed from the projects entry to
        // NotProjectManagerActivity.
        TestBackend.click(main.findViewById(R.id.btn_project));
        NotProjectManagerActivity not = next(main, NotProjectManagerActivity.class);
        assertTrue(texts(not.getWindow().getDecorView()).containsAll(List.of("项目管理", "您还不是项目经理")));

        // Built with no intent, ProjectActivity learns from the server that the user is no manager
        // and shows a dialog; confirming it finishes the screen.
        ProjectActivity projects = Robolectric.buildActivity(ProjectActivity.class).setup().get();
        TestBackend.await(() -> ShadowDialog.getLatestDialog() != null && texts(ShadowDialog.getLatestDialog().getWindow().getDecorView()).contains("您还不是项目经理"));
        TestBackend.click(ShadowDialog.getLatestDialog().findViewById(R.id.tv_sure));
        assertTrue(projects.isFinishing());
    }

    /** J38: the seeded manager's projects, a month of one, its market users. */
    @Test
    public void showsProjectsMonthsAndMarketUsers() throws Exception {
        mineTab(manager());
        TestBackend.click(main.findViewById(R.id.btn_project));
        ProjectActivity projects = next(main, ProjectActivity.class);
        // The manager's two projects have no sales this month; totals are 2 sold for 1136 and 1
        // sold for 399.
        assertEquals(List.of(List.of("自驾露营装备", "本月销售：0", "本月销售额：0", "总销量：2", "总销售额：1136"),
                List.of("车载电器", "本月销售：0", "本月销售额：0", "总销量：1", "总销售额：399")), rows(projects, 2));

        TestBackend.click(((RecyclerView) projects.findViewById(R.id.recycle_view)).getChildAt(0));
        ProjectInfoActivity info = next(projects, ProjectInfoActivity.class);
        // The detail header starts on the current year and month from TimeTool, with zero monthly
        // figures.
        assertEquals(List.of("总销售额", "1136", "总销量", "2", TimeTool.getYear() + "年" + TimeTool.getMonth() + "月", "选择月份",
                "本月销售额", "0", "本月销量", "0", "本月收益", "0"), rows(info, 1).get(0));
        TestBackend.click(info.findViewById(R.id.tv_month));
        List<View> picker = all(ShadowDialog.getLatestDialog().getWindow().getDecorView(), new ArrayList<>());
        List<View> wheels = picker.stream().filter(v -> v instanceof NumberPicker).collect(Collectors.toList());
        // Wheel values are indices, so 2024 - 2010 = 14 on the year wheel and 6 - 1 = 5 on the
        // month wheel; setValueInternal with true notifies the listeners, which setValue would
        // not.
        for (int i = 0; i < 2; i++) { // spins to 2024年, then to 6月 (the wheels' listeners hear of them)
            ReflectionHelpers.callInstanceMethod(wheels.get(i), "setValueInternal",
                    ClassParameter.from(int.class, new int[]{2024 - 2010, 6 - 1}[i]), ClassParameter.from(boolean.class, true));
        }
        TestBackend.click(picker.stream().filter(v -> v instanceof TextView && "确定".equals(((TextView) v).getText().toString())).findFirst().get());
        List<List<String>> shown = rows(info, 4);
        // For June 2024 the list holds the header and three orders; the 568 in sales yields 56.8,
        // a tenth of the amount.
        assertEquals(List.of("总销售额", "1136", "总销量", "2", "2024年6月", "选择月份", "本月销售额", "568", "本月销量", "1", "本月收益", "56.8"), shown.get(0));
        assertEquals(List.of("自驾帐篷3-4人", "订单号：", "o24061801", "2024-06-18 14:30:00", "订单金额：", "568", "收益：", "56.8"), shown.get(1));
        // The third row is another order of that month, checked only by its order number.
        assertEquals("o24061103", shown.get(2).get(2));

        // main stays alive under the opened screens, so its market entry can still be clicked.
        TestBackend.click(main.findViewById(R.id.btn_market));
        MarketActivity market = next(main, MarketActivity.class);
        assertEquals("市场管理", ((TextView) market.findViewById(R.id.tv_title)).getText().toString());
        assertEquals(List.of(List.of("露营达人阿杰", "13900139001"), List.of("自驾游小林", "13900139002")), rows(market, 2));
    }

    /** J36: balance and earnings; details; one role's earnings, pulled to refresh. */
    @Test
    public void showsBalanceDetailsAndEarnings() throws Exception {
        Store.User manager = manager();
        // A negative line and a positive one, to see how the detail list signs amounts.
        for (String[] l : new String[][]{{"订单支付", "-399"}, {"退款", "59.5"}}) { // lines of the orders' jobs
            Store.WalletLine line = new Store.WalletLine();
            line.title = l[0];
            line.time = "2024-06-20 10:00:00";
            line.money = Double.parseDouble(l[1]);
            manager.wallet.add(line);
        }
        MyWalletActivity wallet = wallet(manager);
        int[] shown = {R.id.tv_name, R.id.tv_clearing_money, R.id.tv_useful_money, R.id.tv_money1, R.id.tv_money2, R.id.tv_money3};
        // tv_money2 shows 153.5, the same sum the earnings screen later shows for the manager
        // role.
        assertEquals(List.of("项目经理老周", "420", "2680.5", "5", "153.5", "4.45"),
                Arrays.stream(shown).mapToObj(id -> text(wallet, id)).collect(Collectors.toList()));
        TestBackend.click(wallet.findViewById(R.id.ll_all_detail));
        // Positive amounts get a leading plus, negative ones keep their minus.
        assertEquals(List.of(List.of("订单支付", "2024-06-20 10:00:00", "-399"), List.of("退款", "2024-06-20 10:00:00", "+59.5")),
                rows(next(wallet, WalletDetailActivity.class), 2));

        TestBackend.click(wallet.findViewById(R.id.ll2));
        WalletEarningsActivity earnings = next(wallet, WalletEarningsActivity.class);
        // The earnings list prefixes amounts with ¥, unlike the project month list.
        assertEquals(List.of("自驾帐篷3-4人", "订单号：", "o24061801", "2024-06-18 14:30:00", "订单金额：", "¥568", "收益：", "¥56.8"),
                rows(earnings, 5).get(0));
        assertEquals(List.of("项目经理收益", "¥153.5"), List.of(text(earnings, R.id.tv_title), text(earnings, R.id.tv_2)));
        SwipeRefreshLayout swipe = earnings.findViewById(R.id.swipe_refresh_layout);
        // Down at y 10, move to 310, up at 610, 50 ms apart: a 600 px pull that starts a refresh;
        // the test then waits for the reload to end it.
        long t = SystemClock.uptimeMillis();
        int[] actions = {MotionEvent.ACTION_DOWN, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_UP};
        for (int i = 0; i < 3; i++) { // a pull down
            swipe.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 50, actions[i], 100, 10 + i * 300, 0));
        }
        assertTrue(swipe.isRefreshing());
        TestBackend.await(() -> !swipe.isRefreshing());
    }

    /** J37: a verified user withdraws; sets the pay password first, then pays with it. */
    @Test
    public void withdrawsAfterSettingThePayPassword() throws Exception {
        Store.User user = TestBackend.loggedIn("13800140031");
        // Marks identity as verified so withdrawal skips the certification dialog.
        user.verifiedIdentity = true; // J31 done
        MyWalletActivity wallet = wallet(user);
        assertEquals("1000", text(wallet, R.id.tv_useful_money));
        TestBackend.click(wallet.findViewById(R.id.btn_withdraw));
        CashActivity cash = next(wallet, CashActivity.class);
        // The fee notice arrives from the server, so the form is filled only after it shows.
        TestBackend.await(() -> "提现手续费0.6%，从提现金额中扣除，1-3个工作日到账".equals(text(cash, R.id.tv_message)));
        int[] fields = {R.id.ed_acount, R.id.ed_name, R.id.ed_price};
        String[] values = {"zfb140031@example.com", "张三", "200"};
        for (int i = 0; i < 3; i++) {
            ((EditText) cash.findViewById(fields[i])).setText(values[i]);
        }
        TestBackend.click(cash.findViewById(R.id.tv_commit));
        // With no pay password stored, the first dialog sets one; the app then opens a second
        // dialog titled 支付 to pay with it.
        password("123456");
        toast("设置完成");
        assertEquals("支付", ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.tv_dialog_title)).getText().toString());
        password("123456");
        toast("提现成功");
        // The balance drops by the full 200; the 0.6% fee, 200 × 0.006 = 1.2, is taken from the
        // amount, not added to it.
        TestBackend.await(() -> "800".equals(text(wallet, R.id.tv_useful_money)));
        // The store keeps the MD5 of the digits, and the withdrawal becomes the first wallet line,
        // at -200.
        assertEquals(List.of(MD5.Md5("123456"), "提现到zfb140031@example.com（手续费1.2元）", -200.0),
                List.of(user.payPassword, user.wallet.get(0).title, user.wallet.get(0).money));
        CashSuccessActivity done = next(cash, CashSuccessActivity.class);
        assertTrue(texts(done.getWindow().getDecorView()).containsAll(List.of("提现完成", "提现申请已提交")));
        TestBackend.click(done.findViewById(R.id.tv_next));
        // Confirming the success screen finishes it and the cash form.
        assertTrue(done.isFinishing() && cash.isFinishing());
    }

    /** Withdrawal's gates: identity; the form's checks; a wrong pay password; the balance. */
    @Test
    public void refusesWithdrawalsItsGatesStop() throws Exception {
        Store.User user = TestBackend.loggedIn("13800140032");
        // A stored pay password means the pay dialog asks for it directly, without the setup step.
        user.payPassword = MD5.Md5("111111");
        MyWalletActivity wallet = wallet(user);
        TestBackend.click(wallet.findViewById(R.id.btn_withdraw));
        // Without verified identity, withdrawing shows a dialog whose confirm opens
        // CertificationActivity.
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(texts(dialog.getWindow().getDecorView()).contains("您还没有实名认证，请先进行实名认证"));
        TestBackend.click(dialog.findViewById(R.id.tv_sure));
        assertEquals(CertificationActivity.class.getName(), shadowOf(wallet).getNextStartedActivity().getComponent().getClassName());

        // Built directly, the form is reached without the wallet's identity check.
        CashActivity cash = Robolectric.buildActivity(CashActivity.class).setup().get();
        int[] fields = {R.id.ed_acount, R.id.ed_name, R.id.ed_price};
        String[] checks = {"请输入账号", "请输入姓名", "请输入价格"}, values = {"zfb140032@example.com", "李四", "200"};
        // Each submit toasts about the first empty field, in the order account, name, price, and
        // the field is filled before the next try.
        for (int i = 0; i < 3; i++) {
            TestBackend.click(cash.findViewById(R.id.tv_commit));
            assertEquals(checks[i], ShadowToast.getTextOfLatestToast());
            ((EditText) cash.findViewById(fields[i])).setText(values[i]);
        }
        TestBackend.click(cash.findViewById(R.id.tv_commit));
        // A wrong password is refused with a toast before any balance check.
        password("222222");
        toast("支付密码错误");
        ((EditText) cash.findViewById(R.id.ed_price)).setText("5000");
        TestBackend.click(cash.findViewById(R.id.tv_commit));
        password("111111");
        // 5000 exceeds the balance of 1000, so the right password still gets 余额不足.
        toast("余额不足");
        // A refused withdrawal leaves the balance at 1000 and keeps the form open.
        assertEquals(List.of(1000.0, false), List.of(user.balance, cash.isFinishing()));
    }
}
