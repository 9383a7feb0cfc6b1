/*
 * Drives the search screen and the search result screen in Robolectric and checks what their
 * adapters render against the backend's own answers, which the tests fetch through Screens.json.
 * The backend is started once for the class. Every wait goes through Screens.waitUntil, which
 * idles the main looper until the condition holds or fails after about 20 seconds. The private
 * helpers rows and history read the lists by building each adapter view directly, so they do not
 * depend on what the list has laid out on screen.
 */
package com.pelmerel.theatre;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.TextView;

import backend.TheatreBackend;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.pelmerel.theatre.activity.SearchActivity;
import com.pelmerel.theatre.activity.SearchResultActivity;
import com.pelmerel.theatre.activity.TheatrePlayPageActivity;

import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

/** Hot words, search history, the results list and its play buttons. */
@RunWith(RobolectricTestRunner.class)
public class SearchTest {
    @BeforeClass
    public static void backend() {
        TheatreBackend.start();
    }

    @Test
    public void hotWordsRankedSearchShowsNewestWordInHistoryAndClearEmptiesIt() {
        ActivityController<SearchActivity> controller = Robolectric.buildActivity(SearchActivity.class).setup();
        SearchActivity search = controller.get();
        AdapterView<ListAdapter> hot = search.findViewById(R.id.hot_search_grid);
        // The hot grid is read only after its adapter exists. Its items are then compared one by
        // one with the backend's hot list.
        Screens.waitUntil(() -> hot.getAdapter() != null);
        JsonArray words = Screens.json("/api/search/hot").getAsJsonArray("data");
        assertEquals(words.size(), hot.getAdapter().getCount());
        for (int i = 0; i < words.size(); i++) {
            View item = hot.getAdapter().getView(i, null, hot);
            assertEquals(words.get(i).getAsString(), Screens.text(item, R.id.title));
            // The tip shows the 1-based rank, so item 0 must read "1" and item 2 must read "3".
            assertEquals(String.valueOf(i + 1), Screens.text(item, R.id.tip));
        }
        assertEquals(List.of(), history(search));

        String first = words.get(0).getAsString();
        ((EditText) search.findViewById(R.id.home_search)).setText(first);
        search.findViewById(R.id.bt_search).performClick();
        // Screens.next waits for the intent the search screen started, then builds and sets up
        // that activity, so result is a live result screen.
        Activity result = Screens.next(search);
        assertEquals(first, result.getIntent().getStringExtra("word"));
        ((EditText) result.findViewById(R.id.home_search)).setText("之");
        result.findViewById(R.id.bt_search).performClick();
        // Cycling the first screen through pause and resume gives its history grid the chance to
        // show the word searched on the result screen. The wait expects the newest word first: "之"
        // before first.
        controller.pause().resume();
        Screens.waitUntil(() -> history(search).equals(List.of("之", first)));
        // Clicking hot item 0 with no view and id 0 must start a search for the top-ranked word.
        hot.performItemClick(null, 0, 0);
        assertEquals(first, shadowOf(search).getNextStartedActivity().getStringExtra("word"));

        search.findViewById(R.id.clear).performClick();
        assertEquals("删除成功", ShadowToast.getTextOfLatestToast());
        Screens.waitUntil(() -> history(search).isEmpty());
    }

    @Test
    public void resultsListTheBackendsEntriesAndPlayButtonsOpenThemAsTheirType() {
        SearchResultActivity result = results("之");
        JsonArray data = Screens.json("/api/search?word=" + URLEncoder.encode("之", StandardCharsets.UTF_8)).getAsJsonArray("data");
        assertEquals(data.size(), rows(result).size());
        AdapterView<ListAdapter> list = result.findViewById(R.id.list);
        Set<String> types = new HashSet<>();
        View row = null;
        for (int i = 0; i < data.size(); i++) {
            JsonObject entry = data.get(i).getAsJsonObject();
            // Passing the previous row back in means a row filled for one entry type is refilled
            // for the next type. Each field checked below must therefore be reset on reuse.
            row = list.getAdapter().getView(i, row, list); // one row recycled through make and theatre entries
            assertEquals(entry.get("name").getAsString(), Screens.text(row, R.id.name));
            // The company block shows only for entries that carry productCompany. Otherwise it
            // must be GONE, not just INVISIBLE.
            assertEquals(entry.has("productCompany") ? View.VISIBLE : View.GONE,
                    row.findViewById(R.id.layout_danwei).getVisibility());
            // Each play button must open the play page with the entry's id as jumpParams and its
            // tag as type.
            row.findViewById(R.id.btn_play).performClick();
            Intent play = shadowOf(result).getNextStartedActivity();
            assertEquals(TheatrePlayPageActivity.class.getName(), play.getComponent().getClassName());
            assertEquals(entry.get("id").getAsString(), play.getStringExtra("jumpParams"));
            assertEquals(entry.get("tag").getAsString(), play.getStringExtra("type"));
            types.add(play.getStringExtra("type"));
        }
        // The word "之" must return at least one entry of each type. If it does not, this check
        // fails even when every row passed.
        assertEquals(Set.of("make", "theatre"), types);
    }

    @Test
    public void emptyWordOffersOnlyCancelAndUnknownWordShowsNoRows() {
        SearchActivity search = Robolectric.buildActivity(SearchActivity.class).setup().get();
        EditText box = search.findViewById(R.id.home_search);
        box.setText("x");
        // The search button follows the box's text: it shows once there is text and hides again
        // when the text is cleared.
        assertEquals(View.VISIBLE, search.findViewById(R.id.bt_search).getVisibility());
        box.setText("");
        assertEquals(View.GONE, search.findViewById(R.id.bt_search).getVisibility());
        // With the box empty, the other button closes the screen.
        search.findViewById(R.id.bt).performClick();
        assertTrue(search.isFinishing());

        SearchResultActivity result = results("之");
        ((EditText) result.findViewById(R.id.home_search)).setText("没有这样的剧目");
        result.findViewById(R.id.bt_search).performClick();
        // A word with no matches must empty the list and raise the empty-result toast. Because
        // rows skips the footer, an empty result reads as an empty list.
        Screens.waitUntil(() -> rows(result).isEmpty());
        assertEquals("搜索结果为空", ShadowToast.getTextOfLatestToast());
    }

    /**
     * Opens the result screen with the word as the "word" extra and waits for at least one row. A
     * word with no matches would make this helper time out.
     */
    private static SearchResultActivity results(String word) {
        Intent intent = new Intent().putExtra("word", word);
        SearchResultActivity result = Robolectric.buildActivity(SearchResultActivity.class, intent).setup().get();
        Screens.waitUntil(() -> rows(result).size() > 0);
        return result;
    }

    /** Names in the results list, without its footer. */
    private static List<String> rows(Activity result) {
        AdapterView<ListAdapter> list = result.findViewById(R.id.list);
        List<String> names = new ArrayList<>();
        ListAdapter adapter = list.getAdapter();
        // getCount() - 1 leaves out the footer, so a count of 5 gives 4 names. A missing adapter
        // gives an empty list.
        for (int i = 0; adapter != null && i < adapter.getCount() - 1; i++) {
            names.add(Screens.text(adapter.getView(i, null, list), R.id.name));
        }
        return names;
    }

    private static List<String> history(Activity search) {
        AdapterView<ListAdapter> grid = search.findViewById(R.id.history_search_grid);
        List<String> words = new ArrayList<>();
        // Each history item is itself a TextView, so its text is read without an id lookup.
        for (int i = 0; grid.getAdapter() != null && i < grid.getAdapter().getCount(); i++) {
            words.add(((TextView) grid.getAdapter().getView(i, null, grid)).getText().toString());
        }
        return words;
    }
}
