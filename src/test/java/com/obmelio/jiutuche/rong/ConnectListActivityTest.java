package com.obmelio.jiutuche.rong;

import static com.obmelio.jiutuche.TestBackend.texts;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.obmelio.jiutuche.R;
import com.obmelio.jiutuche.TestBackend;
import com.obmelio.jiutuche.home.ProductDetailActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.List;

import backend.Store;
import io.rong.imkit.RongIM;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Message;
import io.rong.message.RichContentMessage;

/**
 * The 3000dp-tall screen lets every conversation and message be laid out as a child view, which
 * row() relies on.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h3000dp")
public class ConnectListActivityTest {

    /** A product card sent to a contact, as ProductDetailActivity sends it (J13). */
    private void card(String targetId, String name, String productId) {
        // The three trailing nulls leave push content, push data and the send callback unset. The
        // product id rides in the card's fourth field, and the end of the test expects it back as
        // the product intent's id extra.
        RongIM.getInstance().sendMessage(Message.obtain(targetId, Conversation.ConversationType.PRIVATE,
                RichContentMessage.obtain(name, "点击查看详情", "", productId)), null, null, null);
    }

    /**
     * Returns the child index of the first laid-out row whose texts contain the text.
     * performItemClick is then given that index as the item position, so this holds only while
     * every row is on screen from the top.
     */
    private int row(ListView list, String text) {
        for (int i = 0; i < list.getChildCount(); i++) {
            if (texts(list.getChildAt(i)).contains(text)) {
                return i;
            }
        }
        // Lists every text on the list, so a failure shows what was shown instead.
        throw new AssertionError("no row " + text + " in " + texts(list));
    }

    /** J48: the conversations show the contacts' names; one opens its conversation, whose product card opens the product. */
    @Test
    public void listsConversationsAndOpensOne() throws Exception {
        Store.User friend = TestBackend.loggedIn("13800160012");
        Store.User nameless = TestBackend.loggedIn("13800160013");
        Store.User faceless = TestBackend.loggedIn("13800160014");
        nameless.nickName = null; // contacts with no name or no avatar
        faceless.image = null;
        // Logged in after the three contacts, so the cards below are sent by this user to them and
        // to the two kf- ids.
        TestBackend.loggedIn("13800160011");
        card("kf-s1", "车载冰箱12L", "p1");
        card(friend.id, "户外折叠桌椅套装", "p3");
        card("kf-gone", "旅行收纳箱", "p6");
        card(nameless.id, "车载吸尘器", "p2");
        card(faceless.id, "车顶行李架", "p4");
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("rong://com.obmelio.jiutuche/conversationlist"));
        ConnectListActivity activity = Robolectric.buildActivity(ConnectListActivity.class, intent).setup().get();
        View screen = activity.getWindow().getDecorView();
        // Each row reads title, newline, card name. faceless lost only its avatar, so its name
        // 用户0014 must still be the title. The rows load asynchronously, hence the wait.
        TestBackend.await(() -> texts(screen).containsAll(List.of("久途官方旗舰店\n车载冰箱12L", "用户0012\n户外折叠桌椅套装", "用户0014\n车顶行李架")));
        assertEquals("客服消息", ((TextView) activity.findViewById(R.id.tv_title)).getText().toString());
        assertTrue(texts(screen).containsAll(List.of("kf-gone\n旅行收纳箱", nameless.id + "\n车载吸尘器"))); // no such contact, no name: its id stays

        ListView list = (ListView) ((android.view.ViewGroup) activity.findViewById(R.id.id_messageFragment_viewpager)).getChildAt(0);
        shadowOf(list).performItemClick(row(list, "久途官方旗舰店\n车载冰箱12L"));
        // The chat intent is checked by what it resolves to through the manifest, not by
        // getComponent as the product intent below is.
        Intent chat = shadowOf(activity).getNextStartedActivity();
        assertEquals(RongConnectActivity.class.getName(), activity.getPackageManager().resolveActivity(chat, 0).activityInfo.name);
        RongConnectActivity conversation = Robolectric.buildActivity(RongConnectActivity.class, chat).setup().get();
        assertEquals("久途官方旗舰店", ((TextView) conversation.findViewById(R.id.tv_title)).getText().toString());
        ListView messages = conversation.findViewById(R.id.conversation);
        // Messages load after setup, so the click waits until at least one row exists.
        TestBackend.await(() -> messages.getChildCount() > 0);
        shadowOf(messages).performItemClick(row(messages, "车载冰箱12L\n点击查看详情"));
        Intent product = shadowOf(conversation).getNextStartedActivity();
        assertEquals(ProductDetailActivity.class.getName(), product.getComponent().getClassName());
        assertEquals("p1", product.getStringExtra("id"));
    }
}
