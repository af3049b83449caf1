package com.garvolin.dzxc;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.garvolin.dzxc.activity.MainActivity;
import com.garvolin.dzxc.activity.SplashActivity;
import com.garvolin.dzxc.bean.HomeBannerBean;
import com.garvolin.dzxc.bean.VipPriceBean;
import com.garvolin.dzxc.other.Constans;
import com.garvolin.dzxc.utils.UserUtils;
import com.garvolin.mylibraryingithub.FileUtils;
import com.garvolin.mylibraryingithub.HttpUtils;
import com.garvolin.mylibraryingithub.SaveAndGetUtils;
import com.garvolin.mylibraryingithub.SpUtils;
import com.youth.banner.Banner;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.security.Permission;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/** The splash against the stand-in server, the offline launch, the main tabs and the home banner. */
@RunWith(RobolectricTestRunner.class)
public class SplashHomeTest {
    /**
     * One preferences wrapper for every test here; each test writes the keys it later reads before
     * building an activity, so its outcome does not hang on values an earlier test left behind.
     */
    private final SpUtils sp = SpUtils.getInstance();

    @Test
    public void firstLaunchShowsTheAdFillsTheCacheAndHomePlaysTheBanners() throws Exception {
        // A first launch with an empty single price, so the wait further down can only pass once
        // the splash has fetched the price again.
        sp.setBoolean(Constans.ISFRISTIN, true);
        sp.setString(Constans.SINGLEPRICE, "");
        // Logged in beforehand, so the assertions below can show the first launch logging the user
        // out.
        UserUtils.setLogState(true);
        // Taken before the splash starts, so the sleep further down can run to 5.5 s after launch,
        // past the splash's 5 s timer.
        long start = System.currentTimeMillis();
        // setup() runs create, start and resume; by the time it returns, the working folders under
        // FileUtils.getRootPath() must already exist.
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        for (String dir : new String[]{"video", "photo", "fodder", "temp", "sticker"}) {
            assertTrue(dir, new File(FileUtils.getRootPath(), dir).isDirectory());
        }
        // the first launch is stored and logs the user out
        assertFalse(sp.getBoolean(Constans.ISFRISTIN, true));
        assertFalse(UserUtils.logState());

        ImageView ad = splash.findViewById(R.id.splash_iv);
        // The ad image arrives from a background request, so the check waits until the ImageView
        // has a drawable.
        Screens.waitFor(() -> ad.getDrawable() != null);
        // Only the centre pixel of the shown drawable is compared with that of welcome.png as
        // served, which tells the right image arrived without comparing whole bitmaps.
        assertEquals(centre("welcome.png"), centre(ad.getDrawable()));
        ad.performClick();
        Intent web = shadowOf(splash).getNextStartedActivity();
        // A tap on the ad hands its link to the system with ACTION_VIEW instead of opening a
        // screen of the app.
        assertEquals(Intent.ACTION_VIEW, web.getAction());
        assertEquals("http://127.0.0.1:8011/ad/Page?id=1", web.getDataString());

        // The three caches are filled by separate background requests, so the wait is on their
        // combined result: three banner rows, three plan rows and the single price "6".
        Screens.waitFor(() -> rows(Constans.DB_BANNER, HomeBannerBean.class).size() == 3
                && rows(Constans.DB_VIP_PRICE, VipPriceBean.class).size() == 3
                && "6".equals(sp.getString(Constans.SINGLEPRICE)));
        List<HomeBannerBean> banners = rows(Constans.DB_BANNER, HomeBannerBean.class);
        for (int i = 0; i < 3; i++) {
            // Rows keep the server's order: row i holds banner(i+1).png from port 8045 and links
            // to ad page id i+2, so the first row is banner1.png with id=2.
            assertEquals("http://127.0.0.1:8045/files/banner" + (i + 1) + ".png", banners.get(i).getFile_path());
            assertEquals("http://127.0.0.1:8011/ad/Page?id=" + (i + 2), banners.get(i).getSrc());
        }
        // days become months or years, the price gets its sign, a free trial its text and none stays "0"
        List<String> plans = new ArrayList<>();
        // Each plan is flattened to "day price freeDay" so the three plans can be compared with
        // one list.
        for (VipPriceBean plan : rows(Constans.DB_VIP_PRICE, VipPriceBean.class)) {
            plans.add(plan.getDay() + " " + plan.getPrice() + " " + plan.getFreeDay());
        }
        assertEquals(List.of("1个月 ￥18 0", "3个月 ￥45 免费体验3天", "1年 ￥128 免费体验7天"), plans);

        // skip opens MainActivity, and the 5 s timer no longer does it a second time
        splash.findViewById(R.id.splash_btn_jump).performClick();
        Intent next = shadowOf(splash).getNextStartedActivity();
        // The skip button starts MainActivity and finishes the splash at once.
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(splash.isFinishing());
        // Sleeps until 5.5 s after launch, or not at all if that time has passed, so the 5 s timer
        // has had its time before checking that nothing more was started.
        Thread.sleep(Math.max(0, start + 5500 - System.currentTimeMillis()));
        assertNull(shadowOf(splash).getNextStartedActivity());

        // The intent the splash started is passed on, so MainActivity starts as it does after the
        // splash.
        MainActivity main = Robolectric.buildActivity(MainActivity.class, next).setup().get();
        Banner banner = main.findViewById(R.id.home_banner);
        assertEquals(View.VISIBLE, banner.getVisibility());
        // The banner's first child is the ImageView whose picture is compared.
        ImageView shown = (ImageView) banner.getChildAt(0);
        Screens.waitFor(() -> shown.getDrawable() != null);
        assertEquals(centre("banner1.png"), centre(shown.getDrawable()));
        // Writes target/home_banner.png for a person to look at; nothing checks the image.
        Screens.shot(main, "home_banner");
        banner.performClick();
        // The first banner's link matches the first stored row, id=2.
        assertEquals("http://127.0.0.1:8011/ad/Page?id=2", shadowOf(main).getNextStartedActivity().getDataString());
        // 2 s later the next banner shows, and a tap opens its own link
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2000));
        // The next picture may still be loading, so the wait repeats until the centre pixel equals
        // banner2.png's.
        Screens.waitFor(() -> shown.getDrawable() != null && centre(shown.getDrawable()) == centre("banner2.png"));
        banner.performClick();
        assertEquals("http://127.0.0.1:8011/ad/Page?id=3", shadowOf(main).getNextStartedActivity().getDataString());
    }

    @Test
    public void laterLaunchKeepsTheUserLoggedIn() throws Exception {
        // Not a first launch, so unlike the test above the splash must leave the login state as it
        // is.
        sp.setBoolean(Constans.ISFRISTIN, false);
        sp.setString(Constans.SINGLEPRICE, "");
        UserUtils.setLogState(true);
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        // The single price arriving shows the splash's background requests have run, so the login
        // check after it is not made too early.
        Screens.waitFor(() -> "6".equals(sp.getString(Constans.SINGLEPRICE)));
        assertTrue(UserUtils.logState());
        // The flag stays false instead of falling back to the default of true.
        assertFalse(sp.getBoolean(Constans.ISFRISTIN, true));
        splash.findViewById(R.id.splash_btn_jump).performClick();
        assertEquals(MainActivity.class.getName(), shadowOf(splash).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void offlineLaunchWarnsCountsAsLaterAndStillOpensMain() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        // With no active network info the app sees no connection at all.
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        sp.setBoolean(Constans.ISFRISTIN, false);
        UserUtils.setLogState(true);
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        // The wait ends on the network error toast.
        Screens.waitFor(() -> "网络错误，请检查网络设置！".equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(UserUtils.logState());
        assertFalse(sp.getBoolean(Constans.ISFRISTIN, true));
        // The working folders are made even without a network.
        assertTrue(new File(FileUtils.getRootPath(), "photo").isDirectory());
        // no ad and no link: a tap on the image opens nothing
        ImageView ad = splash.findViewById(R.id.splash_iv);
        assertNull(ad.getDrawable());
        ad.performClick();
        assertNull(shadowOf(splash).getNextStartedActivity());
        splash.findViewById(R.id.splash_btn_jump).performClick();
        assertEquals(MainActivity.class.getName(), shadowOf(splash).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void tabsSwitchPageIconAndTitleAndNoStoredBannerHidesTheBanner() {
        SaveAndGetUtils db = SaveAndGetUtils.getInstance();
        // Emptying the banner table before MainActivity starts leaves the home tab with no stored
        // banners, so the banner view must be GONE.
        db.createDB(Constans.DB_BANNER);
        db.clearData();
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        assertEquals(View.GONE, main.findViewById(R.id.home_banner).getVisibility());
        TabLayout tabs = main.findViewById(R.id.myview_tablayout_bottom);
        ViewPager pager = main.findViewById(R.id.myview_vp);
        TextView title = main.findViewById(R.id.main_tab_tv);
        // At start the home tab is selected: assertTabs expects the home tab to show main_home1
        // and the mine tab main_person0.
        assertTabs(tabs, R.mipmap.main_home1, R.mipmap.main_person0);

        ((View) tabs.getTabAt(1).getCustomView().getParent()).performClick();
        // Idles so the page change and the tab listener's updates run before they are checked.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, pager.getCurrentItem());
        assertEquals("我的", title.getText().toString());
        assertTabs(tabs, R.mipmap.main_home0, R.mipmap.main_person1);

        ((View) tabs.getTabAt(0).getCustomView().getParent()).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(0, pager.getCurrentItem());
        assertEquals("电子相册", title.getText().toString());
        assertTabs(tabs, R.mipmap.main_home1, R.mipmap.main_person0);
    }

    @Test
    public void backWarnsAndASecondBackWithinTwoSecondsExits() throws Exception {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // One ACTION_DOWN back event, reused for every press.
        KeyEvent back = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK);
        main.dispatchKeyEvent(back);
        assertEquals("再按一次退出程序", ShadowToast.getTextOfLatestToast());
        // after 2 s a back only warns again
        Thread.sleep(2100);
        main.dispatchKeyEvent(back);
        assertEquals(2, ShadowToast.shownToastCount());
        SecurityManager before = System.getSecurityManager();
        // This SecurityManager allows every permission, including putting the old manager back,
        // but turns System.exit into a SecurityException carrying the status, so the test JVM
        // keeps running.
        System.setSecurityManager(new SecurityManager() {
            @Override
            public void checkPermission(Permission perm) {
            }

            @Override
            public void checkExit(int status) {
                throw new SecurityException("exit " + status);
            }
        });
        try {
            // A third back, within 2 s of the second, must reach System.exit.
            main.dispatchKeyEvent(back);
            fail("the second back did not exit");
        } catch (SecurityException e) {
            assertEquals("exit 0", e.getMessage());
        } finally {
            // The previous manager is restored whether the exit happened or not.
            System.setSecurityManager(before);
        }
        // The back that exits shows no toast of its own.
        assertEquals(2, ShadowToast.shownToastCount());
    }

    @Test
    public void aStyleAnswerComingAfterMainClosedOpensNothing() throws Exception {
        // Keeps the controller so the activity can be paused, stopped and destroyed while its
        // request is still open.
        ActivityController<MainActivity> mc = Robolectric.buildActivity(MainActivity.class).setup();
        List<Throwable> crashes = new CopyOnWriteArrayList<>();
        Thread.UncaughtExceptionHandler handler = Thread.getDefaultUncaughtExceptionHandler();
        // Uncaught exceptions on any thread, the HTTP worker included, are collected instead of
        // lost, so a crash after the activity closed fails the test below.
        Thread.setDefaultUncaughtExceptionHandler((thread, e) -> crashes.add(e));
        String host = System.getProperty("dzxc.host");
        // a slow server: it answers 照片拼字's request after the user has left the app
        try (ServerSocket slow = new ServerSocket(8045, 1, InetAddress.getByName("127.0.0.3"))) {
            System.setProperty("dzxc.host", "127.0.0.3");
            mc.get().findViewById(R.id.home_zppz).performClick();
            try (Socket request = slow.accept()) {
                BufferedReader in = new BufferedReader(new InputStreamReader(request.getInputStream()));
                // The request line must name /photo/getPhotoText.
                assertTrue(in.readLine().contains("/photo/getPhotoText"));
                while (!in.readLine().isEmpty()) ;
                // Picks out the threads whose stacks are in HttpUtils at this moment, while they
                // wait for the reply, so they can be joined once it is sent.
                List<Thread> workers = Thread.getAllStackTraces().entrySet().stream().filter(e -> Arrays.stream(e.getValue())
                        .anyMatch(f -> f.getClassName().equals(HttpUtils.class.getName()))).map(Map.Entry::getKey).toList();
                // The activity is closed before the reply is written, which is the case under
                // test.
                mc.pause().stop().destroy();
                // A minimal HTTP/1.1 reply: Content-Length 2 for the two-byte body "[]".
                request.getOutputStream().write("HTTP/1.1 200 OK\r\nContent-Length: 2\r\n\r\n[]".getBytes());
                // Waits up to 30 s per worker for the late reply to be handled.
                for (Thread worker : workers) worker.join(30000);
            }
        } finally {
            System.setProperty("dzxc.host", host);
            Thread.setDefaultUncaughtExceptionHandler(handler);
        }
        // The late reply is still stored under MODELDATAPZ even though the screen is gone.
        assertEquals("[]", sp.getString(Constans.MODELDATAPZ));
        assertEquals(List.of(), crashes);
        // No screen is opened from an activity that has been destroyed.
        assertNull(shadowOf(mc.get()).getNextStartedActivity());
    }

    /**
     * Returns every row of the table as the given type, or an empty list when createDB(table)
     * returns false, so waits can poll before the table exists.
     */
    private static <T> List<T> rows(String table, Class<T> type) {
        SaveAndGetUtils db = SaveAndGetUtils.getInstance();
        return db.createDB(table) ? db.getAllData(type) : new ArrayList<>();
    }

    /**
     * Compares both bottom tabs' icons by the resource id Robolectric recorded for each drawable:
     * tab 0 against homeIcon, tab 1 against mineIcon.
     */
    private static void assertTabs(TabLayout tabs, int homeIcon, int mineIcon) {
        for (int i = 0; i < 2; i++) {
            ImageView icon = tabs.getTabAt(i).getCustomView().findViewById(R.id.item_mypagerview_iv);
            assertEquals(i == 0 ? homeIcon : mineIcon, shadowOf(icon.getDrawable()).getCreatedFromResId());
        }
    }

    /**
     * The drawable must be a BitmapDrawable; any other kind throws ClassCastException.
     */
    private static int centre(Drawable drawable) {
        return centre(((BitmapDrawable) drawable).getBitmap());
    }

    private static int centre(String serverFile) {
        // The path is relative to the working directory the tests run in.
        return centre(BitmapFactory.decodeFile("stubs/server/files/" + serverFile));
    }

    private static int centre(Bitmap bitmap) {
        // Pixel at the integer centre, e.g. (50, 25) for a 100×50 bitmap; it is a packed ARGB int,
        // so == compares colours exactly.
        return bitmap.getPixel(bitmap.getWidth() / 2, bitmap.getHeight() / 2);
    }
}
