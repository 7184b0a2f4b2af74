/*
 * Drives the user-center screens inside Robolectric against the in-process Backend, whose users
 * and codes maps the tests read to see what the app sent. Each test calls begin() first, which
 * clears state shared across tests, and end() last, which winds down every screen that open()
 * recorded in opened. The static helpers (open, follow, type, text, shows, snackbar, choose,
 * loggedIn, user) are also called by MineTest and RulesTest. The tests click through login,
 * register and password reset, then the info screen's nickname change and avatar crop and upload,
 * including a crop that follows a recreated screen.
 */
package com.torteza.usercenterlibrary;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import backend.Backend;
import host.AppHost;

import com.torteza.app.android.article.huawen.news.ui.activity.MainActivity;
import com.torteza.baselibrary.ext.CommonExtKt;
import com.torteza.baselibrary.utils.AppPrefsUtils;
import com.torteza.baselibrary.utils.MD5;
import com.torteza.usercenterlibrary.data.protocol.Info;
import com.torteza.usercenterlibrary.utils.UserPrefsUtils;
import com.yalantis.ucrop.UCrop;

import org.greenrobot.eventbus.EventBus;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowContentResolver;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/** Register, login, reset password, and the user info screen (nickname, avatar). */
@RunWith(RobolectricTestRunner.class)
public class AccountTest {
    /**
     * Reassigned in begin() from AppHost.backend(); tests read its users and codes maps to check
     * what reached the server.
     */
    static Backend backend;
    /**
     * Every controller built by open() is added here, so end() can pause and stop it;
     * cameraPhotoIsCroppedAfterTheScreenIsRecreated reads the last element to get the screen
     * follow() just opened.
     */
    static final List<ActivityController<?>> opened = new ArrayList<>();

    @Before
    public void start() {
        begin();
    }

    @After
    public void stop() {
        end();
    }

    static void begin() {
        backend = AppHost.backend();
        // Granted up front so screens go ahead without waiting on a permission answer; a test that
        // needs a refusal denies one again before the click.
        AppHost.grant(Manifest.permission.READ_PHONE_STATE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // EventBus.getDefault() is one bus for the whole process, so a sticky event posted in an
        // earlier test would otherwise be handed to subscribers that register in this one.
        EventBus.getDefault().removeAllStickyEvents();
        // The snackbar manager is one for all tests: a snackbar an earlier test left on screen would
        // queue this test's first one behind it, and a queued snackbar is held only weakly (a GC loses it).
        ReflectionHelpers.setStaticField(ReflectionHelpers.loadClass(AccountTest.class.getClassLoader(),
                "android.support.design.widget.SnackbarManager"), "sSnackbarManager", null);
    }

    static void end() {
        // Pause comes before stop to keep the lifecycle order a resumed activity goes through; the
        // list is then emptied so the next test starts with none.
        for (ActivityController<?> c : opened) c.pause().stop();
        opened.clear();
    }

    // helpers, also used by MineTest and RulesTest

    static <T extends Activity> T open(Class<T> cls, Intent intent) {
        // setup() runs the activity through create, start, resume and visible, so its views can be
        // clicked straight away; mine() passes a null intent.
        ActivityController<T> c = Robolectric.buildActivity(cls, intent).setup();
        opened.add(c);
        return c.get();
    }

    /** MainActivity on its Mine tab. */
    static Activity mine() {
        Activity main = open(MainActivity.class, null);
        main.findViewById(R.id.mHomeMineLayout).performClick();
        // Runs the work the tab click posted to the main looper, so the Mine page is showing when
        // the caller looks for its views.
        shadowOf(Looper.getMainLooper()).idle();
        return main;
    }

    /** Clicks the view and opens the screen it started. */
    static Activity follow(Activity from, int id) {
        from.findViewById(id).performClick();
        // Takes the intent the click started off the activity's queue; if the click started
        // nothing, the assertion fails with "nothing started".
        Intent next = shadowOf(from).getNextStartedActivity();
        assertNotNull("nothing started", next);
        try {
            // The class comes from the intent's component and the same intent is passed on, so the
            // new screen gets the extras the app put in it; a missing class becomes an
            // AssertionError, which fails the test.
            return open(Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class), next);
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }

    static void type(Activity a, int id, String text) {
        ((TextView) a.findViewById(id)).setText(text);
    }

    static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    /** Lets time pass until the screen shows the text (snackbars, countdowns). */
    static boolean shows(Activity a, String text) {
        // Each poll goes through onScreen, which moves the main looper on by 100 ms, so snackbars
        // and countdowns advance while waitFor keeps asking.
        return AppHost.waitFor(() -> onScreen(a, text));
    }

    /** Lets time pass until the snackbar with this text has shown and gone, so the next one is not queued behind it. */
    static boolean snackbar(Activity a, String text) {
        // Waiting for the snackbar to go as well as to appear matters because the next message
        // would otherwise queue behind it and not be on screen yet.
        return shows(a, text) && AppHost.waitFor(() -> !onScreen(a, text));
    }

    private static boolean onScreen(Activity a, String text) {
        // Moves the paused looper's clock on by 100 ms and runs what falls due in that time.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        // A substring match on the window's description, so part of a label, such as "秒后重试" inside
        // a running countdown, counts as shown.
        return AppHost.describe(a.getWindow().getDecorView()).contains(text);
    }

    /** Clicks the item with this text in the latest dialog. */
    static void choose(String text) {
        Dialog dialog = ShadowDialog.getLatestDialog();
        // Fails if the latest dialog was already dismissed, so a stale dialog from an earlier
        // click cannot be used.
        assertTrue(dialog.isShowing());
        View item = find(dialog.getWindow().getDecorView(), text);
        assertNotNull(text, item);
        item.performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static View find(View v, String text) {
        // Searches depth-first in child order and returns the first TextView whose whole text
        // equals the given text; unlike onScreen, this is an exact match, and contentEquals also
        // accepts styled text.
        if (v instanceof TextView && text.contentEquals(((TextView) v).getText())) return v;
        if (v instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                View f = find(((ViewGroup) v).getChildAt(i), text);
                if (f != null) return f;
            }
        return null;
    }

    /** A user on the server, logged in on this device earlier. */
    static Backend.User loggedIn(String phone, String name) {
        // The password is fixed and the Info is written straight to the user prefs, so the app
        // starts logged in as this user without going through the login screen.
        Backend.User u = user(phone, name, "pass123");
        UserPrefsUtils.INSTANCE.putUserInfo(new Info(u.user_id, name, "", 0, phone, "", ""));
        return u;
    }

    public static Backend.User user(String phone, String name, String password) {
        Backend.User u = new Backend.User();
        // The same id rule the backend uses when it registers a user: with two users already
        // stored, this one gets 3.
        u.user_id = AppHost.backend().users.size() + 1;
        u.phone = phone;
        u.name = name;
        // Stored as the 16-character MD5 that the app sends, because the backend's login compares
        // the received pw with this string unchanged.
        u.pw = MD5.INSTANCE.MD5_16bit(password);
        // Keyed by phone, so a second user with the same phone replaces the first.
        AppHost.backend().users.put(phone, u);
        return u;
    }

    @Test
    public void registerChecksInputAsksCodeAndLogsIn() {
        String phone = "13844440001";
        Activity main = mine();
        // Without a login, the Mine icon opens the login screen, and its register link leads to
        // the screen under test.
        Activity reg = follow(follow(main, R.id.mIconTv), R.id.mRegisterTv);

        // Ten digits beginning with 2, which the screen rejects with the snackbar below.
        type(reg, R.id.mMobileEt, "2384444000");
        reg.findViewById(R.id.mRegisterBtn).performClick();
        assertTrue(snackbar(reg, "手机号不合法,请重新输入!"));
        type(reg, R.id.mMobileEt, phone);
        type(reg, R.id.mPwdEt, "abc");
        reg.findViewById(R.id.mRegisterBtn).performClick();
        // "abc" has three characters, below the six the message asks for.
        assertTrue(snackbar(reg, "请输入6-20位英文或数字(a-z,A-Z,0-9)"));
        type(reg, R.id.mPwdEt, "abc123");
        // The space and the "!" make the nickname invalid.
        type(reg, R.id.mNickEt, "新 人!");
        reg.findViewById(R.id.mRegisterBtn).performClick();
        assertTrue(snackbar(reg, "昵称中包含非法字符,请输入合法字符"));

        reg.findViewById(R.id.yzmTv).performClick();
        // The backend puts the code it generates into codes under the phone, so it appearing there
        // shows the request reached the server.
        assertTrue(AppHost.waitFor(() -> backend.codes.containsKey(phone)));
        // After the code is sent, the button shows a countdown ending in this text.
        assertTrue(shows(reg, "秒后重试"));

        // Types the code the backend generated, so the register request passes its code check.
        type(reg, R.id.mEtYzm, backend.codes.get(phone).toString());
        type(reg, R.id.mNickEt, "新人_01");
        reg.findViewById(R.id.mRegisterBtn).performClick();
        assertTrue(AppHost.waitFor(CommonExtKt::isLogin));
        Backend.User u = backend.users.get(phone);
        // The backend keeps the password as it was received, so matching the MD5 of "abc123" shows
        // the app hashed it before sending.
        assertEquals(MD5.INSTANCE.MD5_16bit("abc123"), u.pw);
        assertEquals(u.user_id, AppPrefsUtils.INSTANCE.getInt("sp_user_id"));
        assertEquals(phone, AppPrefsUtils.INSTANCE.getString("sp_user_phone"));
        // Registration closes its own screen once the user is logged in.
        assertTrue(reg.isFinishing());
        // The Mine tab underneath already shows the new nickname.
        assertEquals("新人_01", text(main, R.id.mMineNick));
    }

    @Test
    public void loginRefusesWrongPasswordAndResetPasswordTakesNewOne() {
        String phone = "13844440002";
        // The server already has this user with password "old123"; the device has never logged in.
        user(phone, "老用户", "old123");
        Activity main = mine();
        Activity login = follow(main, R.id.mIconTv);
        type(login, R.id.mMobileEt, phone);
        type(login, R.id.mPwdEt, "wrong1");
        login.findViewById(R.id.mLoginBtn).performClick();
        // The wrong password gets the backend's error reply, and the screen shows that message.
        assertTrue(shows(login, "手机号或密码错误"));
        assertFalse(CommonExtKt.isLogin());

        Activity reset = follow(login, R.id.mForgetPwdTv);
        type(reset, R.id.mMobileEt, phone);
        reset.findViewById(R.id.yzmTv).performClick();
        assertTrue(AppHost.waitFor(() -> backend.codes.containsKey(phone)));
        // The backend compares codes as strings, so the app must send "0427" as is; if it went out
        // as the number 427, the reset would get "验证码错误" and never finish.
        backend.codes.put(phone, "0427"); // a code that begins with zero
        type(reset, R.id.mPwdEt, "new456");
        type(reset, R.id.mQueryPwdEt, "new456");
        type(reset, R.id.mEtYzm, backend.codes.get(phone).toString());
        reset.findViewById(R.id.mReSetPassWordBtn).performClick();
        // The reset screen finishes only after a successful reply.
        assertTrue(AppHost.waitFor(reset::isFinishing));
        assertEquals(MD5.INSTANCE.MD5_16bit("new456"), backend.users.get(phone).pw); // the old one no longer matches

        // The login screen is still open under the finished reset screen, so the same login is
        // retried with the new password.
        type(login, R.id.mPwdEt, "new456");
        login.findViewById(R.id.mLoginBtn).performClick();
        assertTrue(AppHost.waitFor(login::isFinishing));
        assertTrue(CommonExtKt.isLogin());
        // The nickname shown comes from the server's user info returned at login.
        assertEquals("老用户", text(main, R.id.mMineNick));
    }

    @Test
    public void userInfoChangesNicknameAndUploadsCroppedAvatar() throws Exception {
        String phone = "13844440003";
        // Because the user is already logged in, the Mine icon leads to the info screen instead of
        // the login screen.
        loggedIn(phone, "资料用户");
        Activity main = mine();
        Activity info = follow(main, R.id.mIconTv);
        assertEquals("资料用户", text(info, R.id.person_info_name));
        assertEquals(phone, text(info, R.id.person_info_phone));

        Activity edit = follow(info, R.id.person_info_name_layout);
        type(edit, R.id.edit_name_et, "改名用户");
        // Denied before Save, so the save path has to ask for the phone permission and wait for
        // the answer.
        shadowOf(RuntimeEnvironment.getApplication()).denyPermissions(Manifest.permission.READ_PHONE_STATE);
        edit.findViewById(R.id.mEditNickSave).performClick();
        // Confirms the save in the dialog that Save opened.
        choose("确认");
        assertFalse(edit.isFinishing()); // stays until the phone permission is answered and the server has changed the name
        AppHost.grant(Manifest.permission.READ_PHONE_STATE);
        AppHost.answer(edit);
        // The order of these waits follows the flow: the server name changes first, then the edit
        // screen closes, then the Mine tab shows the new name.
        assertTrue(AppHost.waitFor(() -> "改名用户".equals(backend.users.get(phone).name)));
        assertTrue(AppHost.waitFor(edit::isFinishing));
        assertTrue(AppHost.waitFor(() -> "改名用户".equals(text(main, R.id.mMineNick))));
        assertEquals("改名用户", text(info, R.id.person_info_name));

        info.findViewById(R.id.person_info_headIcon_layout).performClick();
        choose("从相册中选择");
        // Choosing the album starts a chooser for a result; its request code is then used to
        // return the picked file.
        IntentForResult pick = shadowOf(info).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_CHOOSER, pick.intent.getAction());
        File picked = new File(info.getFilesDir(), "picked.jpg");
        // The contents do not matter here; only the file's Uri is passed on to the crop step.
        Files.write(picked.toPath(), new byte[]{1, 2, 3});
        // Returns the picked file as the chooser's result, which the info screen answers by
        // starting the crop.
        shadowOf(info).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picked)));

        IntentForResult crop = shadowOf(info).getNextStartedActivityForResult();
        assertEquals(UCrop.REQUEST_CROP, crop.requestCode);
        // The crop screen receives the picked file as its input.
        assertEquals(Uri.fromFile(picked), crop.intent.getParcelableExtra(UCrop.EXTRA_INPUT_URI));
        // The test writes known bytes at this path and returns it as the crop output, so the
        // upload body can be checked below.
        File cropped = new File(info.getCacheDir(), "HeadCropImage");
        byte[] image = "cropped avatar bytes".getBytes("UTF-8");
        Files.write(cropped.toPath(), image);
        shadowOf(info).receiveResult(crop.intent, Activity.RESULT_OK,
                new Intent().putExtra(UCrop.EXTRA_OUTPUT_URI, Uri.fromFile(cropped)));

        // The backend sets face only when an avatar upload arrives, so a non-empty face means the
        // upload went through.
        assertTrue(AppHost.waitFor(() -> !backend.users.get(phone).face.isEmpty()));
        String face = backend.users.get(phone).face;
        // The app saves the returned face URL in its prefs.
        assertTrue(AppHost.waitFor(() -> face.equals(AppPrefsUtils.INSTANCE.getString("sp_user_face"))));
        try (InputStream in = new URL(face).openStream()) {
            // The backend keeps an upload's file bytes unchanged and serves them under files/, so
            // equal bytes show the cropped file itself was uploaded.
            assertArrayEquals(image, in.readAllBytes());
        }
    }

    @Test
    public void cameraPhotoIsCroppedAfterTheScreenIsRecreated() {
        loggedIn("13844440004", "拍照用户");
        // Camera capture needs both of these on top of the permissions begin() grants.
        AppHost.grant(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.CAMERA);
        // the media store of a device the app targets (SDK 28), which takes the photo's file path
        ShadowContentResolver.registerProviderInternal(MediaStore.AUTHORITY, new ContentProvider() {
            public boolean onCreate() { return true; }
            public Uri insert(Uri uri, ContentValues values) { return Uri.withAppendedPath(uri, "1"); }
            public Cursor query(Uri uri, String[] columns, String where, String[] args, String order) { return null; }
            public String getType(Uri uri) { return null; }
            public int update(Uri uri, ContentValues values, String where, String[] args) { return 0; }
            public int delete(Uri uri, String where, String[] args) { return 0; }
        });
        Activity info = follow(mine(), R.id.mIconTv);
        // follow() just opened the info screen, so its controller is the last one recorded.
        ActivityController<?> screen = opened.get(opened.size() - 1);
        info.findViewById(R.id.person_info_headIcon_layout).performClick();
        choose("拍照");
        IntentForResult camera = shadowOf(info).getNextStartedActivityForResult();
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.intent.getAction());
        // The DATA value of the first insert is the file path the app picked for the photo.
        String photo = shadowOf(info.getContentResolver()).getInsertStatements().get(0)
                .getContentValues().getAsString(MediaStore.Images.Media.DATA);

        // Recreating builds a new activity instance, so the photo path must survive through that
        // instance's restored state.
        screen.recreate(); // e.g. rotated while the camera app is open
        Activity again = (Activity) screen.get();
        assertNotSame(info, again);
        // RESULT_OK with no data intent, so the screen must crop the file from the path it kept
        // and cannot rely on a Uri in the reply.
        shadowOf(again).callOnActivityResult(camera.requestCode, Activity.RESULT_OK, null);
        IntentForResult crop = shadowOf(again).getNextStartedActivityForResult();
        // Equal input Uri shows the new instance crops the very file the camera was given before
        // the recreate.
        assertEquals(Uri.fromFile(new File(photo)), crop.intent.getParcelableExtra(UCrop.EXTRA_INPUT_URI));
    }
}
