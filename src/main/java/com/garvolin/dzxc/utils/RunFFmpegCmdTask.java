/*
 * Runs an FFmpeg argument array through LoadJNI on a background thread while holding a partial
 * wake lock, then reports the outcome to an OnCmdFinishedListener on the main thread. Success or
 * failure travels through the failed field, set in doInBackground and read in onPostExecute; the
 * Integer result is always 0. The listener must be set with setOnListener before the task
 * completes, because onPostExecute calls it without a null check.
 */
package com.garvolin.dzxc.utils;

import android.app.Activity;
import android.content.Context;
import android.os.AsyncTask;
import android.os.PowerManager;
import android.util.Log;

import com.netcompss.ffmpeg4android.CommandValidationException;
import com.netcompss.loader.LoadJNI;
import com.garvolin.dzxc.other.OnCmdFinishedListener;

public class RunFFmpegCmdTask extends AsyncTask<String, Integer, Integer> {
    public final String TAG = RunFFmpegCmdTask.class.getSimpleName();
    String inputPath;
    String[] commands;
    private String filesDir;
    /**
     * Written only in doInBackground and read in onPostExecute, which AsyncTask runs after the
     * background work finishes.
     */
    private boolean failed; //监测运行FFmpeg任务是否异常

    Activity activity;

    OnCmdFinishedListener listener;

    public RunFFmpegCmdTask(Activity activity, String inputPath) {
        // Working directory handed to LoadJNI: the app's private files directory with a trailing
        // slash.
        filesDir = activity.getApplicationContext().getFilesDir() + "/";
        this.activity = activity;
        this.inputPath = inputPath;

    }

    public RunFFmpegCmdTask(Activity activity, String[] commands) {
        filesDir = activity.getApplicationContext().getFilesDir() + "/";
        this.commands = commands;
        this.activity = activity;

    }


    @Override
    protected void onPreExecute() {
        super.onPreExecute();
    }

    @Override
    protected Integer doInBackground(String... strings) {
        PowerManager pm = (PowerManager) activity.getSystemService(Context.POWER_SERVICE);
        PowerManager.WakeLock mWakeLock = pm.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, "VK_LOCK");
        // A partial wake lock keeps the CPU running while the screen may turn off, so a long
        // encode is not suspended.
        mWakeLock.acquire();

        //run vk
        {
            LoadJNI vk = new LoadJNI();
            try {
                vk.run(commands, filesDir, activity.getApplicationContext());

            } catch (CommandValidationException e) {
                Log.e(TAG, "vk run exeption.", e);
                failed = true;
            } catch (Throwable e) {
                // Any other Throwable, Errors included, also counts as a failure instead of ending
                // the task abnormally.
                failed = true;
                Log.e(TAG, "vk run exeption.", e);
            } finally {
                // The finally block releases the lock on every path; isHeld avoids releasing a
                // lock that is no longer held.
                if (mWakeLock.isHeld()) {
                    mWakeLock.release();
                } else {
                    Log.i(TAG, "Wake lock is already released, doing nothing");
                }
            }
            Log.i(TAG, "doInBackground finished");
            return 0;
        }

    }


    @Override
    protected void onCancelled() {
        Log.i(TAG, "onCancelled");
        super.onCancelled();
    }


    @Override
    protected void onPostExecute(Integer integer) {
        Log.i(TAG, "onPostExecute");
        super.onPostExecute(integer);
        if (failed)
            listener.onFailed();
        else
            listener.onSuccessfully();

    }

    public void setOnListener(OnCmdFinishedListener listener) {
        this.listener = listener;
    }
}
