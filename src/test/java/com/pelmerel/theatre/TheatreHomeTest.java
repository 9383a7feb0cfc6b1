/*
 * Checks the main screen's theatre tab against the stub backend. Each test builds a fresh
 * MainActivity and waits for the theatre home, then compares the views with the backend's own JSON
 * read through Screens.json. Helpers tap the category tab row and drag the refresh view with
 * synthetic touch events, read the filter rows' choices, and list the jumpParams the category grid
 * shows. Expected rows come from the same search endpoint with the same page and filter
 * parameters. The tests cover the home slider and grids, paging on pull, and the column, year and
 * order filters.
 */
package com.pelmerel.theatre;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.RadioGroup;
import android.widget.TextView;

import backend.TheatreBackend;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.pelmerel.theatre.activity.TheatrePlayPageActivity;
import com.pelmerel.theatre.activity.TheatrePlayPageActivity2;
import com.pelmerel.theatre.activity.WebActivity;
import com.pelmerel.theatre.bean.TheatreSearchBean;
import com.pelmerel.theatre.utils.CacheUtils;
import com.pelmerel.theatre.utils.SPUtils;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

/** The theatre home and its category tabs (paging, filters). */
@RunWith(RobolectricTestRunner.class)
public class TheatreHomeTest {
    /**
     * Kept so a test can pause and resume this same activity.
     */
    private ActivityController<MainActivity> controller;
    private MainActivity main;

    @BeforeClass
    public static void backend() {
        TheatreBackend.start();
    }

    @Before
    public void theatreHome() {
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        main = controller.get();
        Screens.waitForTheatreHome(main);
    }

    /**
     * A missing field makes get return null, so getAsString throws and the test fails.
     */
    private static List<String> values(JsonArray array, String field) {
        List<String> list = new ArrayList<>();
        for (JsonElement e : array) {
            list.add(e.getAsJsonObject().get(field).getAsString());
        }
        return list;
    }

    private static void touch(View view, int action, float x, float y) {
        long now = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, action, x, y, 0));
    }

    /** A finger tap on a tab of the R.id.tabs row. */
    private void tapTab(int position) {
        ViewGroup tabs = main.findViewById(R.id.tabs);
        View tab = tabs.getChildAt(position);
        // The x is in the row's own coordinates, the tab's centre less the row's scroll; left 300,
        // width 100 and scroll 200 give x 150.
        float x = tab.getLeft() + tab.getWidth() / 2f - tabs.getScrollX();
        touch(tabs, MotionEvent.ACTION_DOWN, x, 5);
        // Down and up at one point make a tap rather than a drag.
        touch(tabs, MotionEvent.ACTION_UP, x, 5);
    }

    private Intent started(Class<?> type) {
        // Throws if nothing was started, and consumes the intent, so two checks need two launches.
        Intent intent = shadowOf(main).getNextStartedActivity();
        assertEquals(type.getName(), intent.getComponent().getClassName());
        return intent;
    }

    private RadioGroup filterRow(int row) {
        ViewGroup category = main.findViewById(R.id.category);
        // Each child of R.id.category is a row whose second child holds the choices.
        return (RadioGroup) ((ViewGroup) category.getChildAt(row)).getChildAt(1);
    }

    private List<String> choices(int row) {
        List<String> list = new ArrayList<>();
        for (int i = 0; i < filterRow(row).getChildCount(); i++) {
            list.add(((TextView) filterRow(row).getChildAt(i)).getText().toString());
        }
        return list;
    }

    @Test
    public void theatreHomeShowsCategoryTabsAndFilterRows() throws Exception {
        assertEquals(List.of("精选", "国家艺术基金大型舞台剧和作品滚动资助项目评选平台", "交响乐", "戏曲", "曲艺", "歌剧",
                "舞剧", "话剧", "综艺", "歌舞剧", "纪录片", "歌舞", "剧社", "毕业大戏"), Screens.texts(main.findViewById(R.id.tabs)));
        // Three rows: column, year and order, as the search queries below pass them.
        assertEquals(3, ((ViewGroup) main.findViewById(R.id.category)).getChildCount());
        assertEquals(List.of("全部", "付费专区", "会员专区", "新剧透", "热门推荐", "经典重现"), choices(0));
        assertEquals(List.of("全部", "2015", "2014", "2013", "2012", "2011"), choices(1));
        assertEquals(List.of("全部", "今日最多", "本周最多", "本月最多", "历史最多"), choices(2));

        // Tab 1 lists nothing; it opens a web page at the first vote's url.
        tapTab(1);
        JsonObject filters = Screens.json("/api/theatre/filters").getAsJsonObject("data");
        // the answer is kept for a later failed request
        assertTrue(CacheUtils.readJsonData(main, "http://www.stage-api.example/api/theatre/filters")
                .contains(values(filters.getAsJsonArray("vote"), "url").get(0)));
        assertEquals(values(filters.getAsJsonArray("vote"), "url").get(0),
                started(WebActivity.class).getStringExtra("url"));
    }

    @Test
    public void choiceShowsSliderThatAdvancesAndSixGrids() throws Exception {
        JsonObject home = Screens.json("/api/theatre/home").getAsJsonObject("data");
        JsonArray slider = home.getAsJsonArray("slider");
        List<String> summaries = values(slider, "summary");
        TextView summary = main.findViewById(R.id.tv_info1);
        ViewPager pager = main.findViewById(R.id.vp_home);
        // One point view per slide.
        assertEquals(slider.size(), ((ViewGroup) main.findViewById(R.id.ll_point)).getChildCount());
        assertEquals(summaries.get(0), summary.getText().toString());
        // the answer is kept for a later failed request
        assertTrue(CacheUtils.readJsonData(main, "https://www.stage.example/api/theatre/home").contains(summaries.get(0)));
        // gridview0 comes last because it shows box 5, the vote box.
        int[] grids = {R.id.gridview, R.id.gridview1, R.id.gridview2, R.id.gridview3, R.id.gridview4, R.id.gridview0};
        for (int i = 0; i < 6; i++) {
            assertEquals(home.getAsJsonArray("viewBoxs").get(i).getAsJsonObject().getAsJsonArray("items").size(),
                    ((AdapterView<?>) main.findViewById(grids[i])).getAdapter().getCount());
        }
        // Only the shown page is a child of the pager, so child 0 is the first slide.
        pager.getChildAt(0).performClick();
        assertEquals(slider.get(0).getAsJsonObject().get("jumpParams").getAsString(),
                started(TheatrePlayPageActivity.class).getStringExtra("jumpParams"));

        // the auto-advance moves on every 3 s, the summary following the page
        for (int ms = 0; ms <= 3000 && pager.getCurrentItem() == 0; ms++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1));
        }
        assertEquals(1, pager.getCurrentItem());
        assertEquals(summaries.get(1), summary.getText().toString());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2900));
        assertEquals(1, pager.getCurrentItem());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        assertEquals(2, pager.getCurrentItem());
        assertEquals(summaries.get(2), summary.getText().toString());

        // Slide 4 carries a url, so it opens WebActivity rather than a play page.
        Screens.waitUntil(Duration.ofMillis(100), () -> pager.getCurrentItem() == 4);
        pager.getChildAt(0).performClick();
        assertEquals(slider.get(4).getAsJsonObject().get("url").getAsString(),
                started(WebActivity.class).getStringExtra("url"));
    }

    @Test
    public void gridItemOpensPlayPageAndVoteBoxOpensVotePlayPage() {
        JsonArray boxes = Screens.json("/api/theatre/home").getAsJsonObject("data").getAsJsonArray("viewBoxs");
        // Item 1 of box 2, which gridview2 shows.
        clickItem(R.id.gridview2, 1);
        assertEquals(item(boxes, 2, 1).get("jumpParams").getAsString(),
                started(TheatrePlayPageActivity.class).getStringExtra("jumpParams"));
        clickItem(R.id.gridview0, 2);
        // Vote box items pass their voteId as the int extra vote; 0 would mean it is missing.
        assertEquals(item(boxes, 5, 2).get("voteId").getAsInt(),
                started(TheatrePlayPageActivity2.class).getIntExtra("vote", 0));
    }

    private static JsonObject item(JsonArray boxes, int box, int position) {
        return boxes.get(box).getAsJsonObject().getAsJsonArray("items").get(position).getAsJsonObject();
    }

    private void clickItem(int grid, int position) {
        AdapterView<?> view = main.findViewById(grid);
        // The id passed equals the position.
        view.performItemClick(view.getChildAt(position), position, position);
    }

    /** The jumpParams of the rows the category grid lists. */
    private List<String> shown() {
        AdapterView<?> grid = main.findViewById(R.id.theatre_drama);
        List<String> list = new ArrayList<>();
        // No grid or no adapter gives an empty list, so expectRows can keep waiting while the tab
        // loads.
        for (int i = 0; grid != null && grid.getAdapter() != null && i < grid.getAdapter().getCount(); i++) {
            list.add(((TheatreSearchBean.DataEntity) grid.getAdapter().getItem(i)).getJumpParams());
        }
        return list;
    }

    private void expectRows(List<String> rows) {
        Screens.waitUntil(Duration.ofMillis(10), () -> rows.equals(shown()));
    }

    private static List<String> search(int subject, String query) {
        // Page size 9, the same page size the app shows, so each pg value matches one pull.
        return values(Screens.json("/api/theatre/search?subject=" + subject + "&pz=9&" + query).getAsJsonArray("data"), "jumpParams");
    }

    /** A finger dragged up until the list is pulled past its end. */
    private void pullPastEnd() {
        View refresh = main.findViewById(R.id.theatre_custom_view);
        // Starts 5 px above the bottom; 40 moves of 20 px drag 800 px up, for a height of 1000
        // from 995 to 195.
        float y = refresh.getHeight() - 5;
        touch(refresh, MotionEvent.ACTION_DOWN, 50, y);
        for (int i = 0; i < 40; i++) {
            touch(refresh, MotionEvent.ACTION_MOVE, 50, y -= 20);
        }
        touch(refresh, MotionEvent.ACTION_UP, 50, y);
    }

    /** Opens the tab on page 1 of its subject, then a pull adds page 2; returns the rows shown. */
    private List<String> openWithTwoPages(int tab, int subject) {
        tapTab(tab);
        List<String> rows = search(subject, "pg=1");
        expectRows(rows);
        pullPastEnd();
        // Page 2 must come after page 1 in order, not replace it.
        rows.addAll(search(subject, "pg=2"));
        expectRows(rows);
        return rows;
    }

    /** A pull after a choice goes on with page 2 of the chosen rows; the end is told. */
    @Test
    public void categoryTabLoadsMoreWhenPulledPastTheEndWithTheChosenFilterUntilTheEnd() {
        // Tab 2 is 交响乐, subject 165.
        openWithTwoPages(2, 165);

        // The filter button shows the filter rows.
        main.findViewById(R.id.theatre_file_button).performClick();
        // 今日最多 is order=1, and choosing it reloads page 1.
        choose(2, "今日最多");
        List<String> chosen = search(165, "pg=1&order=1");
        expectRows(chosen);
        pullPastEnd();
        chosen.addAll(search(165, "pg=2&order=1"));
        expectRows(chosen);
        // A third pull finds nothing more: the end toast shows and the rows stay unchanged.
        pullPastEnd();
        Screens.waitUntil(() -> "数据加载完毕!".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(chosen, shown());
    }

    /** A pause keeps the page count: the next pull asks for the page after those shown, here past the end. */
    @Test
    public void pullAfterPauseGoesOnAfterTheShownPages() {
        // Tab 5 is 歌剧, subject 226.
        List<String> rows = openWithTwoPages(5, 226);
        // The pause must keep the page count, so the next pull asks for page 3, which is past the
        // end.
        controller.pause().resume();
        ShadowToast.reset();
        pullPastEnd();
        // The wait ends on the toast or on any change, and the assertion then rejects a change,
        // such as a reload from page 1.
        Screens.waitUntil(() -> "数据加载完毕!".equals(ShadowToast.getTextOfLatestToast()) || !rows.equals(shown()));
        assertEquals(rows, shown());
    }

    /** The tab saved at the last start is shown again, and the filters go to it. */
    @Test
    public void filtersApplyToTheTabRestoredAtStart() {
        // Tab index 3 (戏曲, subject 210) is saved under theatreitem for the next activity to
        // restore.
        SPUtils.saveInt(main, "theatreitem", 3);
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // The filter button appears only once the restored tab has loaded.
        Screens.waitUntil(Duration.ofMillis(10), () -> main.findViewById(R.id.theatre_file_button) != null);
        expectRows(search(210, "pg=1"));
        main.findViewById(R.id.theatre_file_button).performClick();
        choose(2, "本周最多");
        expectRows(search(210, "pg=1&order=2"));
    }

    /** 戏曲's page takes the year and the order as the home passes them. */
    @Test
    public void popularityYearAndColumnReloadPageOneWithExactlyThoseFilters() {
        tapTab(3);
        expectRows(search(210, "pg=1"));
        main.findViewById(R.id.theatre_file_button).performClick();
        assertTrue(main.findViewById(R.id.category).isShown());
        choose(2, "本周最多");
        expectRows(search(210, "pg=1&order=2"));
        // The year keeps the order already chosen.
        choose(1, "2013");
        List<String> rows = search(210, "pg=1&year=2013&order=2");
        // Three rows, fewer than a page of 9, show that the year really narrows the list.
        assertEquals(3, rows.size());
        expectRows(rows);
        // 付费专区 is column=1 and keeps both the year and the order.
        choose(0, "付费专区");
        expectRows(search(210, "pg=1&column=1&year=2013&order=2"));
    }

    private void choose(int row, String text) {
        for (int i = 0; i < filterRow(row).getChildCount(); i++) {
            TextView choice = (TextView) filterRow(row).getChildAt(i);
            // contentEquals compares with the CharSequence directly, without converting the text
            // to a String first.
            if (text.contentEquals(choice.getText())) {
                choice.performClick();
                return;
            }
        }
        fail("no choice " + text);
    }
}
