/*
 * Robolectric tests of the mass feature's screens (strategies, help requests and trips) against
 * TestBackend and its Store. Screens are reached from MainActivity or a MassMainActivity tab by
 * following each started Intent with next(). Otherwise they are built directly with start() over
 * posts and trips that own() and trip() insert into Store lists under the store's lock. Texts are
 * checked across the whole window, and find() and row() locate the view to tap by its text.
 * Backend answers arrive asynchronously, so checks made after a request go through await or
 * TestBackend.await. The tall h3000dp qualifier gives long lists room to lay out their rows.
 */
package com.obmelio.jiutuche.mass;

import static com.obmelio.jiutuche.TestBackend.click;
import static com.obmelio.jiutuche.TestBackend.texts;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.app.DialogFragment;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.NumberPicker;
import android.widget.TextView;

import com.cytador.base.HttpTikTActivity;
import com.obmelio.jiutuche.MainActivity;
import com.obmelio.jiutuche.R;
import com.obmelio.jiutuche.TestBackend;
import com.cytador.selectphotos.SelectPhotosActivity;
import com.obmelio.jiutuche.city.CitySelectActivity;
import com.obmelio.jiutuche.login.LoginActivity;
import com.obmelio.jiutuche.mass.journey.JourneyInfoActivity;
import com.obmelio.jiutuche.mass.mine.MyHelpActivity;
import com.obmelio.jiutuche.mass.mine.MyJoinMassActivity;
import com.obmelio.jiutuche.mass.mine.MyMassInfoActivity;
import com.obmelio.jiutuche.mass.mine.MyReleaseMassActivity;
import com.obmelio.jiutuche.mass.mine.MyStrategyActivity;
import com.obmelio.jiutuche.mass.mine.PersonListActivity;
import com.obmelio.jiutuche.mass.periphery.PeripheryHelpInfoActivity;
import com.obmelio.jiutuche.mass.periphery.PeripheryStrategyInfoActivity;
import com.obmelio.jiutuche.mass.release.ReleaseHelpActivity;
import com.obmelio.jiutuche.mass.release.ReleaseMass2Activity;
import com.obmelio.jiutuche.mass.release.ReleaseMassActivity;
import com.obmelio.jiutuche.mass.release.ReleaseStrategyActivity;
import com.obmelio.jiutuche.mass.release.ReleaseSuccessActivity;
import com.umeng.socialize.ShareAction;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.util.List;
import java.util.function.IntSupplier;

import backend.MassApi;
import backend.Store;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h3000dp")
public class MassTest {

    @Before
    public void setUp() throws Exception {
        // Every test begins with the backend running; later start() calls in the tests reach the
        // same store.
        TestBackend.start();
    }

    /** The activity the last one started, created as the system would. */
    private static <T extends Activity> T next(Activity from, Class<T> type) {
        // Takes the next started intent off the queue, checks its target class, and builds that
        // activity from the same intent so its extras arrive.
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(type.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    private static View screen(Activity activity) {
        // The decor view covers the whole window, title bar included, so texts() sees every label.
        return activity.getWindow().getDecorView();
    }

    private static void shows(Activity activity, String... texts) {
        // containsAll ignores order and position: each text only has to appear somewhere on the
        // window.
        assertTrue(texts(screen(activity)).containsAll(List.of(texts)));
    }

    private static void hides(Activity activity, String text) {
        assertFalse(texts(screen(activity)).contains(text));
    }

    private static void await(Activity activity, String text) throws InterruptedException {
        // Polls until the text appears, for content that a backend answer fills in.
        TestBackend.await(() -> texts(screen(activity)).contains(text));
    }

    private static void type(Activity screen, int id, String text) {
        ((EditText) screen.findViewById(id)).setText(text);
    }

    private static void toasts(Activity screen, int id, String text) {
        click(screen.findViewById(id));
        // The toast is read right after the click, with no wait. This fits only checks the screen
        // makes before sending a request.
        assertEquals(text, ShadowToast.getTextOfLatestToast());
    }

    /** The dialog on top, e.g. the photo or share sheet. */
    private static View dialog() {
        // The decor view of the most recently shown dialog's window.
        return ShadowDialog.getLatestDialog().getWindow().getDecorView();
    }

    private static void jpeg(String path) throws Exception {
        try (FileOutputStream out = new FileOutputStream(path)) {
            // An 8×8 bitmap compressed to JPEG at quality 90 gives a real, decodable image file
            // for the album and camera paths.
            Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
    }

    /** The shown view with this text. */
    private static View find(View view, String text) {
        // Only a shown TextView whose text is exactly equal matches. The search is depth-first, so
        // the first match in child order wins, and null is returned when nothing matches.
        if (view instanceof TextView && view.isShown() && text.equals(((TextView) view).getText().toString())) {
            return view;
        }
        // The instanceof check in the condition ends the loop at once for leaf views.
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            View found = find(((ViewGroup) view).getChildAt(i), text);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /** The list row showing this text. */
    private static View row(Activity activity, String text) {
        View view = find(screen(activity), text);
        // Climbs from the matched text to the direct child of a RecyclerView. This requires the
        // text to lie inside a RecyclerView row.
        while (!(view.getParent() instanceof RecyclerView)) {
            view = (View) view.getParent();
        }
        return view;
    }

    /** Picks a city in CitySelectActivity and hands its answer back to the screen that asked. */
    private static void chooseCity(Activity from, String city) {
        // Peeks first so the request intent is still in hand for receiveResult after next() has
        // taken it off the queue.
        Intent request = shadowOf(from).peekNextStartedActivity();
        CitySelectActivity select = next(from, CitySelectActivity.class);
        ListView list = select.findViewById(R.id.lv_city);
        // ArrayAdapter.getPosition gives the city's index in the list, or -1 when the city is
        // absent.
        @SuppressWarnings("unchecked") int index = ((android.widget.ArrayAdapter<String>) list.getAdapter()).getPosition(city);
        list.performItemClick(null, index, index);
        // Passes the picker's result code and intent back to the screen that asked, as the system
        // does when the picker finishes.
        shadowOf(from).receiveResult(request, shadowOf(select).getResultCode(), shadowOf(select).getResultIntent());
    }

    /** J40: from the home tab's entry, the strategies of 宁波市; the header row opens nothing; 杭州市's after choosing it. */
    @Test
    public void browsesStrategiesByCity() throws Exception {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // im_jijie on the home screen opens MassMainActivity.
        click(main.findViewById(R.id.im_jijie));
        MassMainActivity mass = next(main, MassMainActivity.class);
        await(mass, "东钱湖一日自驾");
        shows(mass, "攻略", "宁波市", "象山海边露营攻略", "四明山红枫线", "自驾老王", "松兰山沙滩可以扎营，注意潮汐时间，带好防风绳。");
        hides(mass, "千岛湖环湖公路");

        RecyclerView list = mass.findViewById(R.id.recycle_view);
        // Child 0 is the header row; clicking it must start nothing.
        click(list.getChildAt(0));
        assertEquals(null, shadowOf(mass).peekNextStartedActivity());

        click(mass.findViewById(R.id.tv_right2));
        // tv_right2 opens the city picker, and the list reloads for the chosen city.
        chooseCity(mass, "杭州市");
        await(mass, "千岛湖环湖公路");
        shows(mass, "杭州市", "西湖周边停车指南");
        hides(mass, "东钱湖一日自驾");

        // A row is found by its content text; clicking it opens the strategy's detail.
        click(row(mass, "节假日建议停在黄龙，再坐公交进景区。"));
        PeripheryStrategyInfoActivity info = next(mass, PeripheryStrategyInfoActivity.class);
        await(info, "节假日建议停在黄龙，再坐公交进景区。");
        shows(info, "攻略详情", "西湖周边停车指南", "小鹿爱露营");
    }

    /** The id of the seeded or created post with this title. */
    private static String id(List<MassApi.Post> posts, String title) {
        // findFirst().get() throws when no post has the title.
        return posts.stream().filter(p -> p.title.equals(title)).findFirst().get().id;
    }

    private static <T extends Activity> T start(Class<T> type, String id, int owner) {
        // Passes "ID" and "Type". Type 1 opens the detail as a visitor (写评论 shown, no 删除), and 0
        // as the owner (编辑 and 删除 shown, no 写评论), as the tests below check.
        return Robolectric.buildActivity(type, new Intent().putExtra("ID", id).putExtra("Type", owner)).setup().get();
    }

    /** Taps 确定 on the confirm dialog the screen shows. */
    private static void confirm() {
        // tv_sure is the confirm button of whichever dialog was shown last.
        click(ShadowDialog.getLatestDialog().findViewById(R.id.tv_sure));
    }

    /** J41: a strategy's comments page by page; comment, delete one's own comment, share. */
    @Test
    public void commentsAndSharesAStrategy() throws Exception {
        TestBackend.loggedIn("13800150001");
        PeripheryStrategyInfoActivity info = start(PeripheryStrategyInfoActivity.class, id(TestBackend.start().store.strategies, "东钱湖一日自驾"), 1);
        await(info, "沙发"); // the 11th comment, on the second page
        shows(info, "攻略详情", "自驾老王", "周末人多，建议早点出发", "感谢分享", "写评论");
        // Before commenting, none of the loaded comments belong to this user, so no 删除 is shown.
        hides(info, "删除");

        comment(info, "我也去过，推荐！");
        // The new comment shows under the generated user name, with its own delete action.
        shows(info, "用户0001", "删除");

        // Searching 删除 inside that comment's row makes sure only this comment is deleted.
        click(find(row(info, "我也去过，推荐！"), "删除"));
        confirm();
        // Removal follows a backend answer, so the text's disappearance is awaited.
        TestBackend.await(() -> !texts(screen(info)).contains("我也去过，推荐！"));
        shows(info, "周末人多，建议早点出发");

        shares(info, "东钱湖一日自驾");
    }

    /** Taps the detail's share icon and shares to WeChat. */
    private static void shares(Activity info, String title) {
        ImageView share = info.findViewById(R.id.im_right); // the share icon
        // Checks that the icon was created from the share mipmap, so the intended view is the one
        // tapped.
        assertEquals(R.mipmap.share, shadowOf(share.getDrawable()).getCreatedFromResId());
        click(share);
        click(find(dialog(), "微信"));
        // ShareAction.SHARED records every share; the last entry is the one just made.
        ShareAction shared = ShareAction.SHARED.get(ShareAction.SHARED.size() - 1);
        assertEquals(title, shared.title);
        // The shared link points at the backend's host.
        assertTrue(shared.targetUrl.startsWith("http://api.shop.example/"));
        assertEquals("分享成功", ShadowToast.getTextOfLatestToast());
    }

    /** A post of the user's own, as publishing one leaves it. */
    private static MassApi.Post own(List<MassApi.Post> posts, Store.User user, String title) throws Exception {
        // The id is set to the title, so callers can open the detail with post.id.
        MassApi.Post post = new MassApi.Post();
        post.id = title;
        post.user = user;
        post.city = "宁波市";
        post.title = title;
        post.content = "正文：" + title;
        // Holds the store's lock, the object the backend answers under (see
        // editWaitsForItsPhotos). The insert at the head therefore does not interleave with a
        // request.
        synchronized (TestBackend.start().store) {
            posts.add(0, post);
        }
        return post;
    }

    /** J41: the owner edits the strategy (ReleaseStrategyActivity) and deletes it. */
    @Test
    public void editsAndDeletesOwnStrategy() throws Exception {
        MassApi.Post post = own(TestBackend.start().store.strategies, TestBackend.loggedIn("13800150002"), "我的三门湾攻略");
        // Type 0 opens the post as its owner.
        PeripheryStrategyInfoActivity info = start(PeripheryStrategyInfoActivity.class, post.id, 0);
        await(info, "正文：我的三门湾攻略");
        shows(info, "编辑", "删除", "用户0002");
        hides(info, "写评论");

        click(find(screen(info), "编辑"));
        ReleaseStrategyActivity edit = next(info, ReleaseStrategyActivity.class);
        await(edit, "正文：我的三门湾攻略");
        shows(edit, "宁波市", "我的三门湾攻略");
        type(edit, R.id.et_title, "三门湾海鲜之旅");
        // tv_right2 publishes the edit. The open detail then shows the new title, and the editor
        // finishes.
        click(edit.findViewById(R.id.tv_right2));
        await(info, "三门湾海鲜之旅");
        assertTrue(edit.isFinishing());

        click(find(screen(info), "删除"));
        confirm();
        // Deleting finishes the detail, and the post is then gone from store.strategies.
        TestBackend.await(info::isFinishing);
        assertFalse(TestBackend.start().store.strategies.contains(post));
    }

    /** A post deleted since its list was shown: the detail says so, and its share icon shares nothing. */
    @Test
    public void sharesNothingWithoutADetail() throws Exception {
        TestBackend.loggedIn("13800150016");
        // Both detail screens get the same check with an id the store lacks.
        for (Class<? extends Activity> type : List.of(PeripheryStrategyInfoActivity.class, PeripheryHelpInfoActivity.class)) {
            // Clears earlier toasts, so the awaited message is this iteration's.
            ShadowToast.reset();
            Activity info = start(type, "gone", 1);
            TestBackend.await(() -> "内容不存在或已删除".equals(ShadowToast.getTextOfLatestToast()));
            // With no detail loaded, tapping the share icon must not close the screen.
            click(info.findViewById(R.id.im_right));
            assertFalse(info.isFinishing());
        }
    }

    /** Publishing an edit before the strategy's photos are all saved on the phone keeps them and says so; once saved, it publishes. */
    @Test
    public void editWaitsForItsPhotos() throws Exception {
        Store store = TestBackend.start().store;
        MassApi.Post post = own(store.strategies, TestBackend.loggedIn("13800150017"), "两张照片的攻略");
        // The post gets two photo paths that the editor must fetch.
        post.images.addAll(List.of("/images/edit1.png", "/images/edit2.png"));
        ReleaseStrategyActivity edit;
        synchronized (store) { // the backend answers nothing while setup() runs the looper: the detail comes after it
            edit = Robolectric.buildActivity(ReleaseStrategyActivity.class,
                    new Intent().putExtra("type", 0).putExtra("ID", post.id)).setup().get();
        }
        // Counts cached files ending in "_new.jpg". The editor leaves one per saved photo, so 2
        // means both are on the phone.
        IntSupplier saved = () -> edit.getCacheDir().list((dir, name) -> name.endsWith("_new.jpg")).length;
        ShadowLooper main = shadowOf(Looper.getMainLooper());
        EditText title = edit.findViewById(R.id.et_title);
        // Runs the main looper one task at a time, for up to 10 s, until the detail has filled the
        // title. This stops before the photo downloads that follow.
        for (long end = System.currentTimeMillis() + 10000; !title.getText().toString().equals(post.title) && System.currentTimeMillis() < end; ) {
            if (main.isIdle()) Thread.sleep(10); else main.runOneTask(); // one answer at a time: the detail, not yet its photos
        }
        // Publishing now is refused with the loading message, and the post's image list is
        // untouched.
        toasts(edit, R.id.tv_right2, "图片加载中，请稍后再试");
        assertEquals(List.of("/images/edit1.png", "/images/edit2.png"), post.images);

        // Waits until both photos are saved; publishing then goes through and the post keeps two
        // images.
        TestBackend.await(() -> saved.getAsInt() == 2);
        click(edit.findViewById(R.id.tv_right2));
        TestBackend.await(edit::isFinishing);
        assertEquals(2, post.images.size());
    }

    private static MassMainActivity tab(int position) {
        MassMainActivity mass = Robolectric.buildActivity(MassMainActivity.class).setup().get();
        // Positions index tl_2's children as used here: 0 strategies by city, 1 nearby, 2 publish,
        // 3 trips, 4 the user's own.
        click(((ViewGroup) mass.findViewById(R.id.tl_2)).getChildAt(position));
        return mass;
    }

    /** Comments on the open post through CommentDialog. */
    private static void comment(Activity info, String text) throws InterruptedException {
        // btn_eva opens a DialogFragment tagged "commentDialog"; its dialog holds the text box and
        // the send button.
        click(info.findViewById(R.id.btn_eva));
        Dialog dialog = ((DialogFragment) info.getFragmentManager().findFragmentByTag("commentDialog")).getDialog();
        ((EditText) dialog.findViewById(R.id.id_watchmsg_dialog_edit_et)).setText(text);
        click(dialog.findViewById(R.id.id_watchmsg_dialog_edit_send));
        // The comment appears only after the backend answers, so it is awaited.
        await(info, text);
    }

    /** J42: nearby strategies and help requests; a help request's comments, comment, delete one's own, share. */
    @Test
    public void browsesNearbyAndCommentsOnHelp() throws Exception {
        TestBackend.loggedIn("13800150003");
        MassMainActivity mass = tab(1);
        await(mass, "川西小环线");
        shows(mass, "周边", "东钱湖一日自驾", "千岛湖环湖公路", "小鹿爱露营");

        click(mass.findViewById(R.id.tv_help));
        await(mass, "求推荐奉化的补胎店");
        shows(mass, "318国道路况", "露营地能过夜吗", "自驾老王：", "溪口镇口有一家，师傅很专业", "2");
        hides(mass, "川西小环线");
        // Returning to the strategy tab shows its list again without waiting, since it was loaded
        // before.
        click(mass.findViewById(R.id.tv_strategy));
        shows(mass, "川西小环线");
        // Switches back to help so the next row click opens a help request.
        click(mass.findViewById(R.id.tv_help));

        click(row(mass, "318国道路况"));
        PeripheryHelpInfoActivity info = next(mass, PeripheryHelpInfoActivity.class);
        await(info, "雅江段在修，预留时间");
        shows(info, "求助详情", "下周走318到理塘，现在路况怎么样？", "阿杰的路上");
        comment(info, "带好防滑链");
        // Deletes only the new comment's row, then confirms in the dialog.
        click(find(row(info, "带好防滑链"), "删除"));
        confirm();
        TestBackend.await(() -> !texts(screen(info)).contains("带好防滑链"));
        shows(info, "雅江段在修，预留时间");
        shares(info, "318国道路况");
    }

    /** Picks photos from the album through the photo grid's add cell, as the picker answers. */
    private static void addPhotos(Activity screen, int max, String... names) throws Exception {
        GridView grid = screen.findViewById(R.id.add_phone_view);
        // The add cell is the last grid item: the count is the photos plus one, as the final wait
        // checks.
        grid.performItemClick(null, grid.getCount() - 1, 0); // the add cell
        // The permission is granted before the album option is tapped, so the picker is launched
        // and not a permission request.
        shadowOf(screen.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
        click(find(dialog(), "从手机相册选择"));
        Intent request = shadowOf(screen).getNextStartedActivity();
        // The picker's limit differs by screen: 9 for a strategy, 6 for a trip.
        assertEquals(max, request.getIntExtra("max", 0));
        String[] paths = new String[names.length];
        for (int i = 0; i < names.length; i++) {
            paths[i] = new File(screen.getCacheDir(), names[i]).getPath();
            jpeg(paths[i]);
        }
        // The picker answers with SelectPhotosActivity.REQ_Photos as the result code and the file
        // paths under "pic_list".
        shadowOf(screen).receiveResult(request, SelectPhotosActivity.REQ_Photos, new Intent().putExtra("pic_list", paths));
        // Photos are added asynchronously, so the grid's count of photos plus the add cell is
        // awaited.
        TestBackend.await(() -> grid.getCount() == names.length + 1);
    }

    /** J43: publish a strategy with photos from 发布 → ReleaseSuccessActivity; it shows in the city's list. */
    @Test
    public void publishesAStrategyWithPhotos() throws Exception {
        TestBackend.loggedIn("13800150004");
        MassMainActivity mass = tab(2);
        click(mass.findViewById(R.id.btn_strategy));
        ReleaseStrategyActivity release = next(mass, ReleaseStrategyActivity.class);
        shows(release, "发布攻略", "发布");
        click(release.findViewById(R.id.btn_change));
        chooseCity(release, "宁波市");
        type(release, R.id.et_title, "溪口古镇半日游");
        type(release, R.id.et_content, "蒋氏故居和武岭门值得一看。");
        addPhotos(release, 9, "a.jpg", "b.jpg");

        click(release.findViewById(R.id.tv_right2));
        // Publishing waits on the backend, so the start of the success screen is awaited.
        TestBackend.await(() -> shadowOf(release).peekNextStartedActivity() != null);
        shows(next(release, ReleaseSuccessActivity.class), "发布成功");
        assertTrue(release.isFinishing());

        MassMainActivity list = tab(0);
        await(list, "蒋氏故居和武岭门值得一看。");
        // The row's photo grid holds one child per uploaded photo, here 2.
        ViewGroup photos = row(list, "蒋氏故居和武岭门值得一看。").findViewById(R.id.my_grid_view);
        assertEquals(2, photos.getChildCount());
        shows(list, "溪口古镇半日游", "用户0004", "东钱湖一日自驾");
    }

    /** J44: publish a help request with a photo taken with the camera; it shows among the nearby help requests. */
    @Test
    public void publishesAHelpRequestWithAPhoto() throws Exception {
        TestBackend.loggedIn("13800150005");
        MassMainActivity mass = tab(2);
        click(mass.findViewById(R.id.btn_help));
        ReleaseHelpActivity release = next(mass, ReleaseHelpActivity.class);
        shows(release, "发布求助");
        click(release.findViewById(R.id.btn_change));
        chooseCity(release, "杭州市");
        type(release, R.id.et_title, "电瓶没电了");
        type(release, R.id.et_content, "在灵隐附近，求搭电。");
        GridView grid = release.findViewById(R.id.add_phone_view);
        // With no photos yet, the add cell is position 0.
        grid.performItemClick(null, 0, 0);
        shadowOf(release.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        click(find(dialog(), "拍照"));
        Intent camera = shadowOf(release).getNextStartedActivity();
        // No camera runs, so the JPEG is written at the EXTRA_OUTPUT path that the camera intent
        // asked for.
        jpeg(((Uri) camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath());
        // RESULT_OK with no data. The grid then holds the photo and the add cell, a count of 2.
        shadowOf(release).receiveResult(camera, Activity.RESULT_OK, null);
        assertEquals(2, grid.getCount());

        click(release.findViewById(R.id.tv_right2));
        TestBackend.await(() -> shadowOf(release).peekNextStartedActivity() != null);
        shows(next(release, ReleaseSuccessActivity.class), "发布成功");

        MassMainActivity nearby = tab(1);
        click(nearby.findViewById(R.id.tv_help));
        await(nearby, "电瓶没电了");
        assertEquals(1, ((ViewGroup) row(nearby, "电瓶没电了").findViewById(R.id.my_grid_view)).getChildCount());
        shows(nearby, "用户0005", "求推荐奉化的补胎店");
    }

    /** Opens the date picker with this view and confirms the date it shows, years later. */
    private static void pickDate(Activity screen, int id, int yearsLater) {
        click(screen.findViewById(id));
        View picker = dialog();
        // Goes from the 确定 button two parents up, takes that group's third child, and uses its
        // first child as the year wheel. This depends on the dialog's view tree.
        NumberPicker year = (NumberPicker) ((ViewGroup) ((ViewGroup) find(picker, "确定").getParent().getParent()).getChildAt(2)).getChildAt(0);
        // Moves the year wheel forward by the given number of years before confirming.
        year.setValue(year.getValue() + yearsLater);
        click(find(picker, "确定"));
    }

    /** J45: publish a trip: cities, dates, number, fee, phone, plan and a photo, then confirm it in step two. */
    @Test
    public void publishesATripInTwoSteps() throws Exception {
        TestBackend.loggedIn("13800150006");
        MassMainActivity mass = tab(2);
        click(mass.findViewById(R.id.btn_mass));
        ReleaseMassActivity step1 = next(mass, ReleaseMassActivity.class);
        shows(step1, "发布集结令", "保存");
        click(step1.findViewById(R.id.tv_start_address));
        chooseCity(step1, "宁波市");
        click(step1.findViewById(R.id.tv_end_address));
        chooseCity(step1, "温州市");
        type(step1, R.id.et_num, "4");
        type(step1, R.id.et_cost, "200");
        type(step1, R.id.et_phone, "13800150006");
        type(step1, R.id.et_content, "雁荡山两日游");
        pickDate(step1, R.id.tv_start_time, 1);
        // The start date is one year ahead and the end two years ahead, so the end falls after the
        // start.
        pickDate(step1, R.id.tv_end_time, 2);
        String start = ((TextView) step1.findViewById(R.id.tv_start_time)).getText().toString();
        String end = ((TextView) step1.findViewById(R.id.tv_end_time)).getText().toString();
        // Both dates use yyyy-MM-dd, so String.compareTo orders them as dates.
        assertTrue(start.matches("\\d{4}-\\d{2}-\\d{2}") && end.compareTo(start) > 0);
        // "6/500字" counts the six characters of the plan typed above.
        shows(step1, "宁波市", "温州市", "6/500字");
        // Trips allow at most 6 photos, which addPhotos checks against the picker request.
        addPhotos(step1, 6, "c.jpg");

        click(step1.findViewById(R.id.tv_right2));
        TestBackend.await(() -> shadowOf(step1).peekNextStartedActivity() != null);
        ReleaseMass2Activity step2 = next(step1, ReleaseMass2Activity.class);
        // Step two shows the route, the fields and the date range built from step one's input, the
        // plan indented with full-width spaces.
        shows(step2, "宁波市→温州市", "人数：4", "费用：200", "电话：13800150006",
                "日期：" + start + "到" + end, "　　雁荡山两日游");
        click(step2.findViewById(R.id.btn_sure));
        TestBackend.await(() -> shadowOf(step2).peekNextStartedActivity() != null);
        shows(next(step2, ReleaseSuccessActivity.class), "发布成功");
        // Confirming finishes both steps.
        assertTrue(step1.isFinishing() && step2.isFinishing());

        MassMainActivity trips = tab(3);
        await(trips, "宁波市 -> 温州市");
        // A new trip shows 0 of its 4 places taken, next to the seeded trip to 杭州市.
        shows(trips, "用户0006", "人数:0/4", "日期:" + start + "到" + end, "宁波市 -> 杭州市");
    }

    /** J46: the trips of 宁波市; a trip's detail with its photos; join it, and the list counts one more. */
    @Test
    public void joinsATrip() throws Exception {
        TestBackend.loggedIn("13800150007");
        MassMainActivity mass = tab(3);
        await(mass, "宁波市 -> 杭州市");
        // Only trips from 宁波市 are listed, so the 成都市 trip stays hidden.
        shows(mass, "行程", "宁波市 -> 舟山市", "小鹿爱露营", "人数:1/5", "日期:2027-05-01到2027-05-03");
        hides(mass, "成都市 -> 理塘");

        click(row(mass, "宁波市 -> 杭州市"));
        JourneyInfoActivity info = next(mass, JourneyInfoActivity.class);
        shows(info, "行程详情", "自驾老王", "人数:1/5", "费用:300元/人", "电话:13800150091",
                "第一天到千岛湖，第二天环湖，第三天返回。", "加入");
        // The detail's photo grid fills after an answer, so its single photo is awaited.
        TestBackend.await(() -> ((GridView) info.findViewById(R.id.my_grid_view)).getCount() == 1);
        click(info.findViewById(R.id.btn_join));
        TestBackend.await(info::isFinishing);
        assertEquals("加入成功", ShadowToast.getTextOfLatestToast());
        // The list behind the detail refreshes and counts one more member.
        await(mass, "人数:2/5");
    }

    /** J47: 我的 lists the user's strategies and help requests; the owner edits and deletes a help request. */
    @Test
    public void managesMyStrategiesAndHelpRequests() throws Exception {
        Store.User me = TestBackend.loggedIn("13800150009");
        own(TestBackend.start().store.strategies, me, "我的攻略一");
        own(TestBackend.start().store.strategies, me, "我的攻略二");
        own(TestBackend.start().store.helps, me, "我的求助一");
        MassApi.Post help = own(TestBackend.start().store.helps, me, "我的求助二");
        // The own-content tab; its buttons open the user's strategies, help requests and trips.
        MassMainActivity mass = tab(4);
        shows(mass, "我的");

        click(mass.findViewById(R.id.btn_strategy));
        MyStrategyActivity strategies = next(mass, MyStrategyActivity.class);
        await(strategies, "我的攻略一");
        shows(strategies, "我的攻略", "我的攻略二", "正文：我的攻略二", "宁波市", "用户0009");
        hides(strategies, "东钱湖一日自驾");
        click(row(strategies, "我的攻略二"));
        Intent owner = shadowOf(strategies).getNextStartedActivity();
        assertEquals(PeripheryStrategyInfoActivity.class.getName(), owner.getComponent().getClassName());
        // A detail opened from the user's own list uses Type 0, the owner mode. getIntExtra falls
        // back to 1, so 0 proves it was set.
        assertEquals(0, owner.getIntExtra("Type", 1));

        click(mass.findViewById(R.id.btn_help));
        MyHelpActivity helps = next(mass, MyHelpActivity.class);
        await(helps, "我的求助二");
        shows(helps, "我的求助", "我的求助一");
        click(row(helps, "我的求助二"));
        PeripheryHelpInfoActivity info = next(helps, PeripheryHelpInfoActivity.class);
        await(info, "正文：我的求助二");
        click(find(screen(info), "编辑"));
        ReleaseHelpActivity edit = next(info, ReleaseHelpActivity.class);
        await(edit, "正文：我的求助二");
        type(edit, R.id.et_title, "我的求助二（已解决）");
        click(edit.findViewById(R.id.tv_right2));
        await(info, "我的求助二（已解决）");
        // Both the open detail and the list behind it show the new title.
        await(helps, "我的求助二（已解决）");

        click(find(screen(info), "删除"));
        confirm();
        // The detail must finish and the list must drop the post; both are awaited together.
        TestBackend.await(() -> info.isFinishing() && !texts(screen(helps)).contains("我的求助二（已解决）"));
        shows(helps, "我的求助一");
        assertFalse(TestBackend.start().store.helps.contains(help));
    }

    /** A trip to this city, published by the user with these participants, as publishing and joining leave it. */
    private static MassApi.Trip trip(Store.User by, String to, Store.User... participants) throws Exception {
        Store store = TestBackend.start().store;
        MassApi.Trip trip = new MassApi.Trip();
        // The id is the publisher's phone joined with the destination, which gives each seeded
        // trip here its own id.
        trip.id = by.phone + to;
        trip.user = by;
        trip.city = "宁波市";
        trip.destination = to;
        trip.start = "2027-09-01";
        trip.end = "2027-09-02";
        // With 3 places, the participants passed in show as "人数:n/3".
        trip.number = 3;
        trip.fee = 99.5;
        trip.phone = by.phone;
        trip.plan = "去" + to;
        // Participants and the list insert are changed under the store's lock, as in own().
        synchronized (store) {
            trip.participants.addAll(List.of(participants));
            store.trips.add(0, trip);
        }
        return trip;
    }

    /** J47: my published trip: its members, edit its plan, cancel it. */
    @Test
    public void managesMyPublishedTrip() throws Exception {
        Store store = TestBackend.start().store;
        // Two seeded participants make the list show 2 of 3 places.
        trip(TestBackend.loggedIn("13800150010"), "台州市", store.users.get("13800150092"), store.users.get("13800150093"));
        MassMainActivity mass = tab(4);
        click(mass.findViewById(R.id.btn_release));
        MyReleaseMassActivity list = next(mass, MyReleaseMassActivity.class);
        await(list, "宁波市 -> 台州市");
        shows(list, "发布的集结令", "人数:2/3", "日期:2027-09-01到2027-09-02");
        hides(list, "宁波市 -> 杭州市");

        click(row(list, "宁波市 -> 台州市"));
        MyMassInfoActivity info = next(list, MyMassInfoActivity.class);
        // The fee 99.5 is shown as is, with its decimal.
        shows(info, "详情", "费用:99.5元/人", "去台州市", "取消集结令");
        click(info.findViewById(R.id.tv_find));
        PersonListActivity people = next(info, PersonListActivity.class);
        await(people, "阿杰的路上");
        shows(people, "成员列表", "小鹿爱露营");

        // Keeps the current adapter: saving a plan makes the list set a new one, which is how the
        // refresh is detected below.
        RecyclerView rows = list.findViewById(R.id.recycle_view);
        Object before = rows.getAdapter();
        type(info, R.id.ed_content, "改去温岭看日出");
        click(info.findViewById(R.id.tv_save));
        TestBackend.await(() -> info.isFinishing() && rows.getAdapter() != before);
        click(row(list, "宁波市 -> 台州市"));
        MyMassInfoActivity again = next(list, MyMassInfoActivity.class);
        shows(again, "改去温岭看日出");

        // For the publisher, tv_cancel cancels the trip, which drops it from the list and finishes
        // the detail.
        click(again.findViewById(R.id.tv_cancel));
        TestBackend.await(() -> !texts(screen(list)).contains("宁波市 -> 台州市"));
        assertEquals("取消成功", ShadowToast.getTextOfLatestToast());
        assertTrue(again.isFinishing());
    }

    /** J47: the trips I joined; quit one. */
    @Test
    public void quitsAJoinedTrip() throws Exception {
        Store.User me = TestBackend.loggedIn("13800150011");
        trip(TestBackend.start().store.users.get("13800150091"), "绍兴市", me);
        MassMainActivity mass = tab(4);
        click(mass.findViewById(R.id.btn_join));
        MyJoinMassActivity list = next(mass, MyJoinMassActivity.class);
        await(list, "宁波市 -> 绍兴市");
        shows(list, "参与的集结令", "自驾老王", "人数:1/3");

        click(row(list, "宁波市 -> 绍兴市"));
        MyMassInfoActivity info = next(list, MyMassInfoActivity.class);
        shows(info, "退出集结令", "去绍兴市");
        // A participant cannot save changes, so tv_save is not shown.
        assertFalse(info.findViewById(R.id.tv_save).isShown());
        // For a participant, tv_cancel quits the trip.
        click(info.findViewById(R.id.tv_cancel));
        TestBackend.await(() -> !texts(screen(list)).contains("宁波市 -> 绍兴市"));
        assertEquals("退出成功", ShadowToast.getTextOfLatestToast());
        assertTrue(info.isFinishing());
    }

    /** The publish screens refuse empty input, field by field, and sensible dates, before sending anything. */
    @Test
    public void publishScreensCheckTheirInput() throws Exception {
        TestBackend.loggedIn("13800150012");
        for (Class<? extends Activity> type : List.of(ReleaseStrategyActivity.class, ReleaseHelpActivity.class)) {
            Activity release = Robolectric.buildActivity(type).setup().get();
            // Each tap checks one field in a fixed order, and the next field is filled only after
            // its refusal is seen.
            toasts(release, R.id.tv_right2, "请选择城市");
            click(release.findViewById(R.id.btn_change));
            chooseCity(release, "宁波市");
            toasts(release, R.id.tv_right2, "请输入标题");
            type(release, R.id.et_title, "标题");
            // Content of only spaces counts as empty.
            type(release, R.id.et_content, "  ");
            toasts(release, R.id.tv_right2, "请输入内容");
        }

        ReleaseMassActivity trip = Robolectric.buildActivity(ReleaseMassActivity.class).setup().get();
        toasts(trip, R.id.tv_right2, "请选择出发城市");
        click(trip.findViewById(R.id.tv_start_address));
        chooseCity(trip, "宁波市");
        toasts(trip, R.id.tv_right2, "请选择目的地");
        click(trip.findViewById(R.id.tv_end_address));
        chooseCity(trip, "杭州市");
        toasts(trip, R.id.tv_right2, "请输入预期人数");
        type(trip, R.id.et_num, "3");
        toasts(trip, R.id.tv_right2, "请输入预期费用");
        type(trip, R.id.et_cost, "100");
        toasts(trip, R.id.tv_right2, "请输入联系方式");
        type(trip, R.id.et_phone, "13800150012");
        toasts(trip, R.id.tv_right2, "请输入行程计划");
        type(trip, R.id.et_content, "西湖");
        toasts(trip, R.id.tv_right2, "请选择启程日期");
        // The end date cannot be picked before a start date exists.
        toasts(trip, R.id.tv_end_time, "请先选择开始时间");
        pickDate(trip, R.id.tv_start_time, 1);
        // The end picked without the extra year falls before the start picked one year ahead. It
        // is refused and left unset, as the next toast shows.
        pickDate(trip, R.id.tv_end_time, 0);
        assertEquals("时间不合理", ShadowToast.getTextOfLatestToast());
        toasts(trip, R.id.tv_right2, "请选择结束日期");
        // None of the refusals started another screen.
        assertEquals(null, shadowOf(trip).peekNextStartedActivity());
    }

    /** Joining is refused for a full trip and for one joined since the list was shown; one's own has no 加入; without a token, log in. */
    @Test
    public void refusesJoiningFullJoinedOrOwnTrips() throws Exception {
        // The user's own trip shows no join button.
        trip(TestBackend.loggedIn("13800150013"), "嘉兴市");
        trip(TestBackend.start().store.users.get("13800150093"), "湖州市");
        MassMainActivity mass = tab(3);
        await(mass, "宁波市 -> 湖州市");
        click(row(mass, "宁波市 -> 嘉兴市"));
        assertFalse(next(mass, JourneyInfoActivity.class).findViewById(R.id.btn_join).isShown());

        // The seeded 舟山市 trip is full, so joining is refused and the detail stays open.
        click(row(mass, "宁波市 -> 舟山市"));
        JourneyInfoActivity full = next(mass, JourneyInfoActivity.class);
        click(full.findViewById(R.id.btn_join));
        TestBackend.await(() -> "人数已满".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(full.isFinishing());

        click(row(mass, "宁波市 -> 湖州市"));
        JourneyInfoActivity first = next(mass, JourneyInfoActivity.class);
        click(row(mass, "宁波市 -> 湖州市"));
        // Two details of the same trip are opened before either joins, so the second acts on a
        // stale screen.
        JourneyInfoActivity second = next(mass, JourneyInfoActivity.class);
        click(first.findViewById(R.id.btn_join));
        TestBackend.await(first::isFinishing);
        click(second.findViewById(R.id.btn_join));
        // After the first join, the second attempt is refused as already joined.
        TestBackend.await(() -> "您已加入该集结令".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(second.isFinishing());

        // Removing the saved token makes the backend refuse the join and the screen send the user
        // to LoginActivity.
        full.getSharedPreferences(HttpTikTActivity.PREFS, Context.MODE_PRIVATE).edit().remove("token").commit();
        click(full.findViewById(R.id.btn_join));
        TestBackend.await(() -> shadowOf(full).peekNextStartedActivity() != null);
        assertEquals("token error", ShadowToast.getTextOfLatestToast());
        // Checks that the started screen is LoginActivity.
        next(full, LoginActivity.class);
    }

    /** Deleting a comment is refused to anyone but its author (a screen left open while another user logged in). */
    @Test
    public void refusesDeletingAnothersComment() throws Exception {
        TestBackend.loggedIn("13800150014");
        PeripheryHelpInfoActivity info = start(PeripheryHelpInfoActivity.class, id(TestBackend.start().store.helps, "露营地能过夜吗"), 1);
        await(info, "想在富春江边过夜，哪些营地允许搭帐篷？");
        comment(info, "桐庐有几个营地可以");
        // A different user logs in while the detail stays open, so the next delete comes from
        // someone other than the author.
        TestBackend.loggedIn("13800150015");
        click(find(row(info, "桐庐有几个营地可以"), "删除"));
        confirm();
        // The backend refuses the delete, and the comment stays on screen.
        TestBackend.await(() -> "只能删除自己的评论".equals(ShadowToast.getTextOfLatestToast()));
        shows(info, "桐庐有几个营地可以");
    }
}
