package com.obmelio.jiutuche.mine;

import static com.obmelio.jiutuche.TestBackend.texts;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.os.Environment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;

import com.cytador.base.HttpTikTActivity;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.obmelio.jiutuche.R;
import com.obmelio.jiutuche.TestBackend;
import com.obmelio.jiutuche.home.ProductDetailActivity;
import com.obmelio.jiutuche.login.LoginActivity;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.bean.SHARE_MEDIA;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import backend.Backend;
import backend.Store;

@RunWith(RobolectricTestRunner.class)
public class MineScreensTest {
    private Store store;
    private final List<JsonObject> extra = new ArrayList<>();

    @Before
    public void setUp() throws Exception {
        store = TestBackend.start().store;
    }

    @After
    public void tearDown() {
        synchronized (store) {
            extra.forEach(p -> store.list("Products").remove(p));
        }
    }

    private static void toast(String text) throws Exception {
        TestBackend.await(() -> text.equals(ShadowToast.getTextOfLatestToast()));
        ShadowToast.reset();
    }

    /** J32: the QR code of the invite link is shown, shared to friends and moments, saved to the album. */
    @Test
    public void showsSharesAndSavesTheQrCode() throws Exception {
        Store.User user = TestBackend.loggedIn("13800140021");
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
        QrCodeActivity qr = Robolectric.buildActivity(QrCodeActivity.class).setup().get();
        TestBackend.await(() -> qr.findViewById(R.id.btn_friend).isEnabled());
        String code = user.inviteCode, link = Backend.HOST + "/Share/Register?InviteCode=" + code;
        assertTrue(texts(qr.getWindow().getDecorView()).containsAll(List.of("创业码", "保存", "用户0021", "我的创业码：" + code)));
        assertNotNull(((ImageView) qr.findViewById(R.id.iv_qr_image)).getDrawable());
        assertEquals(400, qr.qrBitmap.getWidth());

        TestBackend.click(qr.findViewById(R.id.btn_friend));
        assertEquals("分享成功", ShadowToast.getTextOfLatestToast());
        TestBackend.click(qr.findViewById(R.id.btn_moments));
        List<ShareAction> shared = ShareAction.SHARED.subList(ShareAction.SHARED.size() - 2, ShareAction.SHARED.size());
        assertEquals(List.of(SHARE_MEDIA.WEIXIN, SHARE_MEDIA.WEIXIN_CIRCLE), List.of(shared.get(0).platform, shared.get(1).platform));
        assertEquals(List.of(link, "分享创业码", link), List.of(shared.get(0).targetUrl, shared.get(1).title, shared.get(1).targetUrl));

        TestBackend.click(qr.findViewById(R.id.tv_right2));
        assertEquals("没有安装SD卡", ShadowToast.getTextOfLatestToast());
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        TestBackend.click(qr.findViewById(R.id.tv_right2));
        assertEquals("保存在：jiutuche/" + code + ".jpg", ShadowToast.getTextOfLatestToast());
        assertTrue(new File(Environment.getExternalStorageDirectory(), "jiutuche/" + code + ".jpg").length() > 0);
        assertTrue(shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents().stream()
                .anyMatch(i -> Intent.ACTION_MEDIA_SCANNER_SCAN_FILE.equals(i.getAction())));
    }

    /** J33: feedback with title, content and contact is sent and kept. */
    @Test
    public void sendsFeedback() throws Exception {
        Store.User user = TestBackend.loggedIn("13800140022");
        SuggestActivity suggest = Robolectric.buildActivity(SuggestActivity.class).setup().get();
        assertEquals("投诉建议", texts(suggest.findViewById(R.id.tv_title)).get(0));
        ((EditText) suggest.findViewById(R.id.et_title)).setText("发货慢");
        ((EditText) suggest.findViewById(R.id.et_content)).setText("帐篷下单三天还没发货");
        ((EditText) suggest.findViewById(R.id.et_phone)).setText("13800140022");
        TestBackend.click(suggest.findViewById(R.id.btn_submit));
        toast("提交成功，感谢您的宝贵意见");
        assertTrue(suggest.isFinishing());
        JsonObject kept = user.feedback.get(0);
        assertEquals(List.of("发货慢", "帐篷下单三天还没发货", "13800140022"),
                List.of(kept.get("Title").getAsString(), kept.get("Content").getAsString(), kept.get("Contact").getAsString()));
    }

    /** Feedback's checks: empty title, empty content; an unknown token leads to the login. */
    @Test
    public void refusesFeedbackWithoutTitleContentOrLogin() throws Exception {
        TestBackend.start();
        RuntimeEnvironment.getApplication().getSharedPreferences(HttpTikTActivity.PREFS, Context.MODE_PRIVATE)
                .edit().putString("token", "expired").commit();
        SuggestActivity suggest = Robolectric.buildActivity(SuggestActivity.class).setup().get();
        TestBackend.click(suggest.findViewById(R.id.btn_submit));
        assertEquals("请输入标题", ShadowToast.getTextOfLatestToast());
        ((EditText) suggest.findViewById(R.id.et_title)).setText("发货慢");
        TestBackend.click(suggest.findViewById(R.id.btn_submit));
        assertEquals("请输入您的宝贵意见", ShadowToast.getTextOfLatestToast());
        assertFalse(suggest.isFinishing());
        ((EditText) suggest.findViewById(R.id.et_content)).setText("没有发货");
        TestBackend.click(suggest.findViewById(R.id.btn_submit));
        TestBackend.await(suggest::isFinishing);
        assertEquals(LoginActivity.class.getName(), shadowOf(suggest).getNextStartedActivity().getComponent().getClassName());
    }

    private static List<String> names(RecyclerView list) {
        List<String> names = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getItemCount(); i++) {
            names.add(((MyCollectActivity) list.getContext()).adapter.bean.getResult().get(i).getName());
        }
        return names;
    }

    /** J34: favourites, 10 a page: load more at the end, manage mode removes one (the list starts again), open a product. */
    @Test
    public void listsManagesAndOpensFavourites() throws Exception {
        Store.User user = TestBackend.loggedIn("13800140023");
        JsonArray products = store.list("Products");
        List<String> expected = new ArrayList<>();
        synchronized (store) {
            for (int i = 0; i < 12; i++) { // more favourites than the catalogue has: copies named 收藏i
                JsonObject p = products.get(i % 6).getAsJsonObject().deepCopy();
                p.addProperty("ID", "fav140023-" + i);
                p.addProperty("Name", "收藏" + i);
                p.addProperty("Category", "none");
                p.addProperty("Recommend", false);
                products.add(p);
                extra.add(p);
                user.collections.add("fav140023-" + i);
                expected.add("收藏" + i);
            }
        }
        MyCollectActivity collect = Robolectric.buildActivity(MyCollectActivity.class).setup().get();
        RecyclerView list = collect.findViewById(R.id.recycle_view);
        TestBackend.await(() -> list.getAdapter() != null && list.getChildCount() > 0);
        assertEquals(expected.subList(0, 10), names(list));
        assertTrue(texts(list.getChildAt(0)).containsAll(List.of("收藏0", "￥" + products.get(0).getAsJsonObject().get("Price").getAsDouble())));

        list.scrollBy(0, 100000);
        TestBackend.await(() -> list.getAdapter().getItemCount() == 12);
        assertEquals(expected, names(list));
        list.scrollBy(0, 100000);
        TestBackend.await(() -> "已加载全部".equals(ShadowToast.getTextOfLatestToast()));

        TestBackend.click(collect.findViewById(R.id.tv_right2));
        assertEquals("完成", texts(collect.findViewById(R.id.tv_right2)).get(0));
        list.scrollToPosition(0);
        TestBackend.await(() -> list.findViewHolderForAdapterPosition(0) != null);
        View first = list.findViewHolderForAdapterPosition(0).itemView;
        assertEquals(View.VISIBLE, first.findViewById(R.id.tv_del).getVisibility());
        TestBackend.click(first.findViewById(R.id.tv_del));
        TestBackend.await(() -> !names(list).contains("收藏0"));
        assertEquals(expected.subList(1, 11), names(list));
        assertFalse(user.collections.contains("fav140023-0"));

        TestBackend.click(collect.findViewById(R.id.tv_right2));
        assertEquals("管理", texts(collect.findViewById(R.id.tv_right2)).get(0));
        TestBackend.await(() -> list.findViewHolderForAdapterPosition(1) != null);
        TestBackend.click(list.findViewHolderForAdapterPosition(1).itemView);
        Intent next = shadowOf(collect).getNextStartedActivity();
        assertEquals(ProductDetailActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("fav140023-2", next.getStringExtra("id"));
    }
}
