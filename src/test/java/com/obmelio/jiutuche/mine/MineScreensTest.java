/*
 * Robolectric tests that drive the account, profile-change, identity, QR code, feedback and
 * favourites screens against the in-process TestBackend, then check its Store after each action.
 * setUp starts the backend and grants camera and storage permissions up front for the photo flows.
 * Helpers wrap the repeated steps: photo answers an action sheet with a fake camera or album
 * result, sure fills and confirms a ChangeMsgActivity, toast waits for a message and then clears
 * it, and uploaded checks that an uploaded photo arrived as a JPEG.
 */
package com.obmelio.jiutuche.mine;

import static com.obmelio.jiutuche.TestBackend.texts;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.*;
import android.content.*;
import android.net.*;
import android.os.*;
import android.provider.*;
import android.view.*;
import android.support.v7.widget.RecyclerView;
import android.widget.*;

import com.cytador.base.HttpTikTActivity;
import com.cytador.selectphotos.SelectPhotosActivity;
import com.cytador.tools.MD5;
import com.obmelio.jiutuche.R;
import com.obmelio.jiutuche.TestBackend;
import com.obmelio.jiutuche.home.ProductDetailActivity;
import com.obmelio.jiutuche.login.LoginActivity;
import com.google.gson.JsonObject;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.bean.SHARE_MEDIA;

import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.*;

import java.io.*;
import java.nio.file.*;
import java.util.*;
import java.util.stream.Collectors;

import backend.Backend;
import backend.Store;

@RunWith(RobolectricTestRunner.class)
public class MineScreensTest {
    private Store store;

    @Before
    public void setUp() throws Exception {
        // Each test starts the backend here; the Store is kept for uploaded() and for the
        // favourites test, which edits its product list.
        store = TestBackend.start().store;
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.READ_EXTERNAL_STORAGE);
    }

    /**
     * Casts to TextView, so an id whose view is not a TextView fails with ClassCastException.
     */
    private static String text(Activity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    /**
     * Dialog and Activity both have findViewById but share no type that declares it, so the screen
     * is tested and cast; anything else fails the Activity cast.
     */
    private static void type(Object screen, int id, String text) {
        EditText field = screen instanceof Dialog ? ((Dialog) screen).findViewById(id) : ((Activity) screen).findViewById(id);
        field.setText(text);
    }

    /**
     * Resetting after the match means a repeated message, such as 修改成功 shown three times in
     * changesTheAvatar, must be shown again rather than matching the old toast.
     */
    private static void toast(String text) throws Exception {
        TestBackend.await(() -> text.equals(ShadowToast.getTextOfLatestToast()));
        ShadowToast.reset();
    }

    /**
     * getNextStartedActivity consumes the intent, so each call sees only what this tap started.
     */
    private static ChangeMsgActivity change(Activity account, int row) {
        TestBackend.click(account.findViewById(row));
        Intent next = shadowOf(account).getNextStartedActivity();
        return Robolectric.buildActivity(ChangeMsgActivity.class, next).setup().get();
    }

    /**
     * Opens the change screen directly, without the account row. Tests use this after a row is
     * disabled to check that the backend itself refuses a second change; 0 is used for the
     * nickname and 2 for the promoter code.
     */
    private static ChangeMsgActivity change(int type) {
        return Robolectric.buildActivity(ChangeMsgActivity.class, new Intent().putExtra("type", type).putExtra("title", "")).setup().get();
    }

    /**
     * Every ChangeMsgActivity field in these tests, including the promoter code, is typed into
     * et_name.
     */
    private static void sure(Activity screen, String text) {
        type(screen, R.id.et_name, text);
        TestBackend.click(screen.findViewById(R.id.tv_sure));
    }

    /**
     * Depth-first search that returns the first TextView whose text equals the given text, or null
     * when nothing matches; the loop stops as soon as a child finds it.
     */
    private static View withText(View view, String text) {
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) {
            return view;
        }
        View found = null;
        for (int i = 0; found == null && view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            found = withText(((ViewGroup) view).getChildAt(i), text);
        }
        return found;
    }

    /** Taps the row, then in its action sheet takes a photo or picks one from the album. */
    private static void photo(Activity activity, int row, String how) throws Exception {
        TestBackend.click(activity.findViewById(row));
        // The action sheet is the latest dialog, and its option is found by its label.
        TestBackend.click(withText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), how));
        Intent request = shadowOf(activity).getNextStartedActivityForResult().intent;
        // Camera branch: three bytes are written to the file the screen asked the camera to fill,
        // and RESULT_OK comes back with no data. Since uploaded() later expects a JPEG header, the
        // stored upload must come from the screen's own processing, not from these raw bytes.
        if ("拍照".equals(how)) {
            assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, request.getAction());
            Files.write(new File(((Uri) request.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath()).toPath(), new byte[]{1, 2, 3});
            shadowOf(activity).receiveResult(request, Activity.RESULT_OK, null);
        } else {
            assertEquals(SelectPhotosActivity.class.getName(), request.getComponent().getClassName());
            File picked = File.createTempFile("album", ".jpg");
            Files.write(picked.toPath(), new byte[]{1, 2, 3});
            // Album branch: the result code is SelectPhotosActivity.REQ_Photos, and pic_list holds
            // one path, the temp file just written.
            shadowOf(activity).receiveResult(request, SelectPhotosActivity.REQ_Photos, new Intent().putExtra("pic_list", new String[]{picked.getPath()}));
        }
    }

    /** The URL or path serves a photo the screen compressed (a JPEG). */
    private void uploaded(String url) {
        // Removing Backend.HOST lets a full URL or a bare path find the same key in store.uploads;
        // a missing key fails with a NullPointerException at jpeg[0].
        byte[] jpeg = store.uploads.get(url.replace(Backend.HOST, ""));
        // 0xFF 0xD8 is the JPEG start-of-image marker.
        assertEquals(List.of((byte) 0xFF, (byte) 0xD8), List.of(jpeg[0], jpeg[1]));
    }

    /** J29: the account's info; a new avatar from the camera, then the album, uploaded. */
    @Test
    public void changesTheAvatar() throws Exception {
        Store.User user = TestBackend.loggedIn("13800140011");
        // The controller is kept so the screen can be recreated later in the test.
        ActivityController<AccountActivity> screen = Robolectric.buildActivity(AccountActivity.class).setup();
        AccountActivity account = screen.get();
        // Waits for the account info to load before reading other texts.
        TestBackend.await(() -> text(account, R.id.tv_name).equals(user.nickName));
        assertTrue(texts(account.getWindow().getDecorView()).containsAll(List.of("帐号管理", "用户0011", "设置支付密码", "退出登录")));

        photo(account, R.id.ll_image, "拍照");
        toast("修改成功");
        uploaded(user.image);
        // The first URL is kept to show that the album upload replaced it with a different one.
        String first = user.image;
        photo(account, R.id.ll_image, "从手机相册选择");
        toast("修改成功");
        assertNotEquals(first, user.image);
        uploaded(user.image);

        // the system recreates the screen while the camera is in front
        TestBackend.click(account.findViewById(R.id.ll_image));
        TestBackend.click(withText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "拍照"));
        // The request code is kept, because the result is delivered by hand to the recreated
        // instance.
        ShadowActivity.IntentForResult request = shadowOf(account).getNextStartedActivityForResult();
        Files.write(new File(((Uri) request.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath()).toPath(), new byte[]{1, 2, 3});
        // The new instance gets null data, so it can upload only if the camera output path
        // outlived the recreation.
        shadowOf(screen.recreate().get()).callOnActivityResult(request.requestCode, Activity.RESULT_OK, null);
        toast("修改成功");
        uploaded(user.image);
    }

    /** J30 and its checks: nickname and promoter (once each), set the pay password, change it with an SMS code. */
    @Test
    public void changesNamePromoterAndPayPasswordOnce() throws Exception {
        List<String> log = TestBackend.start().log;
        // Clearing means the later contains checks look only at requests made after this point.
        log.clear();
        // A second user with a known invite code acts as the promoter to bind.
        TestBackend.loggedIn("13800140012").inviteCode = "JT140012";
        Store.User user = TestBackend.loggedIn("13800140013");
        AccountActivity account = Robolectric.buildActivity(AccountActivity.class).setup().get();
        TestBackend.await(() -> text(account, R.id.tv_name).equals(user.nickName));

        ChangeMsgActivity name = change(account, R.id.ll_name);
        sure(name, "");
        // The toast is read without waiting, so an empty field is refused at once.
        assertEquals("请输入会员名", ShadowToast.getTextOfLatestToast());
        sure(name, "自驾老王");
        toast("修改成功");
        assertTrue(name.isFinishing());
        assertEquals("自驾老王", text(account, R.id.tv_name));
        // The name row is disabled after one successful change.
        assertFalse(account.findViewById(R.id.ll_name).isEnabled());
        sure(change(0), "第二次");
        toast("会员名只能修改一次");

        ChangeMsgActivity code = change(account, R.id.ll_code);
        assertTrue(texts(code.getWindow().getDecorView()).containsAll(List.of("推广人创业码", "推广人创业码：")));
        sure(code, "");
        assertEquals("请输入创业码", ShadowToast.getTextOfLatestToast());
        sure(code, "JT000000");
        // An unknown code is refused by the backend.
        toast("创业码不存在");
        sure(code, "JT140012");
        toast("绑定成功");
        assertTrue(code.isFinishing());
        sure(change(2), "JT140012");
        toast("已绑定推广人");
        // The promoter is compared with the Store's own record for the other phone.
        assertEquals(List.of("自驾老王", store.users.get("13800140012")), List.of(user.nickName, user.promoter));

        TestBackend.click(account.findViewById(R.id.ll_set_pwd));
        Dialog dialog = ShadowDialog.getLatestDialog();
        type(dialog, R.id.my_psw, "123");
        TestBackend.click(dialog.findViewById(R.id.tv_ok));
        // Three digits are refused; the pay password must have six.
        assertEquals("请输入六位密码", ShadowToast.getTextOfLatestToast());
        type(dialog, R.id.my_psw, "123456");
        TestBackend.click(dialog.findViewById(R.id.tv_ok));
        toast("设置成功");
        assertTrue(log.contains("https://api.shop.example/api/User/SetPayPassword")); // the password in the body, not the URL
        // After setting, the set row hides and the change row shows.
        assertEquals(List.of(View.GONE, View.VISIBLE), List.of(account.findViewById(R.id.ll_set_pwd).getVisibility(), account.findViewById(R.id.ll_pwd).getVisibility()));

        ChangeMsgActivity pwd = change(account, R.id.ll_pwd);
        assertEquals("修改支付密码", text(pwd, R.id.tv_title));
        TestBackend.click(pwd.findViewById(R.id.tv_sure));
        // Checks run in order: code first, then password, and only then does the backend verify
        // the code.
        assertEquals("请输入验证码", ShadowToast.getTextOfLatestToast());
        type(pwd, R.id.et_pwd_code, "000000");
        TestBackend.click(pwd.findViewById(R.id.tv_sure));
        assertEquals("请输入密码", ShadowToast.getTextOfLatestToast());
        type(pwd, R.id.my_psw, "654321");
        TestBackend.click(pwd.findViewById(R.id.tv_sure));
        toast("验证码错误");
        // A wrong code leaves the stored MD5 of the first password unchanged.
        assertEquals(MD5.Md5("123456"), user.payPassword);
        TestBackend.click(pwd.findViewById(R.id.btn_pwd_code));
        toast("验证码已发送");
        // The code the backend sent is read from store.codes by the user's phone.
        type(pwd, R.id.et_pwd_code, store.codes.get(user.phone));
        TestBackend.click(pwd.findViewById(R.id.tv_sure));
        toast("修改成功");
        assertTrue(pwd.isFinishing());
        // The new password is stored as MD5.Md5 of its digits.
        assertEquals(MD5.Md5("654321"), user.payPassword);
        assertTrue(log.contains("https://api.shop.example/api/User/ChangePayPassword"));
    }

    /** J31: two ID photos uploaded; nothing is recognised, the user types name and number. */
    @Test
    public void verifiesTheIdentity() throws Exception {
        Store.User user = TestBackend.loggedIn("13800140016");
        CertificationActivity cert = Robolectric.buildActivity(CertificationActivity.class).setup().get();
        // Submitting before any photo asks for the front side first.
        TestBackend.click(cert.findViewById(R.id.btn_submit));
        assertEquals("请重新选择身份证正面", ShadowToast.getTextOfLatestToast());
        photo(cert, R.id.id_card_positive, "从手机相册选择");
        // The upload runs asynchronously; the test waits for the screen's face path to be set.
        TestBackend.await(() -> !cert.face.isEmpty());
        TestBackend.click(cert.findViewById(R.id.btn_submit));
        assertEquals("请重新选择身份证背面", ShadowToast.getTextOfLatestToast());
        photo(cert, R.id.id_card_back, "拍照");
        TestBackend.await(() -> !cert.back.isEmpty());
        uploaded(cert.face);
        uploaded(cert.back);

        TestBackend.click(cert.findViewById(R.id.btn_submit));
        Intent next = shadowOf(cert).getNextStartedActivity();
        // The next screen receives both uploaded paths as extras.
        assertEquals(List.of(cert.face, cert.back), List.of(next.getStringExtra("face"), next.getStringExtra("back")));
        SureIDCardActivity sure = Robolectric.buildActivity(SureIDCardActivity.class, next).setup().get();
        // bean is set once the next screen has its data; the name and number fields stay empty
        // because nothing was recognised.
        TestBackend.await(() -> sure.bean != null);
        assertEquals(List.of("确认信息", "", ""), List.of(text(sure, R.id.tv_title), text(sure, R.id.et_name), text(sure, R.id.et_code)));
        TestBackend.click(sure.findViewById(R.id.btn_finish));
        // Finishing with empty fields keeps the screen open.
        assertFalse(sure.isFinishing());
        type(sure, R.id.et_name, "李四");
        type(sure, R.id.et_code, "110101199001011234");
        TestBackend.click(sure.findViewById(R.id.btn_finish));
        toast("实名认证已提交");
        assertTrue(TestBackend.start().log.contains("https://api.shop.example/api/User/ConfirmIdentity")); // name and number in the body
        assertTrue(sure.isFinishing());
        // Submitting also closes the photo screen behind it.
        assertTrue(cert.isFinishing());
        assertTrue(user.verifiedIdentity);
        assertEquals(List.of("李四", "110101199001011234"), List.of(user.realName, user.idNumber));
    }

    /**
     * Reads the names from the adapter's data, so it covers loaded rows, not just the ones laid
     * out.
     */
    private static List<String> names(MyCollectActivity collect) {
        return collect.adapter.bean.getResult().stream().map(p -> p.getName()).collect(Collectors.toList());
    }

    /** J32: the invite link's QR code: shown, shared to friends and moments, saved. */
    @Test
    public void showsSharesAndSavesTheQrCode() throws Exception {
        Store.User user = TestBackend.loggedIn("13800140021");
        QrCodeActivity qr = Robolectric.buildActivity(QrCodeActivity.class).setup().get();
        // The friend button being enabled is the signal that the QR data has loaded.
        TestBackend.await(() -> qr.findViewById(R.id.btn_friend).isEnabled());
        String code = user.inviteCode, link = Backend.HOST + "/Share/Register?InviteCode=" + code;
        assertTrue(texts(qr.getWindow().getDecorView()).containsAll(List.of("创业码", "保存", "用户0021", "我的创业码：" + code)));
        assertNotNull(((ImageView) qr.findViewById(R.id.iv_qr_image)).getDrawable());

        TestBackend.click(qr.findViewById(R.id.btn_friend));
        assertEquals("分享成功", ShadowToast.getTextOfLatestToast());
        TestBackend.click(qr.findViewById(R.id.btn_moments));
        // The last two ShareAction records are the friend share, then the moments share.
        List<ShareAction> shared = ShareAction.SHARED.subList(ShareAction.SHARED.size() - 2, ShareAction.SHARED.size());
        assertEquals(List.of(SHARE_MEDIA.WEIXIN, link, "分享创业码", SHARE_MEDIA.WEIXIN_CIRCLE, link),
                List.of(shared.get(0).platform, shared.get(0).targetUrl, shared.get(1).title, shared.get(1).platform, shared.get(1).targetUrl));

        TestBackend.click(qr.findViewById(R.id.tv_right2));
        // External storage starts unmounted, so saving is refused.
        assertEquals("没有安装SD卡", ShadowToast.getTextOfLatestToast());
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        TestBackend.click(qr.findViewById(R.id.tv_right2));
        assertEquals("保存在：jiutuche/" + code + ".jpg", ShadowToast.getTextOfLatestToast());
        // The file is named after the invite code and must not be empty.
        assertTrue(new File(Environment.getExternalStorageDirectory(), "jiutuche/" + code + ".jpg").length() > 0);
        // A media-scanner broadcast makes the saved image visible to other apps.
        assertTrue(shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents().stream()
                .anyMatch(i -> Intent.ACTION_MEDIA_SCANNER_SCAN_FILE.equals(i.getAction())));
    }

    /** J33 and its checks: empty title, empty content; then sent and kept. */
    @Test
    public void sendsFeedbackAfterItsChecks() throws Exception {
        Store.User user = TestBackend.loggedIn("13800140022");
        SuggestActivity suggest = Robolectric.buildActivity(SuggestActivity.class).setup().get();
        // Submitting with empty fields gives the title message before the content one.
        assertEquals("投诉建议", texts(suggest.findViewById(R.id.tv_title)).get(0));
        TestBackend.click(suggest.findViewById(R.id.btn_submit));
        assertEquals("请输入标题", ShadowToast.getTextOfLatestToast());
        type(suggest, R.id.et_title, "发货慢");
        TestBackend.click(suggest.findViewById(R.id.btn_submit));
        assertEquals("请输入您的宝贵意见", ShadowToast.getTextOfLatestToast());
        type(suggest, R.id.et_content, "帐篷下单三天还没发货");
        type(suggest, R.id.et_phone, "13800140022");
        TestBackend.click(suggest.findViewById(R.id.btn_submit));
        // Submitting is asynchronous, so the success toast is awaited.
        TestBackend.await(() -> "提交成功，感谢您的宝贵意见".equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(suggest.isFinishing());
        // The first stored feedback holds the typed title, content and contact.
        JsonObject kept = user.feedback.get(0);
        assertEquals(List.of("发货慢", "帐篷下单三天还没发货", "13800140022"),
                List.of(kept.get("Title").getAsString(), kept.get("Content").getAsString(), kept.get("Contact").getAsString()));
    }

    /** Feedback with an unknown token: the app asks to log in. */
    @Test
    public void feedbackWithAnUnknownTokenAsksToLogIn() throws Exception {
        TestBackend.start();
        // A token the backend does not know is stored in the app's preferences before the screen
        // opens.
        RuntimeEnvironment.getApplication().getSharedPreferences(HttpTikTActivity.PREFS, Context.MODE_PRIVATE)
                .edit().putString("token", "expired").commit();
        SuggestActivity suggest = Robolectric.buildActivity(SuggestActivity.class).setup().get();
        type(suggest, R.id.et_title, "发货慢");
        type(suggest, R.id.et_content, "没有发货");
        TestBackend.click(suggest.findViewById(R.id.btn_submit));
        TestBackend.await(suggest::isFinishing);
        // After the refused request, the screen closes and opens the login screen.
        assertEquals(LoginActivity.class.getName(), shadowOf(suggest).getNextStartedActivity().getComponent().getClassName());
    }

    /** J34: 10 a page, load more; manage mode removes one (back to page 1); open a product. */
    @Test
    public void listsManagesAndOpensFavourites() throws Exception {
        Store.User user = TestBackend.loggedIn("13800140023");
        List<String> expected = new ArrayList<>();
        List<JsonObject> copies = new ArrayList<>();
        for (int i = 0; i < 12; i++) { // more favourites than the catalogue has: copies named 收藏i, for this test only
            // i % 6 cycles through the first six products, and deepCopy keeps the new ID and name
            // off the originals; for example i = 7 copies product 1 as fav-7, named 收藏7.
            JsonObject p = store.list("Products").get(i % 6).getAsJsonObject().deepCopy();
            p.addProperty("ID", "fav-" + i);
            p.addProperty("Name", "收藏" + i);
            copies.add(p);
            user.collections.add("fav-" + i);
            expected.add("收藏" + i);
        }
        // The copies are added after the loop, so store.list("Products").get(i % 6) always reads
        // an original.
        copies.forEach(store.list("Products")::add);
        // The finally block removes the copies even when an assertion fails, restoring the
        // catalogue.
        try {
            MyCollectActivity collect = Robolectric.buildActivity(MyCollectActivity.class).setup().get();
            RecyclerView list = collect.findViewById(R.id.recycle_view);
            TestBackend.await(() -> list.getChildCount() > 0);
            // The first page holds 10 favourites.
            assertEquals(expected.subList(0, 10), names(collect));
            assertEquals(List.of("收藏0", "￥" + copies.get(0).get("Price").getAsDouble()), texts(list.getChildAt(0)));
            // Scrolling far past the end loads the next page, which brings the total to 12.
            list.scrollBy(0, 100000);
            TestBackend.await(() -> list.getAdapter().getItemCount() == 12);
            assertEquals(expected, names(collect));
            list.scrollBy(0, 100000);
            // A further scroll finds no more pages.
            TestBackend.await(() -> "已加载全部".equals(ShadowToast.getTextOfLatestToast()));

            TestBackend.click(collect.findViewById(R.id.tv_right2));
            // Manage mode switches the right-hand label to 完成.
            assertEquals("完成", texts(collect.findViewById(R.id.tv_right2)).get(0));
            list.scrollToPosition(0);
            // Waits until the scrolled-to first row is bound.
            TestBackend.await(() -> list.findViewHolderForAdapterPosition(0) != null);
            View first = list.findViewHolderForAdapterPosition(0).itemView;
            assertEquals(List.of("收藏0", "￥" + copies.get(0).get("Price").getAsDouble(), "取消收藏"), texts(first));
            TestBackend.click(first.findViewById(R.id.tv_del));
            TestBackend.await(() -> !names(collect).contains("收藏0"));
            // After the removal the list reloads from page 1: 收藏1 to 收藏10, ten items rather than
            // eleven.
            assertEquals(expected.subList(1, 11), names(collect));
            assertFalse(user.collections.contains("fav-0"));

            TestBackend.click(collect.findViewById(R.id.tv_right2));
            TestBackend.await(() -> list.findViewHolderForAdapterPosition(1) != null);
            // Position 1 is now 收藏2, so the detail screen opens with fav-2.
            TestBackend.click(list.findViewHolderForAdapterPosition(1).itemView);
            Intent next = shadowOf(collect).getNextStartedActivity();
            assertEquals(List.of(ProductDetailActivity.class.getName(), "fav-2"), List.of(next.getComponent().getClassName(), next.getStringExtra("id")));
        } finally {
            copies.forEach(store.list("Products")::remove);
        }
    }
}
