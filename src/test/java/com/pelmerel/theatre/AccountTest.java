/*
 * Drives the login, registration, password-reset and own-page screens under Robolectric, checking
 * what the screens show and what the backend answers afterwards. Small helpers type into fields by
 * view id and press buttons. backendLogin and getCode talk to the backend directly, so a test can
 * set what a screen shows beside the server's state. Each test that needs an account takes its
 * number from Screens.newMobile. Results that arrive after a network answer, such as toasts, later
 * activities or updated views, are awaited with Screens.waitUntil rather than asserted at once.
 */
package com.pelmerel.theatre;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import backend.TheatreBackend;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.pelmerel.theatre.activity.LoginActivity;
import com.pelmerel.theatre.activity.RegistActivity;
import com.pelmerel.theatre.activity.RegistInfoActivity;
import com.pelmerel.theatre.utils.SPUtils;
import com.pelmerel.theatre.view.CircleImageDrawable;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.nio.file.Files;
import java.util.Base64;

import javax.imageio.ImageIO;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Login, registration with RegistInfoActivity, the forgotten password, and the own page. */
@RunWith(RobolectricTestRunner.class)
public class AccountTest {
    /**
     * Runs once before any test in the class, so screens and direct requests all meet the backend
     * started here.
     */
    @BeforeClass
    public static void backend() {
        TheatreBackend.start();
    }

    /** The backend's login answer for the account. */
    private static JsonObject backendLogin(String mobile, String password) {
        // The password is sent as Base64 of its bytes in the platform charset. The whole answer is
        // returned, so callers can read code, message or the data object.
        return JsonParser.parseString(Screens.http("/api/user/login",
                "account=" + mobile + "&userPassword=" + Base64.getEncoder().encodeToString(password.getBytes()))).getAsJsonObject();
    }

    private static void type(Activity a, int id, String text) {
        ((EditText) a.findViewById(id)).setText(text);
    }

    /**
     * Only fills and presses. The outcome arrives later as a toast or an activity change, so
     * callers wait for it themselves.
     */
    private static void login(Activity login, String mobile, String password) {
        type(login, R.id.login_user, mobile);
        type(login, R.id.login_ps, password);
        login.findViewById(R.id.login_bu).performClick();
    }

    /** Taps "get code" on the registration screen and returns the new code the backend logged. */
    private static String getCode(Activity regist, String mobile) throws Exception {
        // The code logged before the tap is kept, so a code from an earlier request for the same
        // number is not taken as the new one.
        String old = Screens.smsCode(mobile);
        type(regist, R.id.regist_phone, mobile);
        regist.findViewById(R.id.regist_getcode).performClick();
        // A one-slot array carries the value out of the lambda, which cannot assign a local
        // variable.
        String[] code = new String[1];
        Screens.waitUntil(() -> {
            // A failed lookup counts as not yet, so the wait keeps polling instead of failing the
            // test.
            try {
                code[0] = Screens.smsCode(mobile);
            } catch (Exception e) {
                return false;
            }
            return code[0] != null && !code[0].equals(old);
        });
        return code[0];
    }

    private static void submit(Activity regist, String code, String password) {
        type(regist, R.id.regist_yzm, code);
        type(regist, R.id.regist_ps, password);
        regist.findViewById(R.id.regist_bu).performClick();
    }

    @Test
    public void loginRefusesWrongPasswordByBackendAndBadInputBeforeRequest() throws Exception {
        String mobile = Screens.newMobile();
        // The account exists before the screen opens, so the wrong password meets a real account's
        // password check on the backend.
        Screens.register(mobile, "abc123");
        Activity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        login(login, mobile, "wrong99");
        // This refusal comes from the backend, so the toast only appears after the request returns
        // and must be awaited.
        Screens.waitUntil(() -> "密码错误".equals(ShadowToast.getTextOfLatestToast()));
        // A five-digit mobile is refused on the screen before any request is made, which is why
        // the next assertion needs no wait.
        login(login, "12345", "abc123");
        assertEquals("用户名或密码输入有误！", ShadowToast.getTextOfLatestToast());
        // Neither attempt finishes the login screen or stores the logged-in flag.
        assertFalse(login.isFinishing());
        assertFalse(SPUtils.getBoolean(login, "is_login", false));
    }

    @Test
    public void registrationWithSmsCodeThenNewNicknameOpensLogin() throws Exception {
        String mobile = Screens.newMobile();
        Activity regist = Robolectric.buildActivity(RegistActivity.class).setup().get();
        // getCode runs before submit types anything, since its result is the code submit types.
        submit(regist, getCode(regist, mobile), "abc123");
        // The next screen must be RegistInfoActivity with the backend's uid and the mobile as
        // extras and the backend's default nickname prefilled.
        Activity info = Screens.next(regist);
        assertTrue(info instanceof RegistInfoActivity);
        // Logging in directly proves the account now exists with the password typed on the screen.
        JsonObject user = backendLogin(mobile, "abc123").getAsJsonObject("data");
        assertEquals(user.get("uid").getAsString(), info.getIntent().getStringExtra("uid"));
        assertEquals(mobile, info.getIntent().getStringExtra("phoneNums"));
        assertEquals(user.get("nickName").getAsString(),
                ((TextView) info.findViewById(R.id.regist_info_nick)).getText().toString());

        // A nickname of only spaces counts as empty and is refused with a toast.
        type(info, R.id.regist_info_nick, "  ");
        info.findViewById(R.id.regist_info_ok).performClick();
        assertEquals("昵称不能为空!", ShadowToast.getTextOfLatestToast());
        // A nickname with an inner space is accepted and passed on to LoginActivity as the
        // nickName extra.
        type(info, R.id.regist_info_nick, "新昵称 A");
        info.findViewById(R.id.regist_info_ok).performClick();
        Activity login = Screens.next(info);
        assertTrue(login instanceof LoginActivity);
        assertEquals("新昵称 A", login.getIntent().getStringExtra("nickName"));
        // The login screen arrives with the mobile filled in, and the backend already reports the
        // new nickname.
        assertEquals(mobile, ((TextView) login.findViewById(R.id.login_user)).getText().toString());
        assertEquals("新昵称 A", backendLogin(mobile, "abc123").getAsJsonObject("data").get("nickName").getAsString());
    }

    @Test
    public void registrationWithWrongCodeShowsCodeError() {
        Activity regist = Robolectric.buildActivity(RegistActivity.class).setup().get();
        type(regist, R.id.regist_phone, Screens.newMobile());
        // This number never asked for a code, so the typed 0000 is expected to be refused by the
        // backend.
        submit(regist, "0000", "abc123");
        Screens.waitUntil(() -> "请输入正确的手机验证码".equals(ShadowToast.getTextOfLatestToast()));
        // The refusal shows the error view under the code field and starts no activity.
        assertEquals(View.VISIBLE, regist.findViewById(R.id.regist_yzm_error).getVisibility());
        assertTrue(shadowOf(regist).peekNextStartedActivity() == null);
    }

    @Test
    public void forgottenPasswordResetWithCodeLetsNewPasswordLogIn() throws Exception {
        String mobile = Screens.newMobile();
        Screens.register(mobile, "abc123");
        // The findpw extra opens the same registration screen for a password reset. The account is
        // registered first, so there is a password to replace.
        Activity regist = Robolectric.buildActivity(RegistActivity.class,
                new Intent().putExtra("findpw", true)).setup().get();
        submit(regist, getCode(regist, mobile), "xyz789");
        // peek leaves the intent in place, and getNextStartedActivity then takes it off for the
        // class check.
        Screens.waitUntil(() -> shadowOf(regist).peekNextStartedActivity() != null);
        assertEquals(MainActivity.class.getName(),
                shadowOf(regist).getNextStartedActivity().getComponent().getClassName());
        // After the reset the new password logs in with code 0, and the old one gets the backend's
        // wrong-password message.
        assertEquals(0, backendLogin(mobile, "xyz789").get("code").getAsInt());
        assertEquals("密码错误", backendLogin(mobile, "abc123").get("message").getAsString());
    }

    /**
     * Opens the main screen on the own tab and returns once the header and the empty watch-history
     * text are shown, the starting state the tests below expect.
     */
    private static Activity ownPage() {
        Activity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.rb_own).performClick();
        Screens.waitUntil(() -> main.findViewById(R.id.rl_login_text) != null
                && Screens.texts(main).contains("暂无观看记录"));
        return main;
    }

    @Test
    public void ownPageLoggedOutTabsSwitchAndLoginFromAvatarShowsNicknameAndRoundAvatar() throws Exception {
        Activity main = ownPage();
        TextView name = main.findViewById(R.id.rl_login_text);
        assertEquals("未登录", name.getText().toString());
        // Each tab tap swaps the pane. Favourites shows its empty text. Offline cache shows its
        // empty view and drops the favourites text. History brings its empty text back.
        main.findViewById(R.id.collect).performClick();
        Screens.waitUntil(() -> Screens.texts(main).contains("暂无收藏"));
        main.findViewById(R.id.offline_cache).performClick();
        Screens.waitUntil(() -> main.findViewById(R.id.offline_empty) != null
                && main.findViewById(R.id.offline_empty).isShown());
        assertFalse(Screens.texts(main).contains("暂无收藏"));
        main.findViewById(R.id.watch_history).performClick();
        Screens.waitUntil(() -> Screens.texts(main).contains("暂无观看记录"));

        String mobile = Screens.newMobile();
        // The account is registered only now, while the page still shows the logged-out name. When
        // logged out, the avatar tap opens LoginActivity.
        JsonObject user = Screens.register(mobile, "abc123");
        main.findViewById(R.id.rl_login_image).performClick();
        Activity login = Screens.next(main);
        assertTrue(login instanceof LoginActivity);
        login(login, mobile, "abc123");
        ImageView avatar = main.findViewById(R.id.rl_login_image);
        // Logging in on the login screen must update the main screen that is already open: the
        // name becomes the nickname and the avatar a round drawable.
        Screens.waitUntil(() -> user.get("nickName").getAsString().equals(name.getText().toString())
                && avatar.getDrawable() instanceof CircleImageDrawable);
        // By then the login screen is finishing and the uid is stored in preferences.
        assertTrue(login.isFinishing());
        assertEquals(user.get("uid").getAsString(), SPUtils.getString(login, "uid", null));
    }

    @Test
    public void avatarFromAlbumIsUploadedThenProfileUpdated() throws Exception {
        String mobile = Screens.newMobile();
        JsonObject user = Screens.register(mobile, "abc123");
        // The login flag and uid are written straight into preferences, so the own page opens
        // logged in without the login screen.
        SPUtils.saveBoolean(RuntimeEnvironment.getApplication(), "is_login", true);
        SPUtils.saveString(RuntimeEnvironment.getApplication(), "uid", user.get("uid").getAsString());
        File png = File.createTempFile("avatar", ".png");
        // A 4 by 4 RGB image written as PNG gives a real file whose bytes can be compared with the
        // uploaded copy.
        ImageIO.write(new BufferedImage(4, 4, BufferedImage.TYPE_INT_RGB), "png", png);

        Activity main = ownPage();
        main.findViewById(R.id.rl_login_image).performClick();
        // When logged in, the avatar tap is expected to raise a dialog. Tapping its view found by
        // R.id.x must start a pick for a result.
        ShadowDialog.getLatestDialog().findViewById(R.id.x).performClick();
        Intent pick = shadowOf(main).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_PICK, pick.getAction());
        // The pick result is fed back with the temp file's URI, as a gallery would return it.
        shadowOf(main).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(png)));
        // The wait ends when imagesavepath is set, and its value is then treated as the upload's
        // download address.
        Screens.waitUntil(() -> SPUtils.getString(main, "imagesavepath", null) != null);

        String downloadUrl = SPUtils.getString(main, "imagesavepath", null);
        assertEquals(png.getPath(), SPUtils.getString(main, "imagelocalsavepath", null));
        // Reading the address back must give exactly the file's bytes.
        try (InputStream in = new URL(downloadUrl).openStream()) {
            assertArrayEquals(Files.readAllBytes(png.toPath()), in.readAllBytes());
        }
        // The profile avatar is the download address with /download/ turned into /, so a path
        // ending /download/a.png is stored ending /a.png.
        assertEquals(downloadUrl.replace("/download/", "/"),
                backendLogin(mobile, "abc123").getAsJsonObject("data").get("avatar").getAsString());
        ImageView avatar = main.findViewById(R.id.rl_login_image);
        Screens.waitUntil(() -> avatar.getDrawable() instanceof CircleImageDrawable);
    }
}
