/*
 * Tests the make home and its category tabs against the backend: first the home's tabs, slider and
 * graded grid, then each tab's paged list, its sort row and loading more by a pull. Expected names
 * come from backend search answers through names(). Shown names come from building every adapter
 * row, so the two lists compare whole. A tab's list asks for pages of 9, with the subject picked
 * from SUBJECTS by tab index and conditionsNum added by a sort. A pull is a simulated upward drag
 * on the refresh view after the list is scrolled to its last row.
 */
package com.pelmerel.theatre;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;

import backend.TheatreBackend;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.pelmerel.theatre.utils.CacheUtils;
import com.pelmerel.theatre.utils.SPUtils;
import com.pelmerel.theatre.view.HorizontalScrollViewPager;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

/** The make home and its category tabs. */
@RunWith(RobolectricTestRunner.class)
public class MakeTest {
    /**
     * Indexed by tab position, so tab 2 searches subject=202. The tests below use indexes 1 to 5
     * only.
     */
    private static final int[] SUBJECTS = {0, 165, 202, 208, 210, 227};
    /**
     * The sort row's texts in order: a label, then the four choices that sort() taps by index,
     * with 0 for 全部.
     */
    private static final List<String> SORT_ROW = List.of("排序:", "全部", "最新推荐", "最高评分", "最多播放");

    @BeforeClass
    public static void backend() {
        TheatreBackend.start();
    }

    @Test
    public void makeHomeShowsTabsSliderAndGradedGrid() throws Exception {
        Activity main = openMake();
        assertEquals(List.of("精选", "偶像", "喜剧", "爱情", "都市", "历史"), Screens.texts(main.findViewById(R.id.make_tabs)));

        JsonObject home = Screens.json("/api/make/home");
        View screen = main.getWindow().getDecorView();
        JsonArray slider = home.getAsJsonArray("sliderList");
        // The row of indicator points has one child per slider entry.
        assertEquals(slider.size(), ((LinearLayout) main.findViewById(R.id.ll_point)).getChildCount());
        assertEquals(slider.get(0).getAsJsonObject().get("summary").getAsString(), Screens.text(screen, R.id.tv_info1));
        // the answer is kept for a later failed request
        assertTrue(CacheUtils.readJsonData(main, "http://www.theatre-app.example/api/make/home")
                .contains(slider.get(0).getAsJsonObject().get("summary").getAsString()));
        HorizontalScrollViewPager pager = main.findViewById(R.id.vp_home);
        // With no touch, the pager moves on to item 1 within the 500 ms wait, and the caption then
        // follows the second slider entry.
        Screens.waitUntil(Duration.ofMillis(500), () -> pager.getCurrentItem() == 1);
        assertEquals(slider.get(1).getAsJsonObject().get("summary").getAsString(), Screens.text(screen, R.id.tv_info1));

        AdapterView<?> grid = main.findViewById(R.id.make_choice);
        JsonArray rows = home.getAsJsonArray("makeListPage");
        assertEquals(rows.size(), grid.getAdapter().getCount());
        for (int i = 0; i < rows.size(); i++) {
            JsonObject row = rows.get(i).getAsJsonObject();
            View item = grid.getAdapter().getView(i, null, grid);
            assertEquals(row.get("name").getAsString(), Screens.text(item, R.id.gd_tv1));
            // The grade is shown as Java prints a double, so a grade of 8 shows as 8.0.
            assertEquals(String.valueOf(row.get("grade").getAsDouble()), Screens.text(item, R.id.tv_score));
            assertEquals(row.get("refreshNum").getAsString(), Screens.text(item, R.id.tv_update));
            // The outline is shown with every <...> tag removed by the same pattern.
            assertEquals(row.get("outline").getAsString().replaceAll("<[^>]*>", ""), Screens.text(item, R.id.gd_tv2));
        }
    }

    /** Star is also tried with 全部. */
    @Test
    public void everyCategoryTabListsItsSubjectLoadsMoreAndReloadsWithTheSort() {
        Activity main = openMake();
        for (int tab = 1; tab <= 5; tab++) {
            // Tab 1 tries 全部, then choice 2. The other tabs use tab % 3 + 1, so tabs 2, 3, 4 and 5
            // sort by 3, 1, 2 and 3.
            checkTab(main, tab, tab == 1 ? new int[] {0, 2} : new int[] {tab % 3 + 1});
        }
    }

    /** The tab saved at the last start takes the sort; after a pause the next pull goes on after the shown pages. */
    @Test
    public void restoredTabTakesTheSortAndPullAfterPauseGoesOnAfterTheShownPages() {
        // Tab index 2 is saved before the start, and the test expects the make home to come back
        // on that tab, subject 202.
        SPUtils.saveInt(RuntimeEnvironment.getApplication(), "makeitem", 2);
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        Activity main = controller.get();
        main.findViewById(R.id.rb_make).performClick();
        Screens.waitUntil(() -> list(main) != null && list(main).getAdapter() != null && list(main).getCount() == 9);
        String base = "/api/make/search?subject=202&pz=9&pg=";
        List<String> expected = names(base + "1&conditionsNum=3");
        // Sort 3 must reload page 1 of the restored tab with conditionsNum=3.
        sort(main, 3);
        Screens.waitUntil(() -> shownNames(main).equals(expected));
        pullPastEnd(main);
        // A pull appends page 2 under the same sort.
        expected.addAll(names(base + "2&conditionsNum=3"));
        Screens.waitUntil(() -> shownNames(main).equals(expected));
        // After pause and resume, one more pull must neither reload nor repeat pages. The wait
        // ends on the end-of-data toast or on more than 11 rows, and the names must still be pages
        // 1 and 2.
        controller.pause().resume();
        ShadowToast.reset();
        pullPastEnd(main);
        Screens.waitUntil(() -> "数据加载完毕!".equals(ShadowToast.getTextOfLatestToast()) || list(main).getCount() > 11);
        assertEquals(expected, shownNames(main));
    }

    /** Opens the tab: page 1, a pull adds page 2, each sort reloads page 1; pulls go on with the last sort to the end. */
    private static void checkTab(Activity main, int tab, int[] sorts) {
        // The page number comes last, so base + 1 forms a full query. Tab 3, for example, gives
        // subject=208&pz=9&pg=1.
        String base = "/api/make/search?subject=" + SUBJECTS[tab] + "&pz=9&pg=";
        openTab(main, tab);
        List<String> shown = names(base + 1);
        assertEquals("tab " + tab, shown, shownNames(main));
        // A pull past the end of page 1 must append page 2 after it.
        pullPastEnd(main);
        Screens.waitUntil(() -> list(main).getCount() > 9);
        shown.addAll(names(base + 2));
        assertEquals("tab " + tab + " page 2", shown, shownNames(main));
        for (int c : sorts) {
            // Choice 0 adds no conditionsNum, matching 全部. Any other choice adds its index, so 2
            // gives &conditionsNum=2.
            List<String> expected = names(base + 1 + (c > 0 ? "&conditionsNum=" + c : ""));
            sort(main, c);
            Screens.waitUntil(() -> shownNames(main).equals(expected));
        }
        // After the sorts, a pull goes on from the last sort's page 1 to its page 2.
        String sort = "&conditionsNum=" + sorts[sorts.length - 1];
        List<String> all = names(base + 1 + sort);
        all.addAll(names(base + 2 + sort));
        pullPastEnd(main);
        Screens.waitUntil(() -> shownNames(main).equals(all));
        // Toasts are reset so only this pull's toast counts. The third pull must bring the
        // end-of-data toast and no new rows.
        ShadowToast.reset();
        pullPastEnd(main);
        Screens.waitUntil(() -> "数据加载完毕!".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(all, shownNames(main));
    }

    private static Activity openMake() {
        Activity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.rb_make).performClick();
        // The make home is taken as ready once the grid's adapter has rows.
        Screens.waitUntil(() -> {
            AdapterView<?> grid = main.findViewById(R.id.make_choice);
            return grid != null && grid.getAdapter() != null && grid.getAdapter().getCount() > 0;
        });
        return main;
    }

    private static void openTab(Activity main, int tab) {
        AdapterView<?> tabs = main.findViewById(R.id.make_tabs);
        // The tab is clicked through the adapter view with child, position and id all set to the
        // tab index. The wait is for page 1's 9 rows.
        tabs.performItemClick(tabs.getChildAt(tab), tab, tab);
        Screens.waitUntil(() -> list(main) != null && list(main).getAdapter() != null && list(main).getCount() == 9);
    }

    /** Opens the sort row if it is shut, then taps its choice (0: 全部). */
    private static void sort(Activity main, int choice) {
        ViewGroup row = main.findViewById(R.id.category_make);
        // The button is pressed only while the row is not visible, so an open row is left as it
        // is.
        if (row.getVisibility() != View.VISIBLE) {
            main.findViewById(R.id.make_file_button).performClick();
        }
        assertEquals(View.VISIBLE, row.getVisibility());
        // The row's texts are checked before the tap, so indexing into the wrong row fails here.
        assertEquals(SORT_ROW, Screens.texts(row));
        ((ViewGroup) ((ViewGroup) row.getChildAt(0)).getChildAt(1)).getChildAt(choice).performClick();
    }

    /** Scrolls the list to its end and drags upwards on the refresh view, as a finger pulling past the end. */
    private static void pullPastEnd(Activity main) {
        ListView list = list(main);
        // Selecting the last row and then idling the main looper lets the list scroll there before
        // the drag starts.
        list.setSelection(list.getCount() - 1);
        shadowOf(Looper.getMainLooper()).idle();
        View refresh = main.findViewById(R.id.make_custom_view);
        long t = SystemClock.uptimeMillis();
        // The drag goes from y 400 up to y 100, 300 pixels, and lifts there.
        refresh.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 50, 400, 0));
        refresh.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_MOVE, 50, 100, 0));
        refresh.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_UP, 50, 100, 0));
    }

    private static ListView list(Activity main) {
        View pane = main.findViewById(R.id.fragment_make);
        // Returns null until the make pane exists, and the waits above treat that as not ready.
        return pane == null ? null : pane.findViewById(R.id.list);
    }

    private static List<String> shownNames(Activity main) {
        ListView list = list(main);
        List<String> names = new ArrayList<>();
        // Every adapter position is built, not only the rows on screen, so the whole loaded list
        // is compared.
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            names.add(Screens.text(list.getAdapter().getView(i, null, list), R.id.name));
        }
        return names;
    }

    private static List<String> names(String path) {
        // Kept in backend order in a mutable list, so callers can append later pages.
        List<String> names = new ArrayList<>();
        for (JsonElement row : Screens.json(path).getAsJsonArray("data")) {
            names.add(row.getAsJsonObject().get("name").getAsString());
        }
        return names;
    }
}
