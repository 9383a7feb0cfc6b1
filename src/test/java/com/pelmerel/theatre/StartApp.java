package com.pelmerel.theatre;

import android.app.Activity;

import backend.TheatreBackend;
import com.pelmerel.theatre.activity.GuideActivity;
import com.pelmerel.theatre.activity.SplashActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * The README's start command: the launcher in Robolectric with the stub backend, printing each
 * screen it reaches until the theatre home is filled. Not one of the tests.
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {
    @Test
    public void start() {
        TheatreBackend.start();
        Activity screen = Robolectric.buildActivity(SplashActivity.class).setup().get();
        Screens.print(screen);
        screen = Screens.next(screen);
        Screens.print(screen);
        // The guide appears only on a first start. Its start button, like a later start, leads to
        // the main screen, so the run goes on from there.
        if (screen instanceof GuideActivity) {
            screen.findViewById(R.id.guide_start).performClick();
            screen = Screens.next(screen);
        }
        Screens.waitForTheatreHome(screen);
        Screens.print(screen);
    }
}
