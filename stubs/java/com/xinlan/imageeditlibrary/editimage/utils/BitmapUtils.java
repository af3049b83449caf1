/*
 * Stand-in for the image editor library (com.xinlan.imageeditlibrary.editimage.utils): saves a
 * bitmap as PNG (alpha kept), creating the folder; a null bitmap writes nothing.
 */
package com.xinlan.imageeditlibrary.editimage.utils;

import android.graphics.Bitmap;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

public class BitmapUtils {

    public static boolean saveBitmap(Bitmap bm, String filePath) {
        if (bm == null) {
            return false;
        }
        File file = new File(filePath);
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            return bm.compress(Bitmap.CompressFormat.PNG, 100, out);
        } catch (IOException e) {
            return false;
        }
    }
}
