/*
 * Runs the splash, the guide and the main screen under Robolectric against the stub backend, which
 * is started once for the class. splashOpens times the splash's jump on the main looper's clock.
 * It reads the splash's handler by reflection to learn when the splash's thread has posted, and
 * started reads the next activity an activity launched. The tests check three things: the guide on
 * first use and then the main screen, the radio buttons switching the three tabs, and leaving with
 * a double back press.
 */
package com.pelmerel.theatre;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.view.KeyEvent;

import backend.TheatreBackend;
import com.pelmerel.theatre.activity.GuideActivity;
import com.pelmerel.theatre.activity.SplashActivity;
import com.pelmerel.theatre.fragment.MakeFragment;
import com.pelmerel.theatre.fragment.OwnFragment;
import com.pelmerel.theatre.fragment.TheatreFragment;
import com.pelmerel.theatre.utils.SPUtils;

import java.time.Duration;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

/** The splash and the guide, the main screen's tabs, and leaving with back pressed twice. */
@RunWith(RobolectricTestRunner.class)
public class StartTest {
    @BeforeClass
    public static void backend() {
        TheatreBackend.start();
    }

    /** The screen the splash opens: nothing 1499 ms after its creation, something 1500 ms after its thread posted. */
    private static String splashOpens(int what) {
        // Taken before setup, so the check below proves the splash waits at least 1499 ms from its
        // creation.
        long created = SystemClock.uptimeMillis();
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        // The first test expects what 0 before the guide has run and 1 after it, matching the
        // screen each leads to.
        Handler handler = ReflectionHelpers.getField(splash, "mHandler");
        Screens.waitUntil(() -> handler.hasMessages(what));
        long posted = SystemClock.uptimeMillis();
        // idle takes a span, so the deadline becomes the time left from now; if 300 ms have passed
        // since creation this idles 1199 ms.
        idle(created + 1499 - SystemClock.uptimeMillis());
        assertNull(started(splash));
        // Counted from the post rather than the creation, so a slow thread start does not make the
        // 1500 ms check fail.
        idle(posted + 1500 - SystemClock.uptimeMillis());
        assertTrue(splash.isFinishing());
        return started(splash);
    }

    private static void idle(long ms) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    private static String started(Activity from) {
        // getNextStartedActivity takes the intent off the shadow's queue, so each call sees the
        // next launch, and null means none is left.
        Intent intent = shadowOf(from).getNextStartedActivity();
        return intent == null ? null : intent.getComponent().getClassName();
    }

    @Test
    public void firstStartShowsGuideAfterSplashDelayAndGuideEndsFirstUse() {
        assertEquals(GuideActivity.class.getName(), splashOpens(0));
        GuideActivity guide = Robolectric.buildActivity(GuideActivity.class).setup().get();
        guide.findViewById(R.id.guide_start).performClick();
        // The default is true, so reading false proves the guide's button stored is_first.
        assertFalse(SPUtils.getBoolean(guide, "is_first", true));
        assertEquals(MainActivity.class.getName(), started(guide));
        assertTrue(guide.isFinishing());
        // A second splash now finds is_first false and opens the main screen instead of the guide.
        assertEquals(MainActivity.class.getName(), splashOpens(1));
    }

    @Test
    public void radioGroupSwitchesTheThreeTabs() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        expectTab(main, TheatreFragment.class);
        main.findViewById(R.id.rb_make).performClick();
        expectTab(main, MakeFragment.class);
        main.findViewById(R.id.rb_own).performClick();
        expectTab(main, OwnFragment.class);
        main.findViewById(R.id.rb_theatre).performClick();
        expectTab(main, TheatreFragment.class);
    }

    private static void expectTab(MainActivity main, Class<?> type) {
        // The check polls because fragment transactions commit later, on the main looper.
        Screens.waitUntil(() -> type.isInstance(
                main.getSupportFragmentManager().findFragmentById(R.id.fragment_container)));
    }

    @Test
    public void backOnceWarnsTwiceWithinTwoSecondsExitsAllActivities() {
        // A second activity is made first so the test can show the exit finishes every activity,
        // not only the one pressed.
        GuideActivity other = Robolectric.buildActivity(GuideActivity.class).setup().get();
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        back(main);
        assertEquals("再次点击返回退出程序", ShadowToast.getTextOfLatestToast());
        idle(2001); // the first press is forgotten after 2 s
        // The toast is cleared so the next assertion must see a new toast, not the first one.
        ShadowToast.reset();
        back(main);
        assertEquals("再次点击返回退出程序", ShadowToast.getTextOfLatestToast());
        assertFalse(main.isFinishing());
        // 1000 ms after the second press is inside the 2 s window, so the third press exits.
        idle(1000);
        back(main);
        assertTrue(main.isFinishing());
        assertTrue(other.isFinishing());
    }

    private static void back(Activity activity) {
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
    }
}
