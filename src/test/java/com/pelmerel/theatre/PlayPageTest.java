/*
 * Tests the two play pages, and the web page that opens one of them, against the backend. It also
 * holds static helpers that HistoryTest imports. The helpers fetch programme, make and vote
 * details and video addresses, build a play page's intent, and open a page, returning only once
 * its video has a path. The tests compare what a page shows and plays with those answers, and
 * check that liking, favouriting, commenting and voting need a login and change backend state.
 * started() takes the next started intent off the shadow, so tests that read that intent's extras
 * peek at it first.
 */
package com.pelmerel.theatre;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.VideoView;

import backend.TheatreBackend;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.pelmerel.theatre.activity.LoginActivity;
import com.pelmerel.theatre.activity.TheatrePlayPageActivity;
import com.pelmerel.theatre.activity.TheatrePlayPageActivity2;
import com.pelmerel.theatre.activity.WebActivity;
import com.pelmerel.theatre.utils.SPUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class PlayPageTest {
    @BeforeClass
    public static void backend() {
        TheatreBackend.start();
    }

    static JsonObject details(String type, String id) {
        // The type make asks the make info endpoint with mid; any other type asks the theatre
        // course endpoint with cid. Either answer is unwrapped to its data object.
        return Screens.json(("make".equals(type) ? "/api/make/info?mid=" : "/api/theatre/course?cid=") + id).getAsJsonObject("data");
    }

    static String info(String id, String field) {
        return details("theatre", id).getAsJsonObject("info").get(field).getAsString();
    }

    /**
     * Vote details depend on both the vote id and the work's course id.
     */
    static String voteInfo(int vote, String cid, String field) {
        return Screens.json("/api/vote/courseInfo?voteId=" + vote + "&cid=" + cid).getAsJsonObject("data")
                .getAsJsonObject("info").get(field).getAsString();
    }

    /** Three theatre programmes with more episodes than one, as the backend lists them. */
    static List<String> programmes() {
        List<String> ids = new ArrayList<>();
        // Reads up to 100 search rows and keeps the first three whose play list has more than one
        // episode, since tests play episode index 1 and expect a next episode.
        for (JsonElement row : Screens.json("/api/theatre/search?pz=100").getAsJsonArray("data")) {
            String id = row.getAsJsonObject().get("jumpParams").getAsString();
            // The size check runs first, so details are fetched only until three ids are found.
            if (ids.size() < 3 && details("theatre", id).getAsJsonArray("playList").size() > 1) {
                ids.add(id);
            }
        }
        return ids;
    }

    static String fileId(JsonObject data, int episode) {
        // Episode numbers are play-list indexes counted from 0.
        return data.getAsJsonArray("playList").get(episode).getAsJsonObject().get("fileId").getAsString();
    }

    static String address(String fileId, String definition) {
        // The definition key, such as bq or gq, picks one address from the answer.
        return Screens.json("/api/theatre/getQcloudVideoUrl?fileId=" + fileId).getAsJsonObject("data").get(definition).getAsString();
    }

    static Intent page(Class<?> type, String id) {
        // Callers add type, vote or progress extras to this base intent.
        return new Intent(RuntimeEnvironment.getApplication(), type).putExtra("jumpParams", id);
    }

    static VideoView video(Activity page) {
        return page.findViewById(R.id.video_view);
    }

    /** Starts the play page the intent names and waits until it plays. */
    static ActivityController<? extends Activity> open(Intent intent) {
        // A class name ending in 2 opens TheatrePlayPageActivity2, and any other name opens
        // TheatrePlayPageActivity.
        Class<? extends Activity> type = intent.getComponent().getClassName().endsWith("2")
                ? TheatrePlayPageActivity2.class : TheatrePlayPageActivity.class;
        ActivityController<? extends Activity> c = Robolectric.buildActivity(type, intent).setup();
        // The video path stays null until playback is started, so callers get a page that is
        // already playing.
        Screens.waitUntil(() -> shadowOf(video(c.get())).getVideoPath() != null);
        return c;
    }

    static String started(Activity from) {
        // getNextStartedActivity removes the intent it returns, so each call sees the next start.
        return shadowOf(from).getNextStartedActivity().getComponent().getClassName();
    }

    static JsonObject voteWork(int n) {
        // Returns item n of the home's first vote box, or null when the home has no vote box.
        for (JsonElement box : Screens.json("/api/theatre/home").getAsJsonObject("data").getAsJsonArray("viewBoxs")) {
            if ("vote".equals(box.getAsJsonObject().get("boxType").getAsString())) {
                return box.getAsJsonObject().getAsJsonArray("items").get(n).getAsJsonObject();
            }
        }
        return null;
    }

    @Test
    public void pageFillsFromBackendAndPlaysEpisodesInChosenDefinition() {
        String id = programmes().get(0);
        JsonObject data = details("theatre", id), info = data.getAsJsonObject("info");
        Activity page = open(page(TheatrePlayPageActivity.class, id)).get();
        View screen = page.getWindow().getDecorView();
        // Parallel arrays: each info field must appear as text in the view at the same index.
        String[] fields = {"name", "producer", "time", "playCount", "praiseCount", "context"};
        int[] views = {R.id.play_name, R.id.play_producer, R.id.play_time, R.id.play_count, R.id.praise_count, R.id.play_context};
        for (int i = 0; i < views.length; i++) {
            assertEquals(info.get(fields[i]).getAsString(), Screens.text(screen, views[i]));
        }
        ViewGroup episodes = page.findViewById(R.id.play_episodes);
        assertEquals(data.getAsJsonArray("playList").size(), episodes.getChildCount());
        // With no definition saved, the first episode plays its bq address.
        assertEquals(address(fileId(data, 0), "bq"), shadowOf(video(page)).getVideoPath());
        // the end of an episode plays the next one
        shadowOf(video(page)).getOnCompletionListener().onCompletion(null);
        String next = address(fileId(data, 1), "bq");
        Screens.waitUntil(() -> next.equals(shadowOf(video(page)).getVideoPath()));
        // a tapped episode plays in the definition chosen in the settings
        SPUtils.saveString(page, "definition", "gq");
        // The definition is read when the episode is tapped, so saving gq first makes episode 0
        // play its gq address.
        episodes.getChildAt(0).performClick();
        String gq = address(fileId(data, 0), "gq");
        Screens.waitUntil(() -> gq.equals(shadowOf(video(page)).getVideoPath()));
        // a recommendation opens its own page
        ((ViewGroup) page.findViewById(R.id.play_recommends)).getChildAt(0).performClick();
        // The recommendation's cid becomes jumpParams of the page it starts.
        assertEquals(data.getAsJsonArray("recommend").get(0).getAsJsonObject().get("cid").getAsString(),
                shadowOf(page).getNextStartedActivity().getStringExtra("jumpParams"));
    }

    /** A film's summary shows without its HTML tags. */
    @Test
    public void makeTypeLoadsMakeDetails() {
        String mid = Screens.json("/api/make/search?pz=1").getAsJsonArray("data").get(0).getAsJsonObject().get("makeId").getAsString();
        JsonObject data = details("make", mid), info = data.getAsJsonObject("info");
        // The make type extra makes the page load make details for the id.
        Activity page = open(page(TheatrePlayPageActivity.class, mid).putExtra("type", "make")).get();
        View screen = page.getWindow().getDecorView();
        assertEquals(info.get("name").getAsString(), Screens.text(screen, R.id.play_name));
        String context = info.get("context").getAsString();
        // The summary must start with a tag so that stripping is really exercised. <p>abc</p>, for
        // example, shows as abc.
        assertTrue(context.startsWith("<"));
        assertEquals(context.replaceAll("<[^>]*>", ""), Screens.text(screen, R.id.play_context));
        assertEquals(address(fileId(data, 0), "bq"), shadowOf(video(page)).getVideoPath());
    }

    @Test
    public void likeFavouriteOrCommentWithoutLoginOpensLogin() {
        Activity page = open(page(TheatrePlayPageActivity.class, programmes().get(0))).get();
        ((EditText) page.findViewById(R.id.comment_edit)).setText("好");
        // The comment text above is set so that an empty-comment refusal cannot stop the send
        // press. started() takes each login intent off, so every press is checked on its own.
        for (int button : new int[] {R.id.play_like, R.id.play_collect, R.id.comment_send}) {
            page.findViewById(button).performClick();
            assertEquals(LoginActivity.class.getName(), started(page));
        }
    }

    @Test
    public void likeWithLoginRaisesPraiseCountByOne() throws Exception {
        // Login is set up before the page opens.
        Screens.loggedInUser(RuntimeEnvironment.getApplication());
        String id = programmes().get(1);
        Activity page = open(page(TheatrePlayPageActivity.class, id)).get();
        View screen = page.getWindow().getDecorView();
        // The expected count comes from the screen, not the backend, plus one, so 12 shown expects
        // 13.
        String raised = String.valueOf(Integer.parseInt(Screens.text(screen, R.id.praise_count)) + 1);
        page.findViewById(R.id.play_like).performClick();
        Screens.waitUntil(() -> raised.equals(Screens.text(screen, R.id.praise_count)));
        // The backend's praiseCount must agree with the raised screen count.
        assertEquals(raised, info(id, "praiseCount"));
    }

    @Test
    public void commentSentShowsInListAndEmptyCommentIsRefused() throws Exception {
        Screens.loggedInUser(RuntimeEnvironment.getApplication());
        Activity page = open(page(TheatrePlayPageActivity.class, programmes().get(2))).get();
        EditText edit = page.findViewById(R.id.comment_edit);
        // A comment of only spaces is refused at once with a toast.
        edit.setText("  ");
        page.findViewById(R.id.comment_send).performClick();
        assertEquals("请输入评论内容", ShadowToast.getTextOfLatestToast());
        // nanoTime makes the text unique, so the first row cannot be an older comment.
        String comment = "好戏" + System.nanoTime();
        edit.setText(comment);
        page.findViewById(R.id.comment_send).performClick();
        ViewGroup list = page.findViewById(R.id.play_comments);
        // The new comment must be shown as the first row, and the field is cleared after sending.
        Screens.waitUntil(() -> list.getChildCount() > 0
                && comment.equals(Screens.text(list.getChildAt(0), R.id.comment_content)));
        assertEquals("", edit.getText().toString());
    }

    @Test
    public void voteCountsOnceStartsCountdownAndIntroOpensJianjie() throws Exception {
        int vote = voteWork(0).get("voteId").getAsInt();
        String cid = voteWork(0).get("jumpParams").getAsString();
        Screens.loggedInUser(RuntimeEnvironment.getApplication());
        // The count before voting is read from the backend for the first vote work on the home.
        int before = Integer.parseInt(voteInfo(vote, cid, "voteNum"));
        ActivityController<? extends Activity> c = open(page(TheatrePlayPageActivity2.class, cid).putExtra("vote", vote));
        Activity page = c.get();
        View screen = page.getWindow().getDecorView();
        // The vote count text is empty until the vote details have arrived.
        Screens.waitUntil(() -> Screens.text(screen, R.id.vote_count).length() > 0);
        assertEquals(voteInfo(vote, cid, "voteName"), Screens.text(screen, R.id.vote_name));
        assertEquals(String.valueOf(before), Screens.text(screen, R.id.vote_count));
        TextView button = page.findViewById(R.id.vote_button);
        button.performClick();
        // One vote must raise both the shown and the stored count by one, relabel the button with
        // the voted prefix and disable it.
        Screens.waitUntil(() -> Screens.text(screen, R.id.vote_count).equals(String.valueOf(before + 1))
                && button.getText().toString().startsWith("已投票 "));
        assertFalse(button.isEnabled());
        assertEquals(String.valueOf(before + 1), voteInfo(vote, cid, "voteNum"));
        // a second vote in the same contest, from another work's page, is refused
        String other = voteWork(1).get("jumpParams").getAsString();
        // Same vote id, on another work's page.
        Activity page2 = open(page(TheatrePlayPageActivity2.class, other).putExtra("vote", vote)).get();
        View screen2 = page2.getWindow().getDecorView();
        Screens.waitUntil(() -> Screens.text(screen2, R.id.vote_count).length() > 0);
        String count2 = Screens.text(screen2, R.id.vote_count);
        page2.findViewById(R.id.vote_button).performClick();
        Screens.waitUntil(() -> "您已投过票".equals(ShadowToast.getTextOfLatestToast()));
        // The refusal leaves both the shown count and the backend count unchanged.
        assertEquals(count2, Screens.text(screen2, R.id.vote_count));
        assertEquals(count2, voteInfo(vote, other, "voteNum"));
        // the intro
        page.findViewById(R.id.jianjie).performClick();
        View intro = Screens.next(page).getWindow().getDecorView();
        assertEquals(info(cid, "name"), Screens.text(intro, R.id.tv_jianjie_name));
        assertEquals(info(cid, "producer"), Screens.text(intro, R.id.fund_complete));
        // The intro screen is expected to show the vote id in the fund_actor view.
        assertEquals(String.valueOf(vote), Screens.text(intro, R.id.fund_actor));
        // The first page is taken through pause, stop and destroy at the end.
        c.pause().stop().destroy();
    }

    @Test
    public void webPageLoadsVotePlatformAndItsBridgeOpensVotePlayPage() throws Exception {
        // The first vote entry of the filters answer gives a relative url.
        String url = Screens.json("/api/theatre/filters").getAsJsonObject("data").getAsJsonArray("vote")
                .get(0).getAsJsonObject().get("url").getAsString();
        Activity web = Robolectric.buildActivity(WebActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), WebActivity.class).putExtra("url", url)).setup().get();
        WebView view = web.findViewById(R.id.webview);
        // The web view loads that url behind the site prefix.
        assertEquals("https://www.pelmerel.com/" + url, shadowOf(view).getLastLoadedUrl());
        // the page's button calls the bridge with its work's course id and vote id
        Matcher m = Pattern.compile("clickOnAndroid\\('(\\d+)', (\\d+)\\)").matcher(Screens.http("/" + url, null));
        // The page is fetched from the backend and its first clickOnAndroid call is matched. Group
        // 1 is the quoted course id and group 2 the vote id.
        m.find();
        // script reaches only methods marked @JavascriptInterface
        assertTrue(WebActivity.DemoJavaScriptInterface.class.getMethod("clickOnAndroid", String.class, int.class)
                .isAnnotationPresent(JavascriptInterface.class));
        ((WebActivity.DemoJavaScriptInterface) shadowOf(view).getJavascriptInterface("demo"))
                .clickOnAndroid(m.group(1), Integer.parseInt(m.group(2)));
        // Calling the bridge as the page would must start TheatrePlayPageActivity2 with jumpParams
        // and vote taken from those two arguments.
        Intent play = shadowOf(web).peekNextStartedActivity();
        assertEquals(TheatrePlayPageActivity2.class.getName(), started(web));
        assertEquals(m.group(1), play.getStringExtra("jumpParams"));
        assertEquals(Integer.parseInt(m.group(2)), play.getIntExtra("vote", 0));
    }
}
