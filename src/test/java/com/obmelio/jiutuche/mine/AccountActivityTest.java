package com.obmelio.jiutuche.mine;

import static com.obmelio.jiutuche.TestBackend.texts;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.cytador.selectphotos.SelectPhotosActivity;
import com.cytador.tools.MD5;
import com.obmelio.jiutuche.R;
import com.obmelio.jiutuche.TestBackend;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.util.List;

import backend.Backend;
import backend.Store;

@RunWith(RobolectricTestRunner.class)
public class AccountActivityTest {
    private Store store;

    @Before
    public void setUp() throws Exception {
        store = TestBackend.start().store;
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.READ_EXTERNAL_STORAGE);
    }

    private AccountActivity account(Store.User user) throws Exception {
        AccountActivity account = Robolectric.buildActivity(AccountActivity.class).setup().get();
        TestBackend.await(() -> user.nickName.equals(((TextView) account.findViewById(R.id.tv_name)).getText().toString()));
        return account;
    }

    private static <T extends Activity> T next(Activity from, Class<T> type) {
        Intent next = shadowOf(from).getNextStartedActivity();
        assertEquals(type.getName(), next.getComponent().getClassName());
        return Robolectric.buildActivity(type, next).setup().get();
    }

    private static View withText(View view, String text) {
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) {
            return view;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            View found = withText(((ViewGroup) view).getChildAt(i), text);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /** Taps the row (it opens the action sheet), then takes a photo with the camera or picks one from the album. */
    private static void photo(Activity activity, int row, String how) throws Exception {
        TestBackend.click(activity.findViewById(row));
        TestBackend.click(withText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), how));
        Intent request = shadowOf(activity).getNextStartedActivityForResult().intent;
        if ("拍照".equals(how)) {
            assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, request.getAction());
            Files.write(new File(((Uri) request.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath()).toPath(), new byte[]{1, 2, 3});
            shadowOf(activity).receiveResult(request, Activity.RESULT_OK, null);
        } else {
            assertEquals(SelectPhotosActivity.class.getName(), request.getComponent().getClassName());
            File picked = File.createTempFile("album", ".jpg");
            Files.write(picked.toPath(), new byte[]{1, 2, 3});
            shadowOf(activity).receiveResult(request, SelectPhotosActivity.REQ_Photos, new Intent().putExtra("pic_list", new String[]{picked.getPath()}));
        }
    }

    /** The file at the URL is a photo the screen compressed and uploaded. */
    private void uploaded(String url) {
        byte[] jpeg = store.uploads.get(url.substring(Backend.HOST.length()));
        assertEquals((byte) 0xFF, jpeg[0]);
        assertEquals((byte) 0xD8, jpeg[1]);
    }

    private static void sure(Activity screen, String text) {
        if (text != null) {
            ((EditText) screen.findViewById(R.id.et_name)).setText(text);
        }
        TestBackend.click(screen.findViewById(R.id.tv_sure));
    }

    private static void toast(String text) throws Exception {
        TestBackend.await(() -> text.equals(ShadowToast.getTextOfLatestToast()));
        ShadowToast.reset();
    }

    /** J29: the account's info; a new avatar from the camera, then from the album, is uploaded. */
    @Test
    public void changesTheAvatar() throws Exception {
        Store.User user = TestBackend.loggedIn("13800140011");
        AccountActivity account = account(user);
        assertTrue(texts(account.getWindow().getDecorView()).containsAll(List.of("帐号管理", "用户0011", "设置支付密码", "退出登录")));

        photo(account, R.id.ll_image, "拍照");
        toast("修改成功");
        uploaded(user.image);
        String first = user.image;
        photo(account, R.id.ll_image, "从手机相册选择");
        toast("修改成功");
        assertNotEquals(first, user.image);
        uploaded(user.image);
    }

    /** J30: change the nickname, bind a promoter's code, set the pay password, change it with an SMS code. */
    @Test
    public void changesNamePromoterAndPayPassword() throws Exception {
        TestBackend.loggedIn("13800140012").inviteCode = "JT140012";
        Store.User user = TestBackend.loggedIn("13800140013");
        AccountActivity account = account(user);

        TestBackend.click(account.findViewById(R.id.ll_name));
        ChangeMsgActivity name = next(account, ChangeMsgActivity.class);
        assertTrue(texts(name.getWindow().getDecorView()).containsAll(List.of("修改会员名", "会员名：")));
        sure(name, "自驾老王");
        toast("修改成功");
        assertTrue(name.isFinishing());
        assertEquals("自驾老王", ((TextView) account.findViewById(R.id.tv_name)).getText().toString());
        assertFalse(account.findViewById(R.id.ll_name).isEnabled());

        TestBackend.click(account.findViewById(R.id.ll_code));
        ChangeMsgActivity code = next(account, ChangeMsgActivity.class);
        assertTrue(texts(code.getWindow().getDecorView()).containsAll(List.of("推广人创业码", "推广人创业码：")));
        sure(code, "JT140012");
        toast("绑定成功");
        assertTrue(code.isFinishing());
        assertEquals(store.users.get("13800140012"), user.promoter);

        TestBackend.click(account.findViewById(R.id.ll_set_pwd));
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.my_psw)).setText("123456");
        TestBackend.click(dialog.findViewById(R.id.tv_ok));
        toast("设置成功");
        assertEquals(MD5.Md5("123456"), user.payPassword);
        assertEquals(View.GONE, account.findViewById(R.id.ll_set_pwd).getVisibility());
        assertEquals(View.VISIBLE, account.findViewById(R.id.ll_pwd).getVisibility());

        TestBackend.click(account.findViewById(R.id.ll_pwd));
        ChangeMsgActivity pwd = next(account, ChangeMsgActivity.class);
        assertEquals("修改支付密码", ((TextView) pwd.findViewById(R.id.tv_title)).getText().toString());
        TestBackend.click(pwd.findViewById(R.id.btn_pwd_code));
        toast("验证码已发送");
        ((EditText) pwd.findViewById(R.id.et_pwd_code)).setText(store.codes.get(user.phone));
        ((EditText) pwd.findViewById(R.id.my_psw)).setText("654321");
        TestBackend.click(pwd.findViewById(R.id.tv_sure));
        toast("修改成功");
        assertTrue(pwd.isFinishing());
        assertEquals(MD5.Md5("654321"), user.payPassword);
    }

    /** The screens' checks, the one-time changes tried twice, and the account screen's rows once they are done. */
    @Test
    public void refusesEmptyInputsAndSecondChanges() throws Exception {
        TestBackend.loggedIn("13800140014").inviteCode = "JT140014";
        Store.User user = TestBackend.loggedIn("13800140015");
        AccountActivity account = account(user);
        TestBackend.click(account.findViewById(R.id.ll_set_pwd));
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.my_psw)).setText("123");
        TestBackend.click(dialog.findViewById(R.id.tv_ok));
        assertEquals("请输入六位密码", ShadowToast.getTextOfLatestToast());
        assertTrue(dialog.isShowing());

        ChangeMsgActivity name = Robolectric.buildActivity(ChangeMsgActivity.class, new Intent().putExtra("type", 0).putExtra("title", "修改会员名")).setup().get();
        sure(name, "");
        assertEquals("请输入会员名", ShadowToast.getTextOfLatestToast());
        sure(name, "第一次");
        toast("修改成功");
        ChangeMsgActivity again = Robolectric.buildActivity(ChangeMsgActivity.class, new Intent().putExtra("type", 0).putExtra("title", "修改会员名")).setup().get();
        sure(again, "第二次");
        toast("会员名只能修改一次");
        assertFalse(again.isFinishing());

        ChangeMsgActivity code = Robolectric.buildActivity(ChangeMsgActivity.class, new Intent().putExtra("type", 2).putExtra("title", "推广人创业码")).setup().get();
        sure(code, "");
        assertEquals("请输入创业码", ShadowToast.getTextOfLatestToast());
        sure(code, "JT000000");
        toast("创业码不存在");
        sure(code, "JT140014");
        toast("绑定成功");
        code = Robolectric.buildActivity(ChangeMsgActivity.class, new Intent().putExtra("type", 2).putExtra("title", "推广人创业码")).setup().get();
        sure(code, "JT140014");
        toast("已绑定推广人");

        ChangeMsgActivity pwd = Robolectric.buildActivity(ChangeMsgActivity.class, new Intent().putExtra("type", 1).putExtra("title", "修改支付密码")).setup().get();
        TestBackend.click(pwd.findViewById(R.id.tv_sure));
        assertEquals("请输入验证码", ShadowToast.getTextOfLatestToast());
        ((EditText) pwd.findViewById(R.id.et_pwd_code)).setText("000000");
        TestBackend.click(pwd.findViewById(R.id.tv_sure));
        assertEquals("请输入密码", ShadowToast.getTextOfLatestToast());
        ((EditText) pwd.findViewById(R.id.my_psw)).setText("654321");
        TestBackend.click(pwd.findViewById(R.id.tv_sure));
        toast("验证码错误");
        assertEquals(null, user.payPassword);

        user.verifiedIdentity = true; // J31 done
        user.realName = "王五";
        account = account(user);
        assertFalse(account.findViewById(R.id.ll_name).isEnabled());
        assertFalse(account.findViewById(R.id.ll_code).isEnabled());
        assertFalse(account.findViewById(R.id.ll_true_name).isEnabled());
        assertEquals(View.VISIBLE, account.findViewById(R.id.iv1).getVisibility());
        assertEquals(View.VISIBLE, account.findViewById(R.id.iv2).getVisibility());
        assertTrue(texts(account.getWindow().getDecorView()).containsAll(List.of("第一次", "JT140014", "王五")));
    }

    /** J31: two ID photos (album, camera) are uploaded; nothing is recognised, so the user types name and number. */
    @Test
    public void verifiesTheIdentity() throws Exception {
        Store.User user = TestBackend.loggedIn("13800140016");
        CertificationActivity cert = Robolectric.buildActivity(CertificationActivity.class).setup().get();
        TestBackend.click(cert.findViewById(R.id.btn_submit));
        assertEquals("请重新选择身份证正面", ShadowToast.getTextOfLatestToast());
        photo(cert, R.id.id_card_positive, "从手机相册选择");
        TestBackend.await(() -> !cert.face.isEmpty());
        TestBackend.click(cert.findViewById(R.id.btn_submit));
        assertEquals("请重新选择身份证背面", ShadowToast.getTextOfLatestToast());
        photo(cert, R.id.id_card_back, "拍照");
        TestBackend.await(() -> !cert.back.isEmpty());
        uploaded(cert.face);
        uploaded(cert.back);

        TestBackend.click(cert.findViewById(R.id.btn_submit));
        SureIDCardActivity sure = next(cert, SureIDCardActivity.class);
        assertEquals(cert.face, sure.face);
        TestBackend.await(() -> sure.bean != null);
        assertEquals("", ((EditText) sure.findViewById(R.id.et_name)).getText().toString());
        TestBackend.click(sure.findViewById(R.id.btn_finish));
        assertFalse(sure.isFinishing());
        ((EditText) sure.findViewById(R.id.et_name)).setText("李四");
        ((EditText) sure.findViewById(R.id.et_code)).setText("110101199001011234");
        TestBackend.click(sure.findViewById(R.id.btn_finish));
        toast("实名认证已提交");
        assertTrue(sure.isFinishing());
        assertTrue(cert.isFinishing());
        assertTrue(user.verifiedIdentity);
        assertEquals("李四", user.realName);
        assertEquals("110101199001011234", user.idNumber);
    }
}
