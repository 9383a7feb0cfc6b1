package com.pelmerel.theatre;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.pelmerel.theatre.utils.SPUtils;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UncheckedIOException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Base64;
import java.util.List;
import java.util.Random;
import java.util.function.BooleanSupplier;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.robolectric.Robolectric;

/** Test and start helpers: the host's part of running the app in Robolectric. */
public final class Screens {
    private Screens() {
    }

    /** Runs the paused main looper, and lets the clock go on by step, until the condition holds. */
    public static void waitUntil(Duration step, BooleanSupplier condition) {
        // The cap is 20 s of wall-clock time, not looper time: backend answers arrive on real
        // threads, so the paused clock alone cannot bound the wait.
        long end = System.currentTimeMillis() + 20000;
        while (true) {
            // Moves the paused main clock on by step and runs every message that falls due. With
            // Duration.ZERO it only runs what is already due.
            shadowOf(Looper.getMainLooper()).idleFor(step);
            if (condition.getAsBoolean()) {
                return;
            }
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out waiting");
            }
            try {
                // Gives background threads real time to deliver their answers before the next
                // round.
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    /** Waits, the clock running, until the HTTP answers or posted messages arrive. */
    public static void waitUntil(BooleanSupplier condition) {
        waitUntil(Duration.ZERO, condition);
    }

    /** Starts the activity that the given one started next, as the system would. */
    public static Activity next(Activity from) {
        // The clock moves on 100 ms each round, so a start posted with a delay is eventually
        // reached.
        waitUntil(Duration.ofMillis(100), () -> shadowOf(from).peekNextStartedActivity() != null);
        // This takes the intent off the queue, so a later call sees the next started activity, not
        // this one.
        Intent intent = shadowOf(from).getNextStartedActivity();
        try {
            // The intent must name its component. An implicit intent has no component, and this
            // line then fails with a NullPointerException.
            Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName())
                    .asSubclass(Activity.class);
            return Robolectric.buildActivity(type, intent).setup().get();
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }

    /** The texts of the activity's shown views, in layout order. */
    public static List<String> texts(Activity activity) {
        return texts(activity.getWindow().getDecorView());
    }

    /** The texts of the shown TextViews in the view, in layout order. */
    public static List<String> texts(View view) {
        List<String> texts = new ArrayList<>();
        // An INVISIBLE or GONE view hides its whole subtree, so no descendant text is collected.
        if (view.getVisibility() != View.VISIBLE) {
            return texts;
        }
        if (view instanceof TextView && ((TextView) view).length() > 0) {
            texts.add(((TextView) view).getText().toString());
        }
        // A view that is not a ViewGroup runs this loop zero times.
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            texts.addAll(texts(((ViewGroup) view).getChildAt(i)));
        }
        return texts;
    }

    /** The text of the TextView with the id in the view. */
    public static String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    /** Waits until the main screen shows the filled theatre home: the slider's summary. */
    public static void waitForTheatreHome(Activity main) {
        waitUntil(Duration.ofMillis(10), () -> {
            TextView summary = main.findViewById(R.id.tv_info1);
            // The view can be missing until the home content is inflated. isShown also checks
            // every ancestor's visibility.
            return summary != null && summary.isShown() && summary.length() > 0;
        });
    }

    public static void print(Activity activity) {
        System.out.println("== " + activity.getClass().getSimpleName() + ": " + texts(activity));
    }

    /** A mobile number no other test has used. */
    public static String newMobile() {
        // "13" plus nine zero-padded digits always gives 11 digits. For example, a draw of 42
        // gives "13000000042".
        return "13" + String.format("%09d", new Random().nextInt(1000000000));
    }

    /** The last SMS code the backend sent to the mobile: its log stands in for the phone. */
    public static String smsCode(String mobile) throws Exception {
        // Stays null when the log holds no code for the mobile. The loop keeps the last match, so
        // a resent code wins over an older one.
        String code = null;
        Matcher m = Pattern.compile("SMS code for " + mobile + ": (\\d+)")
                .matcher(new String(Files.readAllBytes(Paths.get("target/backend.log")), StandardCharsets.UTF_8));
        while (m.find()) {
            code = m.group(1);
        }
        return code;
    }

    /** Registers the mobile on the backend directly (SMS code, then register); returns the answer's user data. */
    public static JsonObject register(String mobile, String password) throws Exception {
        // "abc123" is sent as "YWJjMTIz". getBytes uses the platform default charset.
        String encoded = Base64.getEncoder().encodeToString(password.getBytes());
        // This must run first, because it makes the backend log the code that smsCode reads back.
        http("/api/user/getMobileValidataCode?mobile=" + mobile, null);
        return json("/api/user/register?mobile=" + mobile + "&userPassword=" + encoded + "&randomCode=" + smsCode(mobile))
                .getAsJsonObject("data");
    }

    /** Registers a new user on the backend and leaves the app logged in as LoginActivity would; returns the uid. */
    public static String loggedInUser(Context context) throws Exception {
        String uid = register(newMobile(), "abc123").get("uid").getAsString();
        SPUtils.saveBoolean(context, "is_login", true);
        SPUtils.saveString(context, "uid", uid);
        return uid;
    }

    /** The test's own GET to the backend, its JSON answer parsed. */
    public static JsonObject json(String path) {
        return JsonParser.parseString(http(path, null)).getAsJsonObject();
    }

    /** A request to the backend from the test itself, not through the app: GET, or POST of a form. */
    public static String http(String path, String form) {
        try {
            HttpURLConnection c = (HttpURLConnection) new URL("http://www.stage-app.example" + path).openConnection();
            // A null form means GET. setDoOutput makes HttpURLConnection send a POST.
            if (form != null) {
                c.setDoOutput(true);
                c.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
                try (OutputStream out = c.getOutputStream()) {
                    out.write(form.getBytes(StandardCharsets.UTF_8));
                }
            }
            // An HTTP error status makes getInputStream throw IOException, which surfaces as
            // UncheckedIOException.
            try (InputStream in = c.getInputStream()) {
                return new String(in.readAllBytes(), StandardCharsets.UTF_8);
            }
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }
}
