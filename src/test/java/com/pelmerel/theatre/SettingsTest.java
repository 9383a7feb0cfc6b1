/*
 * Drives the settings screen and the screens it opens, checking views, toasts, intents and the
 * values stored through SPUtils. open clicks a row and then uses Screens.next to build whatever
 * activity the click started. press taps a button on the latest AlertDialog and then idles the
 * main looper, so work the button posts has run before the next assertion. Stored values are read
 * with the opposite default, so a passing check proves the value was written and not just the
 * fallback. The backend is started once for the class.
 */
package com.pelmerel.theatre;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.TextView;
import android.widget.ToggleButton;

import backend.TheatreBackend;
import com.pelmerel.theatre.activity.AboutUsActivity;
import com.pelmerel.theatre.activity.FeedbackActivity;
import com.pelmerel.theatre.activity.FileDefinitionActivity;
import com.pelmerel.theatre.activity.LoginActivity;
import com.pelmerel.theatre.activity.SetupActivity;
import com.pelmerel.theatre.utils.SPUtils;


import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/** The settings screen and the definition, about and feedback screens it opens. */
@RunWith(RobolectricTestRunner.class)
public class SettingsTest {
    @BeforeClass
    public static void backend() {
        TheatreBackend.start();
    }

    /**
     * Each call builds and sets up a new settings screen, which reads the stored values afresh.
     */
    private static Activity setup() {
        return Robolectric.buildActivity(SetupActivity.class).setup().get();
    }

    private static Activity open(Activity setup, int row) {
        setup.findViewById(row).performClick();
        return Screens.next(setup);
    }

    private static void press(int button) {
        ((AlertDialog) ShadowAlertDialog.getLatestDialog()).getButton(button).performClick();
        // Idling here lets messages posted by the dialog click run. Without it, the labels and
        // values checked right after could still hold their old state.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void cacheSizeIsShownAndClearingEmptiesIt() {
        // Loading the main screen until its home summary is filled makes the cache non-empty
        // before the size is read.
        Screens.waitForTheatreHome(Robolectric.buildActivity(MainActivity.class).setup().get());
        Activity setup = setup();
        TextView size = setup.findViewById(R.id.tv_datasize);
        assertNotEquals("0.0MB", size.getText().toString());
        setup.findViewById(R.id.tv_clean).performClick();
        press(DialogInterface.BUTTON_POSITIVE);
        assertEquals("0.0MB", size.getText().toString());
        assertEquals("缓存已清理", ShadowToast.getTextOfLatestToast());
        // A second click after the cache is cleared must show a different toast at once, with no
        // dialog button pressed.
        setup.findViewById(R.id.tv_clean).performClick();
        assertEquals("缓存已清理完", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void reminderAndContinueTogglesDefaultOnAndAreSaved() {
        Activity setup = setup();
        // The false default means this passes only if a true value is already stored when the
        // screen opens.
        assertTrue(SPUtils.getBoolean(setup, "isremind", false));
        assertTrue(SPUtils.getBoolean(setup, "iscontinue", false));
        setup.findViewById(R.id.mTogBtn).performClick();
        setup.findViewById(R.id.mTogBtn2).performClick();
        assertFalse(SPUtils.getBoolean(setup, "isremind", true));
        assertFalse(SPUtils.getBoolean(setup, "iscontinue", true));
        // A new screen must show both toggles off, which proves it reads the saved values rather
        // than fixed defaults.
        Activity again = setup();
        assertFalse(((ToggleButton) again.findViewById(R.id.mTogBtn)).isChecked());
        assertFalse(((ToggleButton) again.findViewById(R.id.mTogBtn2)).isChecked());
    }

    @Test
    public void loginFromSettingsThenLogoutCallsBackendExitAndClearsLogin() throws Exception {
        String mobile = Screens.newMobile();
        // The account is created directly on the backend, so the login screen below signs in to a
        // user that already exists.
        Screens.register(mobile, "abc123");
        Activity setup = setup();
        Button button = setup.findViewById(R.id.bt_reset);
        assertEquals("登录", button.getText().toString());
        Activity login = open(setup, R.id.bt_reset);
        assertTrue(login instanceof LoginActivity);
        ((EditText) login.findViewById(R.id.login_user)).setText(mobile);
        ((EditText) login.findViewById(R.id.login_ps)).setText("abc123");
        login.findViewById(R.id.login_bu).performClick();
        // The button label turns into the logout label only after the login finishes. The wait
        // covers the backend round trip.
        Screens.waitUntil(() -> "退出登录".equals(button.getText().toString()));
        assertTrue(SPUtils.getBoolean(setup, "is_login", false));
        assertNull(SPUtils.getString(setup, "password", null)); // no password kept on the device

        button.performClick();
        press(DialogInterface.BUTTON_NEGATIVE); // "确认"
        Screens.waitUntil(() -> "登录".equals(button.getText().toString()));
        assertFalse(SPUtils.getBoolean(setup, "is_login", true));
        // After logout the return-login flag is set, and the saved image path and password are
        // both gone.
        assertTrue(SPUtils.getBoolean(setup, "is_returnlogin", false));
        assertNull(SPUtils.getString(setup, "imagesavepath", null));
        assertNull(SPUtils.getString(setup, "password", null));
    }

    @Test
    public void choosingHighDefinitionIsSaved() {
        Activity choice = open(setup(), R.id.file_cache);
        assertTrue(choice instanceof FileDefinitionActivity);
        // With nothing saved, the standard option is the one checked.
        assertTrue(((RadioButton) choice.findViewById(R.id.definition_bq)).isChecked());
        choice.findViewById(R.id.definition_cq).performClick();
        // The choice is stored as soon as the option is clicked, with no back or confirm step.
        assertEquals("cq", SPUtils.getString(choice, "definition", null));
    }

    @Test
    public void aboutShowsAppNameAndVersion() {
        Activity about = open(setup(), R.id.about_us);
        assertTrue(about instanceof AboutUsActivity);
        assertEquals(about.getString(R.string.app_name),
                ((TextView) about.findViewById(R.id.about_name)).getText().toString());
        // The version label is a fixed string compared as a whole.
        assertEquals("版本 1.0", ((TextView) about.findViewById(R.id.about_version)).getText().toString());
        about.findViewById(R.id.about_back).performClick();
        assertTrue(about.isFinishing());
    }

    @Test
    public void feedbackRefusesEmptyTextAndSendsTextThroughChooser() {
        Activity feedback = open(setup(), R.id.help);
        assertTrue(feedback instanceof FeedbackActivity);
        // Sending with empty text must show a toast, keep the screen open and start no activity.
        feedback.findViewById(R.id.feedback_send).performClick();
        assertEquals("请输入反馈内容!", ShadowToast.getTextOfLatestToast());
        assertFalse(feedback.isFinishing());
        assertNull(shadowOf(feedback).peekNextStartedActivity());

        ((EditText) feedback.findViewById(R.id.feedback_text)).setText("播放卡顿");
        feedback.findViewById(R.id.feedback_send).performClick();
        // Sending wraps an ACTION_SEND intent that carries the typed text inside a chooser, and
        // then finishes the feedback screen.
        Intent chooser = shadowOf(feedback).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("播放卡顿", send.getStringExtra(Intent.EXTRA_TEXT));
        assertTrue(feedback.isFinishing());
    }
}
