package com.obmelio.jiutuche.mine.manage;

import static com.obmelio.jiutuche.TestBackend.texts;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.NumberPicker;
import android.widget.TextView;

import com.cytador.base.HttpTikTActivity;
import com.cytador.tools.TimeTool;
import com.obmelio.jiutuche.MainActivity;
import com.obmelio.jiutuche.R;
import com.obmelio.jiutuche.TestBackend;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.List;

import backend.Store;

@RunWith(RobolectricTestRunner.class)
public class ProjectActivityTest {

    private static <T extends Activity> T next(Activity from, Class<T> type) {
        Intent next = shadowOf(from).getNextStartedActivity();
        assertEquals(type.getName(), next.getComponent().getClassName());
        return Robolectric.buildActivity(type, next).setup().get();
    }

    private static List<List<String>> rows(RecyclerView list) {
        List<List<String>> rows = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            rows.add(texts(list.getChildAt(i)));
        }
        return rows;
    }

    private static RecyclerView listed(Activity screen, int count) throws Exception {
        RecyclerView list = screen.findViewById(R.id.recycle_view);
        TestBackend.await(() -> list.getAdapter() != null && list.getAdapter().getItemCount() == count && list.getChildCount() > 0);
        return list;
    }

    private static List<View> all(View view, List<View> views) {
        views.add(view);
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            all(((ViewGroup) view).getChildAt(i), views);
        }
        return views;
    }

    /** Turns the wheel to the value as a spin does (its listener hears of the change). */
    private static void picked(NumberPicker wheel, int value) {
        ReflectionHelpers.callInstanceMethod(wheel, "setValueInternal",
                ReflectionHelpers.ClassParameter.from(int.class, value), ReflectionHelpers.ClassParameter.from(boolean.class, true));
    }

    /** J38: the seeded manager's projects, a project's months (picked in the month picker), its market users. */
    @Test
    public void showsProjectsMonthsAndMarketUsers() throws Exception {
        Store store = TestBackend.start().store;
        store.tokens.put("token-pm1", store.users.get("13900139000"));
        RuntimeEnvironment.getApplication().getSharedPreferences(HttpTikTActivity.PREFS, Context.MODE_PRIVATE)
                .edit().putString("token", "token-pm1").commit();
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        TestBackend.click(((ViewGroup) main.findViewById(R.id.tl_main)).getChildAt(3));
        TestBackend.await(() -> texts(main.getWindow().getDecorView()).contains("项目经理老周"));
        TestBackend.click(main.findViewById(R.id.btn_project));
        ProjectActivity projects = next(main, ProjectActivity.class);
        RecyclerView list = listed(projects, 2);
        assertEquals(List.of(List.of("自驾露营装备", "本月销售：0", "本月销售额：0", "总销量：2", "总销售额：1136"),
                List.of("车载电器", "本月销售：0", "本月销售额：0", "总销量：1", "总销售额：399")), rows(list));

        TestBackend.click(list.getChildAt(0));
        ProjectInfoActivity info = next(projects, ProjectInfoActivity.class);
        RecyclerView months = listed(info, 1);
        assertEquals(List.of("总销售额", "1136", "总销量", "2", TimeTool.getYear() + "年" + TimeTool.getMonth() + "月", "选择月份",
                "本月销售额", "0", "本月销量", "0", "本月收益", "0"), texts(months.getChildAt(0)));

        TestBackend.click(months.getChildAt(0).findViewById(R.id.tv_month));
        Dialog picker = ShadowDialog.getLatestDialog();
        assertTrue(texts(picker.getWindow().getDecorView()).contains("选择月份"));
        List<View> views = all(picker.getWindow().getDecorView(), new ArrayList<>());
        List<NumberPicker> wheels = new ArrayList<>();
        views.stream().filter(v -> v instanceof NumberPicker).forEach(v -> wheels.add((NumberPicker) v));
        picked(wheels.get(0), 2024 - 2010);
        picked(wheels.get(1), 5);
        TestBackend.click(views.stream().filter(v -> v instanceof TextView && "确定".equals(((TextView) v).getText().toString())).findFirst().get());
        listed(info, 4);
        List<List<String>> shown = rows(months);
        assertEquals(List.of("总销售额", "1136", "总销量", "2", "2024年6月", "选择月份", "本月销售额", "568", "本月销量", "1", "本月收益", "56.8"), shown.get(0));
        assertEquals(List.of("自驾帐篷3-4人", "订单号：", "o24061801", "2024-06-18 14:30:00", "订单金额：", "568", "收益：", "56.8"), shown.get(1));
        assertEquals("o24061103", shown.get(2).get(2));

        TestBackend.click(main.findViewById(R.id.btn_market));
        MarketActivity market = next(main, MarketActivity.class);
        assertEquals(List.of(List.of("露营达人阿杰", "13900139001"), List.of("自驾游小林", "13900139002")), rows(listed(market, 2)));
        assertEquals("市场管理", ((TextView) market.findViewById(R.id.tv_title)).getText().toString());
    }

    /** Projects for a user who is not a manager: the server refuses (-1) and the screen says so, then closes. */
    @Test
    public void refusesProjectsToOthers() throws Exception {
        TestBackend.loggedIn("13800140041");
        ProjectActivity projects = Robolectric.buildActivity(ProjectActivity.class).setup().get();
        TestBackend.await(() -> ShadowDialog.getLatestDialog() != null
                && texts(ShadowDialog.getLatestDialog().getWindow().getDecorView()).contains("您还不是项目经理"));
        Dialog dialog = ShadowDialog.getLatestDialog();
        TestBackend.click(dialog.findViewById(R.id.tv_sure));
        assertTrue(projects.isFinishing());
    }
}
