/*
 * Thin wrapper over the private SharedPreferences file "userinfo" that subclasses use to read and
 * write strings, booleans and ints, with getters returning fixed defaults when a key is absent.
 */
package com.garvolin.mylibraryingithub;

import android.content.Context;
import android.content.SharedPreferences;

public class BasePreference {
    private String preferenceName = "userinfo";
    private SharedPreferences preferences;
    private Context context;

    protected BasePreference(Context context) {
        this.context = context;
        preferences = context.getSharedPreferences(preferenceName, Context.MODE_PRIVATE);
    }

    protected void setString(String key, String value) {
        // apply updates memory at once and writes the file in the background.
        preferences.edit().putString(key, value).apply();
    }

    protected String getString(String key) {
        return preferences.getString(key, "");
    }

    protected void setBoolean(String key, boolean value) {
        preferences.edit().putBoolean(key, value).apply();
    }

    protected boolean getBoolean(String key, boolean defValue) {
        return preferences.getBoolean(key, defValue);
    }
    protected boolean getBoolean(String key) {
        // This overload defaults to true, not false, when the key is missing.
        return preferences.getBoolean(key, true);
    }
    protected void setInt(String key, int value) {
        preferences.edit().putInt(key, value).apply();
    }

    protected int getInt(String key) {
        return preferences.getInt(key, 0);
    }
}
