/*
 * Static wrappers over android.util.Log; e() always logs at error level under the tag "LogUtils".
 */
package com.garvolin.mylibraryingithub;

import android.util.Log;

public class LogUtils {
    private static final String TAG = "LogUtils";

    public static void e(String msg) {
        Log.e(TAG, msg);
    }

    public static void i(String tag, String msg) {
        Log.i(tag, msg);
    }
}
