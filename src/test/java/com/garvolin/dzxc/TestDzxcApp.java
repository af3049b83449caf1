package com.garvolin.dzxc;

import com.bumptech.glide.Glide;

import org.robolectric.TestLifecycleApplication;

import java.lang.reflect.Method;

/**
 * The app as each test starts it (robolectric.properties names it). Glide is one per process; a device starts a new
 * process with each application, Robolectric does not, so the next test's application gets a new Glide.
 */
public class TestDzxcApp extends DzxcApp implements TestLifecycleApplication {
    @Override
    public void beforeTest(Method method) {
    }

    @Override
    public void prepareTest(Object test) {
    }

    @Override
    public void afterTest(Method method) {
        Glide.tearDown();
    }
}
