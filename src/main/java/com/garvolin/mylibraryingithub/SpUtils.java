/*
 * The "userinfo" preferences as one shared instance on the application context, with the
 * BasePreference accessors made public.
 */
package com.garvolin.mylibraryingithub;

import android.content.Context;

public class SpUtils extends BasePreference {
    private static SpUtils instance;

    private SpUtils(Context context) {
        super(context);
    }

    /**
     * The instance is built lazily on the first call, and synchronized makes simultaneous first
     * calls create only one. The context comes from MyApplication's static field, so
     * MyApplication.onCreate must have run first. After that the same instance is returned on
     * every call.
     */
    public static synchronized SpUtils getInstance() {
        if (instance == null) {
            instance = new SpUtils(MyApplication.getAppContext());
        }
        return instance;
    }

    /**
     * Each override only delegates to BasePreference, keeping the stored values and their defaults
     * there.
     */
    @Override
    public void setString(String key, String value) {
        super.setString(key, value);
    }

    @Override
    public String getString(String key) {
        return super.getString(key);
    }

    @Override
    public void setBoolean(String key, boolean value) {
        super.setBoolean(key, value);
    }

    @Override
    public boolean getBoolean(String key, boolean defValue) {
        return super.getBoolean(key, defValue);
    }

    @Override
    public boolean getBoolean(String key) {
        return super.getBoolean(key);
    }
}
