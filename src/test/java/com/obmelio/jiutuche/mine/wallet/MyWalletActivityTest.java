package com.obmelio.jiutuche.mine.wallet;

import static com.obmelio.jiutuche.TestBackend.texts;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.SystemClock;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.cytador.base.HttpTikTActivity;
import com.cytador.tools.MD5;
import com.obmelio.jiutuche.MainActivity;
import com.obmelio.jiutuche.R;
import com.obmelio.jiutuche.TestBackend;
import com.obmelio.jiutuche.mine.CertificationActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

import backend.Store;

@RunWith(RobolectricTestRunner.class)
public class MyWalletActivityTest {

    private static <T extends Activity> T next(Activity from, Class<T> type) {
        Intent next = shadowOf(from).getNextStartedActivity();
        assertEquals(type.getName(), next.getComponent().getClassName());
        return Robolectric.buildActivity(type, next).setup().get();
    }

    private static String text(Activity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    private static void toast(String text) throws Exception {
        TestBackend.await(() -> text.equals(ShadowToast.getTextOfLatestToast()));
        ShadowToast.reset();
    }

    /** Types six digits into the latest pay password dialog and confirms. */
    private static void password(String digits) {
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.my_psw)).setText(digits);
        TestBackend.click(dialog.findViewById(R.id.tv_ok));
    }

    /** The wallet, opened from the Mine tab of the app (which keeps the identity flag the wallet's gate reads). */
    private static MyWalletActivity wallet(Store.User user) throws Exception {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        TestBackend.click(((ViewGroup) main.findViewById(R.id.tl_main)).getChildAt(3));
        TestBackend.await(() -> texts(main.getWindow().getDecorView()).contains(user.nickName));
        TestBackend.click(main.findViewById(R.id.btn_wallet));
        MyWalletActivity wallet = next(main, MyWalletActivity.class);
        TestBackend.await(() -> !text(wallet, R.id.tv_useful_money).isEmpty());
        return wallet;
    }

    private static void pull(View view) {
        long t = SystemClock.uptimeMillis();
        float[] ys = {10, 200, 600};
        int[] actions = {MotionEvent.ACTION_DOWN, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_UP};
        for (int i = 0; i < 3; i++) {
            view.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 50, actions[i], 100, ys[i], 0));
        }
    }

    private static List<String> rows(RecyclerView list) {
        List<String> rows = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            rows.add(String.join(" ", texts(list.getChildAt(i))));
        }
        return rows;
    }

    /** J36: the manager's balance and earnings; the details list; the earnings of one role, pulled to refresh. */
    @Test
    public void showsBalanceDetailsAndEarnings() throws Exception {
        Store store = TestBackend.start().store;
        Store.User manager = store.users.get("13900139000");
        store.tokens.put("token-pm1", manager);
        RuntimeEnvironment.getApplication().getSharedPreferences(HttpTikTActivity.PREFS, Context.MODE_PRIVATE)
                .edit().putString("token", "token-pm1").commit();
        String[][] lines = {{"订单支付", "-399"}, {"退款", "59.5"}};
        for (String[] l : lines) { // payments and refunds of the order jobs
            Store.WalletLine line = new Store.WalletLine();
            line.title = l[0];
            line.time = "2024-06-20 10:00:00";
            line.money = Double.parseDouble(l[1]);
            manager.wallet.add(line);
        }
        MyWalletActivity wallet = wallet(manager);
        assertEquals(List.of("项目经理老周", "420", "2680.5", "5", "153.5", "4.45"), List.of(text(wallet, R.id.tv_name),
                text(wallet, R.id.tv_clearing_money), text(wallet, R.id.tv_useful_money), text(wallet, R.id.tv_money1),
                text(wallet, R.id.tv_money2), text(wallet, R.id.tv_money3)));

        TestBackend.click(wallet.findViewById(R.id.ll_all_detail));
        WalletDetailActivity detail = next(wallet, WalletDetailActivity.class);
        RecyclerView details = detail.findViewById(R.id.recycle_view);
        TestBackend.await(() -> details.getChildCount() == 2);
        assertEquals(List.of("订单支付 2024-06-20 10:00:00 -399", "退款 2024-06-20 10:00:00 +59.5"), rows(details));

        TestBackend.click(wallet.findViewById(R.id.ll2));
        Intent intent = shadowOf(wallet).peekNextStartedActivity();
        assertEquals(1, intent.getIntExtra("type", -1));
        WalletEarningsActivity earnings = next(wallet, WalletEarningsActivity.class);
        RecyclerView list = earnings.findViewById(R.id.recycle_view);
        TestBackend.await(() -> list.getChildCount() > 0);
        assertEquals("项目经理收益", text(earnings, R.id.tv_title));
        assertEquals("¥153.5", text(earnings, R.id.tv_2));
        assertEquals(View.VISIBLE, earnings.findViewById(R.id.ll2).getVisibility());
        assertEquals(View.INVISIBLE, earnings.findViewById(R.id.ll1).getVisibility());
        assertEquals(List.of("自驾帐篷3-4人", "订单号：", "o24061801", "2024-06-18 14:30:00", "订单金额：", "¥568", "收益：", "¥56.8"),
                texts(list.getChildAt(0)));
        assertTrue(rows(list).get(1).startsWith("户外折叠桌椅套装 订单号： o24061103"));

        SwipeRefreshLayout swipe = earnings.findViewById(R.id.swipe_refresh_layout);
        pull(swipe);
        assertTrue(swipe.isRefreshing());
        TestBackend.await(() -> !swipe.isRefreshing());
        assertEquals(5, list.getAdapter().getItemCount());
    }

    /** J37: a verified user withdraws: fee note, account, name, amount; sets the pay password first, then pays with it. */
    @Test
    public void withdrawsAfterSettingThePayPassword() throws Exception {
        Store.User user = TestBackend.loggedIn("13800140031");
        user.verifiedIdentity = true; // J31 done
        MyWalletActivity wallet = wallet(user);
        assertEquals("1000", text(wallet, R.id.tv_useful_money));
        TestBackend.click(wallet.findViewById(R.id.btn_withdraw));
        CashActivity cash = next(wallet, CashActivity.class);
        TestBackend.await(() -> !text(cash, R.id.tv_message).isEmpty());
        assertEquals("提现手续费0.6%，从提现金额中扣除，1-3个工作日到账", text(cash, R.id.tv_message));
        ((EditText) cash.findViewById(R.id.ed_acount)).setText("zfb140031@example.com");
        ((EditText) cash.findViewById(R.id.ed_name)).setText("张三");
        ((EditText) cash.findViewById(R.id.ed_price)).setText("200");
        TestBackend.click(cash.findViewById(R.id.tv_commit));
        password("123456");
        toast("设置完成");
        assertEquals("支付", ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.tv_dialog_title)).getText().toString());
        password("123456");
        toast("提现成功");
        assertTrue(cash.isFinishing());
        assertEquals(MD5.Md5("123456"), user.payPassword);
        TestBackend.await(() -> "800".equals(text(wallet, R.id.tv_useful_money)));
        assertEquals("提现到zfb140031@example.com（手续费1.2元）", user.wallet.get(0).title);
        assertEquals(-200, user.wallet.get(0).money, 0);

        CashSuccessActivity done = next(cash, CashSuccessActivity.class);
        assertTrue(texts(done.getWindow().getDecorView()).containsAll(List.of("提现完成", "提现申请已提交")));
        TestBackend.click(done.findViewById(R.id.tv_next));
        assertTrue(done.isFinishing());
    }

    /** Withdrawal's gates: identity first, the form's checks, a wrong pay password, more than the balance; reset the password. */
    @Test
    public void refusesWithdrawalsItsGatesStop() throws Exception {
        Store store = TestBackend.start().store;
        Store.User user = TestBackend.loggedIn("13800140032");
        MyWalletActivity wallet = wallet(user);
        TestBackend.click(wallet.findViewById(R.id.btn_withdraw));
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(texts(dialog.getWindow().getDecorView()).contains("您还没有实名认证，请先进行实名认证"));
        TestBackend.click(dialog.findViewById(R.id.tv_sure));
        assertEquals(CertificationActivity.class.getName(), shadowOf(wallet).getNextStartedActivity().getComponent().getClassName());

        user.payPassword = MD5.Md5("111111");
        RuntimeEnvironment.getApplication().getSharedPreferences(HttpTikTActivity.PREFS, Context.MODE_PRIVATE)
                .edit().putBoolean("isPayPwd", true).commit(); // as the Mine tab keeps it
        CashActivity cash = Robolectric.buildActivity(CashActivity.class).setup().get();
        int[] fields = {R.id.ed_acount, R.id.ed_name, R.id.ed_price};
        String[] checks = {"请输入账号", "请输入姓名", "请输入价格"}, values = {"zfb140032@example.com", "李四", "200"};
        for (int i = 0; i < 3; i++) {
            TestBackend.click(cash.findViewById(R.id.tv_commit));
            assertEquals(checks[i], ShadowToast.getTextOfLatestToast());
            ((EditText) cash.findViewById(fields[i])).setText(values[i]);
        }
        TestBackend.click(cash.findViewById(R.id.tv_commit));
        password("222222");
        toast("支付密码错误");
        ((EditText) cash.findViewById(R.id.ed_price)).setText("5000");
        TestBackend.click(cash.findViewById(R.id.tv_commit));
        password("111111");
        toast("余额不足");
        assertFalse(cash.isFinishing());
        assertEquals(1000, user.balance, 0);
        assertTrue(user.wallet.isEmpty());

        TestBackend.click(cash.findViewById(R.id.tv_commit));
        TestBackend.click(ShadowDialog.getLatestDialog().findViewById(R.id.tv_forget_pass));
        Dialog forget = ShadowDialog.getLatestDialog();
        ((EditText) forget.findViewById(R.id.ed_phone)).setText(user.phone);
        TestBackend.click(forget.findViewById(R.id.tv_get_code));
        toast("发送成功");
        ((EditText) forget.findViewById(R.id.ed_code)).setText(store.codes.get(user.phone));
        password("333333");
        toast("修改成功");
        assertEquals(MD5.Md5("333333"), user.payPassword);
    }
}
