/*
 * Robolectric tests that drive the app's account screens by clicking their views. Each following
 * screen is built from the Intent the previous one started, so extras pass along as on a device.
 * Before each test, the stored UserUtils state is reset to logged out with empty fields. Accounts
 * are created through the real registration screen, with the SMS code read from
 * ForgetPwdActivity's private expectedCode field, and Screens.waitFor polls for results that
 * arrive asynchronously, such as toasts and screens closing. The server host comes from the
 * dzxc.host system property, which one test points elsewhere for a while.
 */
package com.garvolin.dzxc;

import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.design.widget.TabLayout;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.garvolin.dzxc.activity.AboutUsActivity;
import com.garvolin.dzxc.activity.EditUserActivity;
import com.garvolin.dzxc.activity.ForgetPwdActivity;
import com.garvolin.dzxc.activity.LoginActivity;
import com.garvolin.dzxc.activity.MainActivity;
import com.garvolin.dzxc.activity.SettingActivity;
import com.garvolin.dzxc.activity.VipActivity;
import com.garvolin.dzxc.utils.UserUtils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The account: register or reset, login, logout, the profile, the settings and the Mine tab's header. */
@RunWith(RobolectricTestRunner.class)
public class AccountTest {
    /**
     * Unseeded, so every run draws new phone numbers and registers accounts the server has not
     * seen before.
     */
    private static final Random RANDOM = new Random();

    /**
     * Clears the login flag and every stored profile field, so no test starts with an account or
     * VIP left over from another.
     */
    @Before
    public void loggedOut() {
        UserUtils.setLogState(false);
        UserUtils.setUserName("");
        UserUtils.setUserLogo("");
        UserUtils.setUserSign("");
        UserUtils.setVipTime("");
        UserUtils.setServerTime("");
    }

    @Test
    public void registerThenLoginThenLogout() throws Exception {
        // setup() runs create, start and resume; visible() attaches the window, so clicks and
        // layout behave as on screen.
        ActivityController<MainActivity> mc = Robolectric.buildActivity(MainActivity.class).setup().visible();
        MainActivity main = mc.get();
        // The Mine tab's header is the one read through mine_username and the other mine_ ids
        // below.
        mineTab(main);
        assertEquals("未登录", text(main, R.id.mine_username));

        // settings needs a login: LoginActivity, whose 注册账号 opens ForgetPwdActivity
        main.findViewById(R.id.mine_usersetting).performClick();
        // next(main) consumes the Intent that MainActivity started, so LoginActivity receives
        // exactly the extras the app sent.
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class, next(main)).setup().visible().get();
        Screens.shot(login, "account_login");
        login.findViewById(R.id.login_regist).performClick();
        // Tapping 注册账号 closes the login screen, so the back stack does not return to it after
        // registering.
        assertTrue(login.isFinishing());
        ForgetPwdActivity forget = Robolectric.buildActivity(ForgetPwdActivity.class, next(login)).setup().get();
        String phone = phone();
        type(forget, R.id.forget_phone_et, phone);
        forget.findViewById(R.id.forget_getcode).performClick();
        // A countdown ending in 秒 shows that the code request was accepted, before the code is
        // typed.
        Screens.waitFor(() -> text(forget, R.id.forget_getcode).endsWith("秒"));
        // finish() types the received code and the password, then waits for the 注册成功 toast and the
        // screen closing, and checks the stored password.
        finish(forget, "abc123", "注册成功！");
        assertTrue(UserUtils.logState());
        assertEquals(phone, UserUtils.getUserAccount());

        // logout from the settings
        mc.pause();
        main.findViewById(R.id.mine_usersetting).performClick();
        SettingActivity setting = Robolectric.buildActivity(SettingActivity.class, next(main)).setup().get();
        setting.findViewById(R.id.setting_logout).performClick();
        assertTrue(setting.isFinishing());
        assertFalse(UserUtils.logState());
        mc.resume();
        assertEquals("未登录", text(main, R.id.mine_username));

        // login again, prefilled with the stored account and password; the server's nickname is the phone
        mc.pause();
        main.findViewById(R.id.mine_useredit).performClick();
        Intent toLogin = next(main);
        // While logged out, the edit button leads to LoginActivity instead of the profile editor.
        assertEquals(LoginActivity.class.getName(), toLogin.getComponent().getClassName());
        login = Robolectric.buildActivity(LoginActivity.class, toLogin).setup().get();
        // The login screen fills both fields from the account and password stored at registration.
        assertEquals(phone, text(login, R.id.login_account));
        assertEquals("abc123", text(login, R.id.login_pwd));
        // A null toast makes login() wait for the screen to close, which happens only on success.
        login(login, null);
        assertTrue(UserUtils.logState());
        mc.resume();
        assertEquals(phone, text(main, R.id.mine_username));
    }

    @Test
    public void resetThenWrongPasswordAndUnreachableServer() throws Exception {
        String phone = phone();
        register(phone, "first1");
        // Asking for a code for an already registered phone puts the same screen into reset mode,
        // so finishing it shows 更改成功 instead of 注册成功.
        ForgetPwdActivity reset = codeFor(phone);
        finish(reset, "second2", "更改成功！");
        assertEquals("second2", UserUtils.getUserPwd());
        // Logging out only locally leaves the stored account in place, so the next LoginActivity
        // starts prefilled with this phone.
        UserUtils.setLogState(false);

        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        // The old password from before the reset must now be refused by the server.
        type(login, R.id.login_pwd, "first1");
        login(login, "帐号密码错误");
        assertFalse(login.isFinishing());
        assertFalse(UserUtils.logState());

        String host = System.getProperty("dzxc.host");
        // Nothing listening on this address turns the login into a connection failure, which shows
        // 登录失败 and not the wrong-password toast.
        System.setProperty("dzxc.host", "127.0.0.2"); // nothing listens there
        try {
            type(login, R.id.login_pwd, "second2");
            login(login, "登录失败");
            assertFalse(UserUtils.logState());
        } finally {
            // Restored in finally, so the later logins in this test, and other tests, reach the
            // server even when an assertion above fails.
            System.setProperty("dzxc.host", host);
        }
        // The field still holds second2, so once the host is back the same form logs in.
        login(login, null);
        assertTrue(UserUtils.logState());
        // The server's nickname for a freshly registered account is its phone number, and login
        // stores it as the user name.
        assertEquals(phone, UserUtils.getUserName());
    }

    @Test
    public void refusedPhoneAndWrongCode() throws Exception {
        ForgetPwdActivity forget = Robolectric.buildActivity(ForgetPwdActivity.class).setup().get();
        // One number that is a digit short and two 11-digit numbers with prefixes the app refuses;
        // none of them may start a countdown.
        for (String bad : new String[]{"1381234567", "15412345678", "12012345678"}) {
            // Reset on every pass, so each wait sees the toast of this attempt and not the
            // previous one.
            ShadowToast.reset();
            type(forget, R.id.forget_phone_et, bad);
            forget.findViewById(R.id.forget_getcode).performClick();
            Screens.waitFor(() -> ShadowToast.showedToast("请输入正确的手机号码"));
        }
        // Long enough for a countdown's first tick to have replaced the button text, had one been
        // started by mistake.
        Thread.sleep(1200); // a started countdown would show by now
        Screens.waitFor(() -> true);
        assertEquals("发送验证码", text(forget, R.id.forget_getcode));
        // A null expectedCode shows that no code was ever requested for the refused numbers.
        assertNull(ReflectionHelpers.getField(forget, "expectedCode"));

        String phone = phone();
        ForgetPwdActivity wrong = codeFor(phone);
        Screens.waitFor(() -> ReflectionHelpers.getField(wrong, "expectedCode") != null);
        // Chooses a six-digit code certain to differ from the expected one: 111111 if the expected
        // code happens to be 000000, otherwise 000000.
        type(wrong, R.id.forget_code_et, "000000".equals(ReflectionHelpers.getField(wrong, "expectedCode")) ? "111111" : "000000");
        type(wrong, R.id.forget_pwd_et, "abc123");
        wrong.findViewById(R.id.forget_done).performClick();
        Screens.waitFor(() -> ShadowToast.showedToast("验证码错误！"));
        assertFalse(wrong.isFinishing());
        assertFalse(UserUtils.logState());
        // nothing reached the server: the right code then registers the phone as new
        finish(wrong, "abc123", "注册成功！");
    }

    @Test
    public void editNicknameAndAvatar() throws Exception {
        String phone = phone();
        register(phone, "abc123");
        // A 120x90 solid green file, rgb(30,160,40), that green() can recognise once it is shown
        // as the avatar.
        String photo = Screens.photo("avatar", 120, 90, Color.rgb(30, 160, 40));
        ActivityController<MainActivity> mc = Robolectric.buildActivity(MainActivity.class).setup().visible();
        MainActivity main = mc.get();
        mineTab(main);
        mc.pause();
        main.findViewById(R.id.mine_useredit).performClick();
        EditUserActivity edit = Robolectric.buildActivity(EditUserActivity.class, next(main)).setup().visible().get();
        assertEquals("编辑个人主页", text(edit, R.id.title_tv));

        // The edit button opens a popup; its mine_pop_photos entry asks the gallery for a picture.
        edit.findViewById(R.id.mine_edit_edit).performClick();
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()
                .findViewById(R.id.mine_pop_photos).performClick();
        // pickFromGallery answers that request with a MediaStore Uri, so the app has to resolve
        // the Uri to a file path.
        pickFromGallery(edit, photo);
        ImageView avatar = edit.findViewById(R.id.mine_edit_logo);
        // The avatar loads asynchronously, so the wait lasts until the drawable's centre pixel is
        // green.
        Screens.waitFor(() -> green(avatar.getDrawable()));
        // the camera, cancelled: the picked photo stays the avatar
        edit.findViewById(R.id.mine_edit_edit).performClick();
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()
                .findViewById(R.id.mine_pop_camera).performClick();
        // Answering the camera request with RESULT_CANCELED and no data must leave the gallery
        // photo in place.
        shadowOf(edit).receiveResult(shadowOf(edit).getNextStartedActivityForResult().intent, Activity.RESULT_CANCELED, null);
        type(edit, R.id.mine_edit_name, "小明");
        type(edit, R.id.mine_edit_sign, "一起去看海");
        Screens.shot(edit, "account_edit");
        // title_done sends the nickname and signature to the server; on 更改成功 the screen closes and
        // the new values are stored locally.
        edit.findViewById(R.id.title_done).performClick();
        Screens.waitFor(() -> ShadowToast.showedToast("更改成功！") && edit.isFinishing());
        // The stored logo is the picked file's path, as resolved through MediaRows.
        assertEquals(photo, UserUtils.getUserLogo());
        assertEquals("小明", UserUtils.getUserName());

        // the server keeps the new nickname: a fresh login stores it
        UserUtils.setUserName("");
        login(Robolectric.buildActivity(LoginActivity.class).setup().get(), null);
        assertEquals("小明", UserUtils.getUserName());

        // Resuming MainActivity refreshes the Mine header with the new name, signature and avatar.
        mc.resume();
        assertEquals("小明", text(main, R.id.mine_username));
        assertEquals("一起去看海", text(main, R.id.mine_usersign));
        ImageView logo = main.findViewById(R.id.mine_userlogo);
        Screens.waitFor(() -> green(logo.getDrawable()));
        Screens.shot(main, "account_mine");

        // an account the server does not know
        UserUtils.setUserAccount(phone());
        EditUserActivity failing = Robolectric.buildActivity(EditUserActivity.class).setup().get();
        failing.findViewById(R.id.title_done).performClick();
        Screens.waitFor(() -> ShadowToast.showedToast("更改失败！"));
        assertFalse(failing.isFinishing());
    }

    @Test
    public void settingsShowVipCacheAndAbout() throws Exception {
        // Login is only set locally here; the settings screen reads the user name and VIP time
        // from UserUtils.
        UserUtils.setLogState(true);
        UserUtils.setUserName("小红");
        ActivityController<SettingActivity> sc = Robolectric.buildActivity(SettingActivity.class).setup();
        SettingActivity setting = sc.get();
        assertEquals("小红", text(setting, R.id.setting_username));
        // An empty VIP time shows as 未开通.
        assertEquals("未开通", text(setting, R.id.setting_vip_tv));
        setting.findViewById(R.id.setting_clear_layout).performClick();
        // With nothing cached, clearing reports 0.00MB.
        assertEquals("0.00MB", text(setting, R.id.setting_clear_tv));

        setting.findViewById(R.id.setting_vip_layout).performClick();
        assertEquals(VipActivity.class.getName(), next(setting).getComponent().getClassName());
        // back from the VIP screen with VIP bought: the text shows the end time
        UserUtils.setVipTime("2099-01-01 00:00:00");
        UserUtils.setServerTime("2020-01-01 00:00:00");
        // pause().resume() re-runs SettingActivity's resume path, where the VIP text is read again
        // from the stored times.
        sc.pause().resume();
        assertEquals("2099-01-01 00:00:00", text(setting, R.id.setting_vip_tv));

        setting.findViewById(R.id.setting_aboutus_layout).performClick();
        AboutUsActivity about = Robolectric.buildActivity(AboutUsActivity.class, next(setting)).setup().get();
        // The screen's text is the package's versionName with 版本号: in front, so both are checked
        // against 1.0.
        assertEquals("1.0", about.getPackageManager().getPackageInfo(about.getPackageName(), 0).versionName);
        assertEquals("版本号: 1.0", text(about, R.id.about_version));
        about.findViewById(R.id.title_back).performClick();
        assertTrue(about.isFinishing());
    }

    /** The MediaStore of the device: a row per picture, its file path in _data. */
    public static class MediaRows extends ContentProvider {
        /**
         * Index i holds the path of the row whose id is i + 1, so the ids begin at 1.
         */
        private final List<String> paths = new ArrayList<>();

        @Override public boolean onCreate() { return true; }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            paths.add(values.getAsString(MediaStore.MediaColumns.DATA));
            // The new row's id is the list size after adding, e.g. 1 for the first insert, and it
            // is appended to the table Uri.
            return ContentUris.withAppendedId(uri, paths.size());
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            MatrixCursor cursor = new MatrixCursor(new String[]{MediaStore.MediaColumns.DATA});
            // Projection, selection and order are ignored: the result is one _data row for the id
            // at the end of the Uri.
            cursor.addRow(new Object[]{paths.get((int) ContentUris.parseId(uri) - 1)});
            return cursor;
        }

        /** MediaStore.scanFile, which starting the camera with a file Uri runs: the file becomes a row. */
        @Override
        public Bundle call(String method, String path, Bundle extras) {
            ContentValues values = new ContentValues();
            values.put(MediaStore.MediaColumns.DATA, path);
            Bundle out = new Bundle();
            // The row's Uri comes back under EXTRA_STREAM in the result Bundle.
            out.putParcelable(Intent.EXTRA_STREAM, insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values));
            return out;
        }

        /**
         * Every row reports image/jpeg.
         */
        @Override public String getType(Uri uri) { return "image/jpeg"; }
        /**
         * Nothing is deleted or updated, so both report 0 rows changed.
         */
        @Override public int delete(Uri uri, String selection, String[] args) { return 0; }
        @Override public int update(Uri uri, ContentValues values, String selection, String[] args) { return 0; }
    }

    /** The gallery answers ACTION_PICK with the picture's MediaStore Uri, as a device does. */
    private static void pickFromGallery(Activity activity, String path) {
        // Consumes the request the activity started for a result and checks that it was a gallery
        // pick.
        Intent request = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_PICK, request.getAction());
        // Registers MediaRows under the MediaStore authority, so this resolver and the app's own
        // lookups reach it.
        Robolectric.setupContentProvider(MediaRows.class, MediaStore.AUTHORITY);
        ContentValues values = new ContentValues();
        values.put(MediaStore.MediaColumns.DATA, path);
        Uri uri = activity.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
        // Delivers RESULT_OK with the row's Uri as data, e.g. .../images/media/1 for the first
        // picture.
        shadowOf(activity).receiveResult(request, Activity.RESULT_OK, new Intent().setData(uri));
    }

    private static boolean green(Drawable d) {
        // A missing or unsized drawable counts as not green, so a waitFor polling this keeps
        // waiting until the image has loaded.
        if (d == null || d.getIntrinsicWidth() <= 0) return false;
        // The drawable is rendered at its intrinsic size into a fresh bitmap, whatever image type
        // it holds.
        Bitmap b = Bitmap.createBitmap(d.getIntrinsicWidth(), d.getIntrinsicHeight(), Bitmap.Config.ARGB_8888);
        d.setBounds(0, 0, b.getWidth(), b.getHeight());
        d.draw(new Canvas(b));
        int c = b.getPixel(b.getWidth() / 2, b.getHeight() / 2);
        // The thresholds accept the test photo rgb(30,160,40): green 160 is above 130, red 30 and
        // blue 40 are below 70.
        return Color.green(c) > 130 && Color.red(c) < 70 && Color.blue(c) < 70;
    }

    private static void mineTab(MainActivity main) throws Exception {
        TabLayout tabs = main.findViewById(R.id.myview_tablayout_bottom);
        ((View) tabs.getTabAt(1).getCustomView().getParent()).performClick();
        Screens.waitFor(() -> true);
    }

    /**
     * Eight random digits, zero-padded after 139, always make 11 digits; e.g. 42 gives
     * 13900000042.
     */
    private static String phone() { return "139" + String.format("%08d", RANDOM.nextInt(100000000)); }

    private static String text(Activity a, int id) { return ((TextView) a.findViewById(id)).getText().toString(); }

    private static void type(Activity a, int id, String s) { ((TextView) a.findViewById(id)).setText(s); }

    /**
     * getNextStartedActivity removes the Intent it returns, so each call yields the next started
     * screen.
     */
    private static Intent next(Activity a) { return shadowOf(a).getNextStartedActivity(); }

    /** ForgetPwdActivity after asking the code for the phone; the code as the app received it. */
    private static ForgetPwdActivity codeFor(String phone) throws Exception {
        // Returns as soon as the code is requested; finish() waits for expectedCode to be set.
        ForgetPwdActivity forget = Robolectric.buildActivity(ForgetPwdActivity.class).setup().get();
        type(forget, R.id.forget_phone_et, phone);
        forget.findViewById(R.id.forget_getcode).performClick();
        return forget;
    }

    /** Types the code the SMS brought and the password, then done: the toast, and the screen closes. */
    private static void finish(ForgetPwdActivity forget, String pwd, String toast) throws Exception {
        // The code arrives asynchronously, and expectedCode stays null until it does.
        Screens.waitFor(() -> ReflectionHelpers.getField(forget, "expectedCode") != null);
        type(forget, R.id.forget_code_et, ReflectionHelpers.getField(forget, "expectedCode"));
        type(forget, R.id.forget_pwd_et, pwd);
        forget.findViewById(R.id.forget_done).performClick();
        // Both the toast and the screen closing are required, so a toast alone does not end the
        // wait.
        Screens.waitFor(() -> ShadowToast.showedToast(toast) && forget.isFinishing());
        // The password typed here is the one stored, both on registration and on reset.
        assertEquals(pwd, UserUtils.getUserPwd());
    }

    private static void register(String phone, String pwd) throws Exception {
        finish(codeFor(phone), pwd, "注册成功！");
    }

    /** Login: with no toast expected, waits for the screen to close; else for the toast. */
    private static void login(LoginActivity login, String toast) throws Exception {
        // Reset first, so a toast left over from an earlier login with the same text cannot
        // satisfy the wait.
        ShadowToast.reset();
        login.findViewById(R.id.login_login_btn).performClick();
        if (toast == null) {
            Screens.waitFor(login::isFinishing);
        } else {
            Screens.waitFor(() -> ShadowToast.showedToast(toast));
        }
    }
}
