/*
 * Checks watch history and favourites. Playing a programme and pausing its page leaves a history
 * row, which WatchHistoryActivity and the own page list, resume and delete. Backend lookups,
 * play-page intents and page opening come from PlayPageTest's static helpers. Local helpers open
 * the list screens, read a row's text through the adapter, and swipe a row with real touch events.
 * Because the swipe opens a menu, its buttons are found by shown text rather than by id.
 */
package com.pelmerel.theatre;

import static com.pelmerel.theatre.PlayPageTest.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import backend.TheatreBackend;
import com.google.gson.JsonObject;
import com.lidroid.xutils.DbUtils;
import com.pelmerel.theatre.activity.TheatrePlayPageActivity;
import com.pelmerel.theatre.activity.TheatrePlayPageActivity2;
import com.pelmerel.theatre.activity.WatchHistoryActivity;
import com.pelmerel.theatre.bean.CollectionEntryBean;

import java.util.List;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class HistoryTest {
    @BeforeClass
    public static void backend() {
        TheatreBackend.start();
    }

    /** Plays the page's current episode to the given second, then leaves the page. */
    private static void watch(Intent intent, int seconds) {
        // open returns only once the video has a path, so seekTo acts on a page that is already
        // playing. The pause afterwards is the step the tests rely on to leave a record.
        ActivityController<? extends Activity> c = open(intent);
        // seekTo takes milliseconds, so 90 seconds is 90000 ms, which the own page shows as
        // 00:01:30.
        video(c.get()).seekTo(seconds * 1000);
        c.pause();
    }

    private static String row(ListView list, int position, int id) {
        // Each row is built fresh from the adapter with no recycled view, so rows off screen can
        // be read too.
        return Screens.text(list.getAdapter().getView(position, null, list), id);
    }

    /** Swipes the row left, as a finger would, and taps the named button of the menu it opens. */
    private static void swipe(ListView list, int position, String button) {
        // The touch must land on a laid-out child, so this waits until the list has enough
        // children.
        Screens.waitUntil(() -> list.getChildCount() > position);
        // Children are numbered from the first visible row, so the adapter position is shifted by
        // getFirstVisiblePosition. With the list at its top, position 1 is child 1.
        View row = list.getChildAt(position - list.getFirstVisiblePosition());
        // The finger goes down at the row's vertical middle at 80% of the width and moves left
        // through 50% to 20%, 50 ms per step. For a 480-pixel list that is 384, then 240, then 96.
        float y = row.getTop() + row.getHeight() / 2f, w = list.getWidth();
        long t = SystemClock.uptimeMillis();
        list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, w * 0.8f, y, 0));
        list.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_MOVE, w * 0.5f, y, 0));
        list.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_UP, w * 0.2f, y, 0));
        // find accepts only shown views, so the tap has a target only if the swipe really opened
        // the menu.
        find(row, button).performClick();
    }

    /**
     * Depth-first search for the first shown TextView whose text equals the string exactly. It
     * returns null when nothing matches.
     */
    private static View find(View view, String text) {
        if (view instanceof TextView && view.isShown() && text.equals(((TextView) view).getText().toString())) {
            return view;
        }
        // The loop condition stops at once for a view that is not a group, so leaves need no
        // separate case.
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            View found = find(((ViewGroup) view).getChildAt(i), text);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    private static ListView history() {
        // Builds a new screen on each call, so its count reflects the stored history and not an
        // earlier list's state.
        return Robolectric.buildActivity(WatchHistoryActivity.class).setup().get().findViewById(R.id.own_history_listview);
    }

    private static Activity ownPage() {
        Activity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // The theatre home must be loaded before the own tab is tapped. The wait ends when the
        // fragment container holds a child.
        Screens.waitForTheatreHome(main);
        main.findViewById(R.id.rb_own).performClick();
        Screens.waitUntil(() -> main.findViewById(R.id.fragment) != null && ((ViewGroup) main.findViewById(R.id.fragment)).getChildCount() > 0);
        return main;
    }

    @Test
    public void pausingRecordsHistoryThatWatchHistoryListsNewestFirstAndResumesThere() {
        List<String> ids = programmes();
        JsonObject first = details("theatre", ids.get(0));
        ActivityController<? extends Activity> c = open(page(TheatrePlayPageActivity.class, ids.get(0)));
        Activity page = c.get();
        ((ViewGroup) page.findViewById(R.id.play_episodes)).getChildAt(1).performClick();
        // Index 1 is the second episode, tapped just above, and the page must switch to its bq
        // address.
        String second = address(fileId(first, 1), "bq");
        Screens.waitUntil(() -> second.equals(shadowOf(video(page)).getVideoPath()));
        // 3725000 ms is 3725 s, that is 1 h 2 min 5 s, shown on the history row as 01:02:05.
        video(page).seekTo(3725000);
        c.pause();
        // The programme watched later must be listed first.
        watch(page(TheatrePlayPageActivity.class, ids.get(1)), 5);

        ListView list = history();
        assertEquals(2, list.getCount());
        assertEquals(info(ids.get(1), "name"), row(list, 0, R.id.own_history__text1));
        assertEquals(info(ids.get(0), "name"), row(list, 1, R.id.own_history__text1));
        assertEquals("01:02:05", row(list, 1, R.id.own_history__text2));
        // Position 1 is the older row, ids.get(0). The intent is peeked first because started()
        // takes it off.
        list.performItemClick(null, 1, 1);
        Intent resume = shadowOf((Activity) list.getContext()).peekNextStartedActivity();
        assertEquals(TheatrePlayPageActivity.class.getName(), started((Activity) list.getContext()));
        Activity again = open(resume).get();
        // The resumed page plays the same second-episode address at the saved position.
        assertEquals(second, shadowOf(video(again)).getVideoPath());
        assertEquals(3725000, video(again).getCurrentPosition());
    }

    @Test
    public void watchHistorySwipeDeletesOneRowThenClearsAll() {
        List<String> ids = programmes();
        // Watched in list order, so the last one, ids.get(2), ends up as row 0.
        for (String id : ids) {
            watch(page(TheatrePlayPageActivity.class, id), 1);
        }
        ListView list = history();
        // Deleting row 0 removes ids.get(2). A new history screen still lists two rows with
        // ids.get(1) first, so the deletion was stored.
        swipe(list, 0, "删除");
        assertEquals(2, list.getCount());
        list = history();
        assertEquals(2, list.getCount());
        assertEquals(info(ids.get(1), "name"), row(list, 0, R.id.own_history__text1));
        // Clearing empties the list. A fresh history screen then has no view with that id, so the
        // lookup returns null.
        swipe(list, 1, "清空");
        assertEquals(0, list.getCount());
        assertNull(history());
    }

    @Test
    public void ownPageHistoryFollowsWatchBroadcastAndSwipes() {
        List<String> ids = programmes();
        watch(page(TheatrePlayPageActivity.class, ids.get(0)), 1);
        Activity main = ownPage();
        ListView list = main.findViewById(R.id.own_history_listview);
        // This watch happens while the own page is already open, and its list must pick up the
        // second row without being reopened.
        watch(page(TheatrePlayPageActivity.class, ids.get(1)), 90);
        Screens.waitUntil(() -> list.getCount() == 2);
        assertEquals(info(ids.get(1), "name"), row(list, 0, R.id.own_history__text1));
        // The own page shows the time with a prefix, unlike the bare time on WatchHistoryActivity.
        assertEquals("上次播放到: 00:01:30", row(list, 0, R.id.own_history__text2));
        swipe(list, 1, "删除");
        assertEquals(1, list.getCount());
        swipe(list, 0, "清空");
        assertEquals(0, list.getCount());
    }

    @Test
    public void voteRowOnOwnPageReopensVotePlayPage() {
        JsonObject vote = voteWork(0);
        String cid = vote.get("jumpParams").getAsString();
        // The vote extra is passed on the intent for the vote play page, and 7 seconds are
        // watched.
        watch(page(TheatrePlayPageActivity2.class, cid).putExtra("vote", vote.get("voteId").getAsInt()), 7);
        Activity main = ownPage();
        ListView list = main.findViewById(R.id.own_history_listview);
        list.performItemClick(null, 0, 0);
        Intent resume = shadowOf(main).peekNextStartedActivity();
        assertEquals(TheatrePlayPageActivity2.class.getName(), started(main));
        assertEquals(vote.get("voteId").getAsInt(), resume.getIntExtra("vote", 0));
        // progress comes back as 7, the seconds watched, while seekTo was given 7000 ms.
        assertEquals(7, resume.getIntExtra("progress", 0));
        assertEquals(cid, resume.getStringExtra("jumpParams"));
    }

    @Test
    public void favouriteFromPlayPageListedOnOwnPageAfterLoginAndSwipeDeletesItOnServer() throws Exception {
        // A logged-in user is needed before the favourite tap, whose success is awaited through
        // its toast.
        String uid = Screens.loggedInUser(RuntimeEnvironment.getApplication());
        String id = programmes().get(0);
        Activity page = open(page(TheatrePlayPageActivity.class, id)).get();
        page.findViewById(R.id.play_collect).performClick();
        Screens.waitUntil(() -> "收藏成功".equals(ShadowToast.getTextOfLatestToast()));
        Activity main = ownPage();
        DbUtils db = DbUtils.create(main);
        // The wait ends once the local DbUtils table of favourites holds exactly one entry. A
        // database error fails the test instead of being retried.
        Screens.waitUntil(() -> {
            try {
                return db.findAll(CollectionEntryBean.class).size() == 1;
            } catch (Exception e) {
                throw new AssertionError(e);
            }
        });
        main.findViewById(R.id.collect).performClick();
        Screens.waitUntil(() -> main.findViewById(R.id.own_collection_listview) != null);
        ListView list = main.findViewById(R.id.own_collection_listview);
        // The favourites tab lists the programme under its backend name, and tapping the row
        // reopens its play page.
        assertEquals(info(id, "name"), row(list, 0, R.id.listview_inflate_ownzz_text1));
        list.performItemClick(null, 0, 0);
        assertEquals(id, shadowOf(main).peekNextStartedActivity().getStringExtra("jumpParams"));
        assertEquals(TheatrePlayPageActivity.class.getName(), started(main));
        swipe(list, 0, "删除");
        assertEquals(0, list.getCount());
        // The row goes from the screen at once, but the server's favourite list for the uid
        // empties later, so that check is awaited.
        Screens.waitUntil(() -> Screens.json("/api/user/fav/list?uid=" + uid).getAsJsonArray("data").size() == 0);
    }
}
