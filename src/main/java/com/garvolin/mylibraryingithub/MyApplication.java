/*
 * Base Application of the library: keeps the application context statically for the helpers that
 * take no Context, then hands start-up to the subclass in three steps.
 */
package com.garvolin.mylibraryingithub;

import android.app.Application;
import android.content.Context;

public abstract class MyApplication extends Application {
    private static Context appContext;

    @Override
    public void onCreate() {
        super.onCreate();
        appContext = getApplicationContext();
        myOnCreate();
        initData();
        initConfig();
    }

    public static Context getAppContext() {
        return appContext;
    }

    public abstract void myOnCreate();

    public abstract void initData();

    public abstract void initConfig();
}
