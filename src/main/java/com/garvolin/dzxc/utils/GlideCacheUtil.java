/*
 * Empties Glide's caches, so a picture replaced at the same path is read again. Glide clears
 * its memory cache only on the main thread and its disk cache only off it.
 */
package com.garvolin.dzxc.utils;

import android.content.Context;

import com.bumptech.glide.Glide;

public class GlideCacheUtil {

    private static GlideCacheUtil instance = new GlideCacheUtil();

    public static GlideCacheUtil getInstance() {
        return instance;
    }

    /**
     * Call on the main thread: the memory cache is cleared at once, the disk cache on a new thread.
     */
    public void clearImageAllCache(Context context) {
        Glide glide = Glide.get(context);
        glide.clearMemory();
        new Thread(glide::clearDiskCache).start();
    }
}
