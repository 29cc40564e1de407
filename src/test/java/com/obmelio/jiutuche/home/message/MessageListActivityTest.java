package com.obmelio.jiutuche.home.message;

import static com.obmelio.jiutuche.TestBackend.texts;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.webkit.WebView;
import android.widget.TextView;

import com.cytador.base.HttpTikTActivity;
import com.obmelio.jiutuche.MainActivity;
import com.obmelio.jiutuche.R;
import com.obmelio.jiutuche.TestBackend;
import com.obmelio.jiutuche.login.LoginActivity;
import com.obmelio.jiutuche.order.OrderInfoActivity;
import com.obmelio.jiutuche.order.TrackPackActivity;
import com.obmelio.jiutuche.rong.ConnectListActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

import java.util.List;

import backend.Store;
import io.rong.imkit.RongIM;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Message;
import io.rong.message.RichContentMessage;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h2000dp") // a tall screen: the whole list is laid out
public class MessageListActivityTest {

    /** An order of the user for one piece of the product, in the state the order screens leave it. */
    private void order(Store.User user, String id, String product, int type, String payTime) throws Exception {
        // The order goes into the store of the running backend.
        Store store = TestBackend.start().store;
        Store.Order order = new Store.Order();
        order.id = id;
        order.user = user;
        order.type = type;
        // Both times are the pay time, so the message times shown below equal it.
        order.createTime = payTime;
        order.payTime = payTime;
        Store.CartItem item = new Store.CartItem();
        item.product = store.find("Products", product);
        // The first spec of the product stands for the piece ordered.
        item.spec = item.product.getAsJsonArray("Specs").get(0).getAsJsonObject();
        order.items.add(item);
        // The same lock guards every change the tests make to the store.
        synchronized (store) {
            store.orders.add(order);
        }
    }

    private MessageListActivity open(Intent intent) throws Exception {
        MessageListActivity activity = Robolectric.buildActivity(MessageListActivity.class, intent).setup().get();
        // Waits for the first row, which comes only after the backend answers.
        TestBackend.await(() -> ((RecyclerView) activity.findViewById(R.id.message_list)).getChildCount() > 0);
        return activity;
    }

    private static void chat() {
        // Pushes a rich message from another user through RongIM as if it had arrived.
        RongIM.getInstance().receiveMessage(Message.obtain("u13800160002", Conversation.ConversationType.PRIVATE,
                RichContentMessage.obtain("在吗", "一起自驾去川西吗？", "", "")));
    }

    /** J14: from the home tab, the message center lists notices and order news newest first; chats show the unread count. */
    @Test
    public void showsMessagesAndTheChatsUnreadCount() throws Exception {
        Store.User user = TestBackend.loggedIn("13800160001");
        order(user, "o1600011", "p1", 1, "2024-05-02 09:00:00");
        order(user, "o1600012", "p3", 2, "2024-05-03 09:00:00");
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Received before the center exists; the count shown on opening must still include it.
        chat();
        TestBackend.click(main.findViewById(R.id.im_right));
        MessageListActivity activity = open(shadowOf(main).getNextStartedActivity());
        TextView sub = activity.findViewById(R.id.id_item_message_sub);
        assertEquals("[您收到了1条新消息]", sub.getText().toString()); // received before the center opened
        assertEquals("消息", ((TextView) activity.findViewById(R.id.tv_title)).getText().toString());
        // Rows give five texts each, the notice four: 5 + 5 + 5 + 4 = 19. The type 2 order yields
        // both a logistics and an order message, all newest first.
        assertEquals(List.of("物流消息", "卖家已发货", "户外折叠桌椅套装", "订单编号：o1600012", "2024-05-03 09:00:00",
                "订单消息", "¥268.00", "支付成功，等待卖家发货", "户外折叠桌椅套装", "2024-05-03 09:00:00",
                "订单消息", "¥399.00", "支付成功，等待卖家发货", "车载冰箱12L", "2024-05-02 09:00:00",
                "五一自驾季优惠开启", "五一自驾季优惠开启", "车载冰箱、帐篷等户外装备限时优惠，快来选购。", "2024-04-25 10:00:00"),
                texts(activity.findViewById(R.id.message_list)).subList(0, 19));

        chat();
        // The count rises while the center is open, without reopening it.
        TestBackend.await(() -> sub.getText().toString().equals("[您收到了2条新消息]"));
        // Opening the chats resets the shown count.
        TestBackend.click(activity.findViewById(R.id.id_item_message_layout));
        assertEquals("[暂无新消息]", sub.getText().toString());
        Intent chats = shadowOf(activity).getNextStartedActivity();
        // Resolved through the package manager, which also covers an intent that names no
        // component.
        assertEquals(ConnectListActivity.class.getName(), activity.getPackageManager().resolveActivity(chats, 0).activityInfo.name);
    }

    /** Each message type opens its screen for its notice or order; without a valid token the center opens LoginActivity; a center left stops listening. */
    @Test
    public void opensEachTypesTargetAndNeedsALogin() throws Exception {
        Store.User user = TestBackend.loggedIn("13800160003");
        order(user, "o1600031", "p5", 3, "2024-05-01 09:00:00");
        MessageListActivity activity = open(null);
        RecyclerView list = activity.findViewById(R.id.message_list);
        // A type 3 order yields the 交易消息 row first.
        assertEquals(List.of("交易消息", "行车记录仪", "交易成功，快去评价吧"), texts(list.getChildAt(0)).subList(0, 3));
        // The three rows of the one order, top to bottom; each passes its id as OrderID.
        String[] targets = {OrderInfoActivity.class.getName(), TrackPackActivity.class.getName(), OrderInfoActivity.class.getName()};
        for (int i = 0; i < 3; i++) {
            TestBackend.click(list.getChildAt(i));
            Intent next = shadowOf(activity).getNextStartedActivity();
            assertEquals(targets[i], next.getComponent().getClassName());
            assertEquals("o1600031", next.getStringExtra("OrderID"));
        }
        // Row 3 is the seeded notice, shown in MessageWebActivity.
        TestBackend.click(list.getChildAt(3));
        Intent web = shadowOf(activity).getNextStartedActivity();
        assertEquals(MessageWebActivity.class.getName(), web.getComponent().getClassName());
        MessageWebActivity page = Robolectric.buildActivity(MessageWebActivity.class, web).setup().get();
        assertEquals("五一自驾季优惠开启", ((TextView) page.findViewById(R.id.tv_title)).getText().toString());
        String url = shadowOf((WebView) page.findViewById(R.id.message_web)).getLastLoadedUrl();
        assertEquals("http://api.shop.example/uploads/notices/n1.html", url);

        // A token the backend does not know.
        activity.getSharedPreferences(HttpTikTActivity.PREFS, Context.MODE_PRIVATE).edit().putString("token", "stale").commit();
        ActivityController<MessageListActivity> controller = Robolectric.buildActivity(MessageListActivity.class).setup();
        MessageListActivity stale = controller.get();
        TestBackend.await(() -> shadowOf(stale).peekNextStartedActivity() != null);
        assertEquals(LoginActivity.class.getName(), shadowOf(stale).getNextStartedActivity().getComponent().getClassName());
        controller.pause().stop().destroy(); // left: only the first center still waits for the chat count
        // The first center is still alive; the destroyed one must have unregistered its rongCount
        // receiver, leaving exactly one.
        assertEquals(1, shadowOf(stale.getApplication()).getRegisteredReceivers().stream().filter(r -> r.intentFilter.hasAction("rongCount")).count());
    }
}
