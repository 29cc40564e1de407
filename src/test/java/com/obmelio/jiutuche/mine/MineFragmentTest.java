package com.obmelio.jiutuche.mine;

import static com.obmelio.jiutuche.TestBackend.texts;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Environment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.cytador.base.HttpTikTActivity;
import com.obmelio.jiutuche.MainActivity;
import com.obmelio.jiutuche.R;
import com.obmelio.jiutuche.TestBackend;
import com.obmelio.jiutuche.login.LoginActivity;
import com.obmelio.jiutuche.mine.address.AddressListActivity;
import com.obmelio.jiutuche.mine.manage.MarketActivity;
import com.obmelio.jiutuche.mine.wallet.MyWalletActivity;
import com.obmelio.jiutuche.order.OrderActivity;
import com.obmelio.jiutuche.order.RefundActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.util.List;

import backend.Store;

@RunWith(RobolectricTestRunner.class)
public class MineFragmentTest {
    private MainActivity main;

    /** Opens the 我的 tab of the app as the logged-in user and waits for its profile. */
    private View mineTab(Store.User user) throws Exception {
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
        TestBackend.click(((ViewGroup) main.findViewById(R.id.tl_main)).getChildAt(3));
        View screen = main.getWindow().getDecorView();
        TestBackend.await(() -> texts(screen).contains(user.nickName));
        return screen;
    }

    private Intent open(int id) {
        TestBackend.click(main.findViewById(id));
        return shadowOf(main).getNextStartedActivity();
    }

    private static void order(Store store, Store.User user, int type, int refund) {
        Store.Order order = new Store.Order();
        order.user = user;
        order.type = type;
        Store.Refund r = new Store.Refund();
        r.order = order;
        r.status = refund;
        synchronized (store) {
            store.orders.add(order);
            if (refund > 0) {
                store.refunds.add(r);
            }
        }
    }

    /** J28: profile and badges; each entry opens its screen; clear cache; call customer service. */
    @Test
    public void showsTheProfileAndOpensEveryEntry() throws Exception {
        Store store = TestBackend.start().store;
        Store.User user = TestBackend.loggedIn("13800140001");
        order(store, user, 0, 0);
        order(store, user, 1, 0);
        order(store, user, 1, 0);
        order(store, user, 2, 1);
        order(store, user, 4, 2);
        View screen = mineTab(user);
        assertTrue(texts(screen).containsAll(List.of("个人", "用户0001", "待付款", "待发货")));
        int[] badges = {R.id.num1, R.id.num2, R.id.num3, R.id.num4, R.id.num5};
        String[] shown = {"1", "2", "1", null, "1"}; // 待评价 none; a refund under way, a finished one
        for (int i = 0; i < badges.length; i++) {
            TextView badge = main.findViewById(badges[i]);
            assertEquals(shown[i] == null ? View.INVISIBLE : View.VISIBLE, badge.getVisibility());
            assertEquals(shown[i] == null ? "" : shown[i], badge.getText().toString());
        }

        int[] orders = {R.id.ll_all_order, R.id.btn_wait_pay, R.id.btn_wait_fa, R.id.btn_wait_shou, R.id.btn_wait_eva};
        for (int i = 0; i < orders.length; i++) {
            Intent next = open(orders[i]);
            assertEquals(OrderActivity.class.getName(), next.getComponent().getClassName());
            assertEquals(i, next.getIntExtra("position", -1));
        }
        int[] entries = {R.id.btn_wait_back, R.id.btn_wallet, R.id.btn_collect, R.id.btn_address, R.id.btn_code,
                R.id.btn_project, R.id.btn_market, R.id.btn_suggest, R.id.btn_about, R.id.btn_account, R.id.iv_image};
        Class<?>[] screens = {RefundActivity.class, MyWalletActivity.class, MyCollectActivity.class, AddressListActivity.class,
                QrCodeActivity.class, NotProjectManagerActivity.class, MarketActivity.class, SuggestActivity.class,
                AboutActivity.class, AccountActivity.class, AccountActivity.class};
        for (int i = 0; i < entries.length; i++) {
            assertEquals(screens[i].getName(), open(entries[i]).getComponent().getClassName());
        }

        File cache = new File(Environment.getExternalStorageDirectory(), "myImage");
        cache.mkdirs();
        Files.write(new File(cache, "a.jpg").toPath(), new byte[2048]);
        TestBackend.click(main.findViewById(R.id.btn_cache));
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals("将清除2.00KB缓存文件", ((TextView) dialog.findViewById(R.id.tv_content)).getText().toString());
        TestBackend.click(dialog.findViewById(R.id.tv_sure));
        assertEquals("已清除", ShadowToast.getTextOfLatestToast());
        assertEquals(0, cache.list().length);

        TestBackend.click(main.findViewById(R.id.btn_service));
        dialog = ShadowDialog.getLatestDialog();
        assertEquals(List.of("联系客服", "400-800-1234", "取消", "确定"), texts(dialog.getWindow().getDecorView()));
        TestBackend.click(dialog.findViewById(R.id.tv_sure));
        Intent call = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, call.getAction());
        assertEquals("tel:400-800-1234", call.getDataString());
    }

    /** J04: log out from the account screen: the token is gone and the app asks to log in again. */
    @Test
    public void logsOut() throws Exception {
        Store.User user = TestBackend.loggedIn("13800140002");
        mineTab(user);
        AccountActivity account = Robolectric.buildActivity(AccountActivity.class, open(R.id.btn_account)).setup().get();
        TestBackend.click(account.findViewById(R.id.btn_login_out));
        assertTrue(account.isFinishing());
        assertEquals("", main.getSharedPreferences(HttpTikTActivity.PREFS, Context.MODE_PRIVATE).getString("token", ""));
        assertEquals(LoginActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        assertTrue(main.isFinishing());
    }

    /** J39: About, and the not-a-manager page the projects entry opens for an ordinary user. */
    @Test
    public void showsAboutAndNotAManager() throws Exception {
        mineTab(TestBackend.loggedIn("13800140003"));
        AboutActivity about = Robolectric.buildActivity(AboutActivity.class, open(R.id.btn_about)).setup().get();
        assertEquals(List.of("关于我们", "久途车"), texts(about.getWindow().getDecorView()));
        TestBackend.click(about.findViewById(R.id.im_back));
        assertTrue(about.isFinishing());

        NotProjectManagerActivity not = Robolectric.buildActivity(NotProjectManagerActivity.class, open(R.id.btn_project)).setup().get();
        assertTrue(texts(not.getWindow().getDecorView()).containsAll(List.of("项目管理", "您还不是项目经理")));
        assertFalse(not.isFinishing());
    }
}
