/*
 * Checks the start with no taps at all: the splash's own timer starts MainActivity and finishes
 * the splash, and MainActivity opens on page 0 of a two-page ViewPager whose texts include "电子相册".
 * Screens supplies the looper wait, the text walk and the screenshot.
 */
package com.garvolin.dzxc;

import android.content.Intent;
import android.support.v4.view.ViewPager;

import com.garvolin.dzxc.activity.MainActivity;
import com.garvolin.dzxc.activity.SplashActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The start: the launcher's 5 s run out, then MainActivity shows its Home and Mine tabs. */
@RunWith(RobolectricTestRunner.class)
public class StartTest {
    @Test
    public void splashLeadsToMainOnItsHomeTab() throws Exception {
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        // Waits for both the started intent and finishing; peek leaves the intent in place for the
        // get that follows.
        Screens.waitFor(() -> shadowOf(splash).peekNextStartedActivity() != null && splash.isFinishing());
        Intent next = shadowOf(splash).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(splash.isFinishing());
        // Half a second more must bring no second start.
        Thread.sleep(500);
        assertNull(shadowOf(splash).getNextStartedActivity());

        // visible() attaches the window so views are laid out and the screenshot has a size.
        MainActivity main = Robolectric.buildActivity(MainActivity.class, next).setup().visible().get();
        ViewPager pager = main.findViewById(R.id.myview_vp);
        assertNotNull(pager);
        assertEquals(2, pager.getAdapter().getCount());
        assertEquals(0, pager.getCurrentItem());
        System.out.println("MainActivity shows: " + Screens.texts(main.getWindow().getDecorView()));
        Screens.shot(main, "start");
        assertTrue(Screens.texts(main.getWindow().getDecorView()).contains("电子相册"));
    }
}
