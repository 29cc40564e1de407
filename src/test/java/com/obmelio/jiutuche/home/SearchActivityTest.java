/*
 * Robolectric tests of SearchActivity run against TestBackend. Typing a keyword fills the result
 * list, and the sort tabs reorder it. A row opens ProductDetailActivity, and searches go into a
 * history that can be reused and cleared. open() replaces the activity field that results() and
 * tap() read, so those helpers act on the screen built last. tap() waits for the loading dialog to
 * close, so the assertions that follow it read the list the backend returned.
 */
package com.obmelio.jiutuche.home;

import static com.obmelio.jiutuche.TestBackend.texts;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import com.obmelio.jiutuche.R;
import com.obmelio.jiutuche.TestBackend;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

import backend.Store;

@RunWith(RobolectricTestRunner.class)
public class SearchActivityTest {
    /**
     * The screen under test. Every open() reassigns it, including the reopenings in the middle of
     * a test.
     */
    private SearchActivity activity;

    private SearchActivity open() {
        // setup() takes the activity through create, start and resume before the test touches any
        // view.
        activity = Robolectric.buildActivity(SearchActivity.class).setup().get();
        return activity;
    }

    /** The names in the result list, top to bottom. */
    private List<String> results() {
        List<String> names = new ArrayList<>();
        List<String> texts = texts(activity.findViewById(R.id.product_list));
        // Each product row gives three texts in order: name, price, sales (see the subList(3, 6)
        // check). Stepping by 3 therefore picks one name per row.
        for (int i = 0; i < texts.size(); i += 3) {
            names.add(texts.get(i));
        }
        return names;
    }

    /** Taps a view and lets the answer of the request it makes (under the loading dialog) arrive. */
    private void tap(int id) throws Exception {
        TestBackend.click(activity.findViewById(id));
        // Waiting for the dialog to hide, rather than for a fixed time, ties the caller's next
        // assertion to the request's answer.
        TestBackend.await(() -> !ShadowDialog.getLatestDialog().isShowing());
    }

    /** J06: live results, the search button, the sort tabs, open a result; history kept, used and cleared. */
    @Test
    public void searchesSortsAndKeepsHistory() throws Exception {
        // The returned user holds the searches list that the backend keeps; the last awaited check
        // reads it.
        Store.User user = TestBackend.loggedIn("13800110011");
        open();
        ((EditText) activity.findViewById(R.id.ed_search_content)).setText("户外");
        // Results arrive while typing, without pressing search, so the count is awaited instead of
        // asserted at once.
        TestBackend.await(() -> results().size() == 3);
        assertEquals(List.of("户外折叠桌椅套装", "户外露营灯", "户外睡袋"), results());
        assertEquals(List.of("户外露营灯", "¥129", "销量：300"), texts(activity.findViewById(R.id.product_list)).subList(3, 6));
        // While results are shown, the history panel is hidden.
        assertEquals(View.GONE, activity.findViewById(R.id.ll_history).getVisibility());
        // Pressing search stores 户外 in the history that the later reopened screens list.
        tap(R.id.im_search);
        tap(R.id.tv_sales);
        assertEquals(List.of("户外露营灯", "户外折叠桌椅套装", "户外睡袋"), results());
        tap(R.id.tv_price);
        assertEquals(List.of("户外露营灯", "户外睡袋", "户外折叠桌椅套装"), results());
        // A second tap on the price tab reverses the order the first tap gave, as the two expected
        // lists show.
        tap(R.id.tv_price);
        assertEquals(List.of("户外折叠桌椅套装", "户外睡袋", "户外露营灯"), results());
        tap(R.id.tv_score);
        assertEquals(List.of("户外睡袋", "户外折叠桌椅套装", "户外露营灯"), results());
        // Going back to the general sort restores the head of the first order.
        tap(R.id.tv_general);
        assertEquals("户外折叠桌椅套装", results().get(0));

        ((RecyclerView) activity.findViewById(R.id.product_list)).getChildAt(2).performClick();
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(ProductDetailActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals("p11", intent.getStringExtra("id"));

        open(); // again: the saved searches head the history; an entry searches again
        ((EditText) activity.findViewById(R.id.ed_search_content)).setText("车载");
        tap(R.id.im_search);
        // Reopening makes the history reload with both saved keywords, newest first.
        open();
        ListView history = activity.findViewById(R.id.history_list);
        TestBackend.await(() -> texts(history).equals(List.of("车载", "户外")));
        // Position 1 is the older entry, 户外. Clicking it fills the search box and runs the search
        // again, bringing back three results.
        history.performItemClick(history.getChildAt(1), 1, 1);
        TestBackend.await(() -> results().size() == 3);
        assertEquals("户外", ((EditText) activity.findViewById(R.id.ed_search_content)).getText().toString());

        open();
        TestBackend.await(() -> texts(activity.findViewById(R.id.history_list)).size() == 2);
        // The on-screen list is checked right after the click without waiting, while the backend
        // deletion is awaited only afterwards.
        TestBackend.click(activity.findViewById(R.id.tv_clear));
        assertTrue(texts(activity.findViewById(R.id.history_list)).isEmpty());
        TestBackend.await(() -> user.searches.isEmpty());
        open();
        // The empty check after a fresh open waits for the adapter, so it reads loaded history
        // rather than a list not filled yet.
        TestBackend.await(() -> ((ListView) activity.findViewById(R.id.history_list)).getAdapter() != null);
        assertTrue(texts(activity.findViewById(R.id.history_list)).isEmpty());
    }

    /** The search button does nothing without a keyword; clearing the history needs a user. */
    @Test
    public void ignoresAnEmptySearchAndRefusesClearingLoggedOut() throws Exception {
        // The backend is started with no login, so no token exists; this is why the clear below is
        // refused.
        TestBackend.start();
        open();
        ListView history = activity.findViewById(R.id.history_list);
        TestBackend.await(() -> history.getAdapter() != null);
        TestBackend.click(activity.findViewById(R.id.im_search));
        TestBackend.await(() -> true);
        // With an empty keyword, the history stays visible, the result panel stays hidden and no
        // toast appears.
        assertEquals(View.VISIBLE, activity.findViewById(R.id.ll_history).getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.ll_result).getVisibility());
        assertNull(ShadowToast.getLatestToast());

        TestBackend.click(activity.findViewById(R.id.tv_clear));
        TestBackend.await(() -> ShadowToast.getLatestToast() != null);
        // The backend's refusal text is what the toast shows.
        assertEquals("token error", ShadowToast.getTextOfLatestToast());
    }
}
