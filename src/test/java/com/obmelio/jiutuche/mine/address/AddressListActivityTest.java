/*
 * Robolectric tests of the address list and create screens, opened from the Mine tab or from
 * checkout, with the results checked in the backend Store. The h1200dp qualifier gives a tall
 * screen, because rows() and row() read only laid-out RecyclerView children. The list field is set
 * by each test or by openFromMine and is shared by the helpers. next waits for and consumes the
 * started intent.
 */
package com.obmelio.jiutuche.mine.address;

import static com.obmelio.jiutuche.TestBackend.texts;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static com.obmelio.jiutuche.home.CreateOrderActivityTest.address;
import static com.obmelio.jiutuche.shopcar.ShopCarFragmentTest.addToCart;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.obmelio.jiutuche.MainActivity;
import com.obmelio.jiutuche.R;
import com.obmelio.jiutuche.TestBackend;
import com.obmelio.jiutuche.home.CreateOrderActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

import backend.Store;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h1200dp")
public class AddressListActivityTest {
    private AddressListActivity list;

    private static Intent next(Activity from, Class<?> to) throws Exception {
        // Waits because the screen may start the next activity only after an asynchronous step.
        TestBackend.await(() -> shadowOf(from).peekNextStartedActivity() != null);
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(to.getName(), intent.getComponent().getClassName());
        return intent;
    }

    /** Opens 我的地址 from the Mine tab. */
    private ActivityController<AddressListActivity> openFromMine() throws Exception {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // The fourth tab, index 3, is the Mine tab.
        TestBackend.click(((ViewGroup) main.findViewById(R.id.tl_main)).getChildAt(3));
        TestBackend.click(main.findViewById(R.id.btn_address));
        ActivityController<AddressListActivity> controller = Robolectric.buildActivity(AddressListActivity.class,
                next(main, AddressListActivity.class)).setup();
        list = controller.get();
        return controller;
    }

    /** The rows' texts, in order. */
    private List<List<String>> rows() {
        ViewGroup rows = list.findViewById(R.id.recycle_view);
        List<List<String>> texts = new ArrayList<>();
        for (int i = 0; i < rows.getChildCount(); i++) {
            // Keeps the first four texts, which are name, phone, address and default label; a row
            // with fewer texts throws.
            texts.add(texts(rows.getChildAt(i)).subList(0, 4));
        }
        return texts;
    }

    /**
     * Searches only laid-out rows, so a row scrolled off screen is not found.
     */
    private View row(String name) {
        ViewGroup rows = list.findViewById(R.id.recycle_view);
        for (int i = 0; i < rows.getChildCount(); i++) {
            if (texts(rows.getChildAt(i)).contains(name)) {
                return rows.getChildAt(i);
            }
        }
        throw new AssertionError("no row " + name);
    }

    /** Fills the create screen the list opened and saves; answers the screen's title. */
    private String save(String name, String phone, String address) throws Exception {
        AddressCreateActivity create = Robolectric.buildActivity(AddressCreateActivity.class,
                next(list, AddressCreateActivity.class)).setup().get();
        ((EditText) create.findViewById(R.id.et_name)).setText(name);
        ((EditText) create.findViewById(R.id.et_phone)).setText(phone);
        ((EditText) create.findViewById(R.id.et_address)).setText(address);
        // The reset makes showedToast check only toasts from this save.
        ShadowToast.reset();
        TestBackend.click(create.findViewById(R.id.tv_save));
        TestBackend.await(() -> create.isFinishing());
        assertTrue(ShadowToast.showedToast("保存成功"));
        // The title tells the caller whether the screen was opened to add or to edit.
        return ((TextView) create.findViewById(R.id.tv_title)).getText().toString();
    }

    private void awaitRows(List<List<String>> rows) throws Exception {
        TestBackend.await(() -> rows().equals(rows));
    }

    /** J35: from the Mine tab: add (the first is the default), edit, set default, delete. */
    @Test
    public void addsEditsSetsDefaultAndDeletes() throws Exception {
        Store.User user = TestBackend.loggedIn("13800120021");
        ActivityController<AddressListActivity> first = openFromMine();
        assertEquals("我的地址", ((TextView) list.findViewById(R.id.tv_title)).getText().toString());
        TestBackend.click(list.findViewById(R.id.tv_right2));
        assertEquals("新增地址", save("张三", "13800120021", "北京市朝阳区建国路1号"));
        // The first address becomes the default.
        awaitRows(List.of(List.of("张三", "13800120021", "北京市朝阳区建国路1号", "默认地址")));
        TestBackend.click(list.findViewById(R.id.im_back));
        // The first list is destroyed before the tab reopens it.
        first.pause().stop().destroy();

        ActivityController<AddressListActivity> again = openFromMine();
        awaitRows(List.of(List.of("张三", "13800120021", "北京市朝阳区建国路1号", "默认地址")));
        TestBackend.click(list.findViewById(R.id.tv_right2));
        save("李四", "13800120022", "上海市浦东新区世纪大道2号");
        awaitRows(List.of(List.of("张三", "13800120021", "北京市朝阳区建国路1号", "默认地址"),
                List.of("李四", "13800120022", "上海市浦东新区世纪大道2号", "设为默认")));

        TestBackend.click(row("李四").findViewById(R.id.tv_edit));
        assertEquals("编辑地址", save("李四", "13800120023", "上海市徐汇区漕溪路3号"));
        awaitRows(List.of(List.of("张三", "13800120021", "北京市朝阳区建国路1号", "默认地址"),
                List.of("李四", "13800120023", "上海市徐汇区漕溪路3号", "设为默认")));

        // The new default moves to the top of the list.
        TestBackend.click(row("李四").findViewById(R.id.tv_default));
        awaitRows(List.of(List.of("李四", "13800120023", "上海市徐汇区漕溪路3号", "默认地址"),
                List.of("张三", "13800120021", "北京市朝阳区建国路1号", "设为默认")));

        TestBackend.click(row("张三").findViewById(R.id.tv_del));
        awaitRows(List.of(List.of("李四", "13800120023", "上海市徐汇区漕溪路3号", "默认地址")));
        // The Store holds only the remaining address.
        assertEquals(1, user.addresses.size());
        assertFalse(ShadowToast.showedToast("地址不存在")); // the list closed first answers no more events
        again.pause().stop().destroy();
    }

    /** J35: the create screen refuses empty fields and sends nothing. */
    @Test
    public void createRefusesEmptyFields() throws Exception {
        Store.User user = TestBackend.loggedIn("13800120023");
        ActivityController<AddressListActivity> controller = Robolectric.buildActivity(AddressListActivity.class).setup();
        list = controller.get();
        TestBackend.click(list.findViewById(R.id.tv_right2));
        AddressCreateActivity create = Robolectric.buildActivity(AddressCreateActivity.class,
                next(list, AddressCreateActivity.class)).setup().get();
        // With every field empty, saving is refused.
        TestBackend.click(create.findViewById(R.id.tv_save));
        assertEquals("请填写完整的地址信息", ShadowToast.getTextOfLatestToast());
        ((EditText) create.findViewById(R.id.et_name)).setText("吴九");
        ((EditText) create.findViewById(R.id.et_phone)).setText("13800120023");
        // The reset ensures the second refusal is a new toast.
        ShadowToast.reset();
        TestBackend.click(create.findViewById(R.id.tv_save));
        assertEquals("请填写完整的地址信息", ShadowToast.getTextOfLatestToast());
        assertFalse(create.isFinishing());
        // Nothing reached the backend.
        assertTrue(user.addresses.isEmpty());
        controller.pause().stop().destroy();
    }

    /** J35 / J17: picking for checkout past the first page picks the tapped address. */
    @Test
    public void picksForCheckoutPastTheFirstPage() throws Exception {
        Store.User user = TestBackend.loggedIn("13800120024");
        for (int i = 1; i <= 12; i++) {
            // Only the first address is created as the default.
            address(user, "收货人" + i, i == 1);
        }
        // A cart item is added first, so checkout has something to order.
        addToCart(user, "p1", "p1-a", 1);
        CreateOrderActivity checkout = Robolectric.buildActivity(CreateOrderActivity.class).setup().get();
        TextView name = checkout.findViewById(R.id.tv_name);
        // Checkout starts with the default address.
        TestBackend.await(() -> name.getText().toString().equals("收货人1"));
        TestBackend.click(checkout.findViewById(R.id.ll_address_you));
        ActivityController<AddressListActivity> pick = Robolectric.buildActivity(AddressListActivity.class,
                next(checkout, AddressListActivity.class)).setup();
        list = pick.get();
        RecyclerView rows = list.findViewById(R.id.recycle_view);
        // The first page holds 10 addresses.
        TestBackend.await(() -> rows.getAdapter() != null && rows.getAdapter().getItemCount() == 10);
        // Scrolling to the last row of the page loads the remaining two.
        rows.scrollToPosition(9);
        TestBackend.await(() -> rows.getAdapter().getItemCount() == 12);
        rows.scrollToPosition(11);
        TestBackend.await(() -> texts(rows).contains("收货人12"));
        TestBackend.click(row("收货人12"));
        // Tapping the row from the second page hands that address back to checkout, and the list
        // closes.
        TestBackend.await(() -> name.getText().toString().equals("收货人12"));
        assertTrue(list.isFinishing());
        pick.pause().stop().destroy();
    }
}
