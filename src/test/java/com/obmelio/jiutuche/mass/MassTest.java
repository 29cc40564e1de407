package com.obmelio.jiutuche.mass;

import static com.obmelio.jiutuche.TestBackend.click;
import static com.obmelio.jiutuche.TestBackend.texts;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.obmelio.jiutuche.MainActivity;
import com.obmelio.jiutuche.R;
import com.obmelio.jiutuche.TestBackend;
import com.obmelio.jiutuche.city.CitySelectActivity;
import com.obmelio.jiutuche.mass.periphery.PeripheryStrategyInfoActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h3000dp")
public class MassTest {

    @Before
    public void setUp() throws Exception {
        TestBackend.start();
    }

    /** The activity the last one started, created as the system would. */
    private static <T extends Activity> T next(Activity from, Class<T> type) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(type.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    private static View screen(Activity activity) {
        return activity.getWindow().getDecorView();
    }

    private static void await(Activity activity, String text) throws InterruptedException {
        long t0 = System.currentTimeMillis();
        try {
        TestBackend.await(() -> texts(screen(activity)).contains(text));
        } finally { System.out.println("AWAIT " + text + " " + (System.currentTimeMillis() - t0)); }
    }

    /** The shown view with this text. */
    private static View find(View view, String text) {
        if (view instanceof TextView && view.isShown() && text.equals(((TextView) view).getText().toString())) {
            return view;
        }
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
        while (!(view.getParent() instanceof RecyclerView)) {
            view = (View) view.getParent();
        }
        return view;
    }

    /** Picks a city in CitySelectActivity and hands its answer back to the screen that asked. */
    private static void chooseCity(Activity from, String city) {
        Intent request = shadowOf(from).peekNextStartedActivityForResult().intent;
        CitySelectActivity select = next(from, CitySelectActivity.class);
        ListView list = select.findViewById(R.id.lv_city);
        @SuppressWarnings("unchecked") int index = ((android.widget.ArrayAdapter<String>) list.getAdapter()).getPosition(city);
        list.performItemClick(null, index, index);
        shadowOf(from).receiveResult(request, shadowOf(select).getResultCode(), shadowOf(select).getResultIntent());
    }

    /** J40: from the home tab's entry, the strategies of 宁波市; the header row opens nothing; 杭州市's after choosing it. */
    @Test
    public void browsesStrategiesByCity() throws Exception {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        click(main.findViewById(R.id.im_jijie));
        MassMainActivity mass = next(main, MassMainActivity.class);
        await(mass, "东钱湖一日自驾");
        List<String> texts = texts(screen(mass));
        assertTrue(texts.containsAll(List.of("攻略", "宁波市", "象山海边露营攻略", "四明山红枫线", "自驾老王", "松兰山沙滩可以扎营，注意潮汐时间，带好防风绳。")));
        assertFalse(texts.contains("千岛湖环湖公路"));

        RecyclerView list = mass.findViewById(R.id.recycle_view);
        click(list.getChildAt(0));
        assertEquals(null, shadowOf(mass).peekNextStartedActivity());

        click(mass.findViewById(R.id.tv_right2));
        chooseCity(mass, "杭州市");
        await(mass, "千岛湖环湖公路");
        assertTrue(texts(screen(mass)).containsAll(List.of("杭州市", "西湖周边停车指南")));
        assertFalse(texts(screen(mass)).contains("东钱湖一日自驾"));

        click(row(mass, "节假日建议停在黄龙，再坐公交进景区。"));
        PeripheryStrategyInfoActivity info = next(mass, PeripheryStrategyInfoActivity.class);
        await(info, "节假日建议停在黄龙，再坐公交进景区。");
        assertTrue(texts(screen(info)).containsAll(List.of("攻略详情", "西湖周边停车指南", "小鹿爱露营")));
    }
}
