package com.pelmerel.theatre;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.google.gson.JsonParser;
import com.pelmerel.theatre.utils.SPUtils;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.time.Duration;
import java.util.ArrayList;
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
        long end = System.currentTimeMillis() + 20000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idleFor(step);
            if (condition.getAsBoolean()) {
                return;
            }
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out waiting");
            }
            try {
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
        waitUntil(Duration.ofMillis(100), () -> shadowOf(from).peekNextStartedActivity() != null);
        Intent intent = shadowOf(from).getNextStartedActivity();
        try {
            Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName())
                    .asSubclass(Activity.class);
            return Robolectric.buildActivity(type, intent).setup().get();
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }

    /** The texts of the activity's shown views, in layout order. */
    public static List<String> texts(Activity activity) {
        List<String> texts = new ArrayList<>();
        collect(activity.getWindow().getDecorView(), texts);
        return texts;
    }

    private static void collect(View view, List<String> texts) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            texts.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                collect(group.getChildAt(i), texts);
            }
        }
    }

    public static void print(Activity activity) {
        System.out.println("== " + activity.getClass().getSimpleName() + ": " + texts(activity));
    }

    /** A mobile number no other test has used. */
    public static String newMobile() {
        return "13" + String.format("%09d", new Random().nextInt(1000000000));
    }

    /** The last SMS code the backend sent to the mobile: its log stands in for the phone. */
    public static String smsCode(String mobile) throws Exception {
        String code = null;
        Matcher m = Pattern.compile("SMS code for " + mobile + ": (\\d+)")
                .matcher(new String(Files.readAllBytes(Paths.get("target/backend.log")), StandardCharsets.UTF_8));
        while (m.find()) {
            code = m.group(1);
        }
        return code;
    }

    /** Registers a new user on the backend and leaves the app logged in as LoginActivity would; returns the uid. */
    public static String loggedInUser(Context context) throws Exception {
        String mobile = newMobile();
        String password = java.util.Base64.getEncoder().encodeToString("abc123".getBytes());
        http("/api/user/getMobileValidataCode?mobile=" + mobile, null);
        http("/api/user/register?mobile=" + mobile + "&userPassword=" + password + "&randomCode=" + smsCode(mobile), null);
        String login = http("/api/user/login", "account=" + mobile + "&userPassword=" + password);
        String uid = JsonParser.parseString(login).getAsJsonObject().getAsJsonObject("data").get("uid").getAsString();
        SPUtils.saveBoolean(context, "is_login", true);
        SPUtils.saveString(context, "uid", uid);
        return uid;
    }

    /** A request to the backend from the test itself, not through the app: GET, or POST of a form. */
    public static String http(String path, String form) throws Exception {
        HttpURLConnection c = (HttpURLConnection) new URL("http://www.stage-app.example" + path).openConnection();
        if (form != null) {
            c.setDoOutput(true);
            c.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
            try (OutputStream out = c.getOutputStream()) {
                out.write(form.getBytes(StandardCharsets.UTF_8));
            }
        }
        try (InputStream in = c.getInputStream()) {
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            in.transferTo(bytes);
            return bytes.toString(StandardCharsets.UTF_8);
        }
    }
}
