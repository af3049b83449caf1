/*
 * Short toasts on the application context. The toast is posted to the main looper, so it may be
 * called from any thread (HttpUtils callbacks run on worker threads).
 */
package com.garvolin.mylibraryingithub;

import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

public class ToastUtils {
    public static void toast(final String text) {
        new Handler(Looper.getMainLooper()).post(() ->
                Toast.makeText(MyApplication.getAppContext(), text, Toast.LENGTH_SHORT).show());
    }
}
