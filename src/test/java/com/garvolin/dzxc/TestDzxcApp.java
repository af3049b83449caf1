package com.garvolin.dzxc;

import android.provider.Settings;

import com.bumptech.glide.Glide;

import org.robolectric.TestLifecycleApplication;

import java.lang.reflect.Method;

/**
 * The app as each test starts it (robolectric.properties names it), on a device that has its ANDROID_ID (the activation
 * report and the payment orders send it). Glide is one per process; a device starts a new process with each
 * application, Robolectric does not, so the next test's application gets a new Glide.
 */
public class TestDzxcApp extends DzxcApp implements TestLifecycleApplication {
    @Override
    public void beforeTest(Method method) {
        Settings.Secure.putString(getContentResolver(), Settings.Secure.ANDROID_ID, "5f3a9c21d07e4b68");
    }

    @Override
    public void prepareTest(Object test) {
    }

    @Override
    public void afterTest(Method method) {
        Glide.tearDown();
    }
}
