/*
 * File helpers over the app's folder on external storage: folders and files, copies, blocking
 * downloads that report through a Handler, pictures of views, and the ffmpeg concat list.
 */
package com.garvolin.mylibraryingithub;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ScrollView;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class FileUtils {

    /**
     * The app's folder, with no trailing slash; created when missing.
     */
    public static String getRootPath() {
        String root = Environment.getExternalStorageDirectory().getAbsolutePath() + "/dzxc";
        createFolder(root);
        return root;
    }

    public static void createFolder(String dir) {
        File file = new File(dir);
        if (!file.exists()) {
            file.mkdirs();
        }
    }

    public static void createFile(String dir, String name) {
        createFolder(dir);
        try {
            new File(dir, name).createNewFile();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    public static void deleteFile(String path) {
        File file = new File(path);
        if (file.exists()) {
            file.delete();
        }
    }

    /**
     * Copies src over dst and returns when done; a missing src only prints the error.
     */
    public static void copyFile(String src, String dst) {
        try (InputStream in = new FileInputStream(src); OutputStream out = new FileOutputStream(dst)) {
            byte[] buf = new byte[8192];
            int n;
            while ((n = in.read(buf)) != -1) {
                out.write(buf, 0, n);
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * The files (not folders) directly inside dir, newest first; empty when dir is missing.
     */
    public static List<File> getFileFromFolder(String dir) {
        List<File> list = new ArrayList<>();
        File[] files = new File(dir).listFiles();
        if (files != null) {
            for (File file : files) {
                if (file.isFile()) {
                    list.add(file);
                }
            }
        }
        Collections.sort(list, (a, b) -> Long.compare(b.lastModified(), a.lastModified()));
        return list;
    }

    /**
     * Draws the view on white and saves it under root/photo/. A ScrollView is drawn to the full
     * height of its content. Returns the path, or "" for a null view.
     */
    public static String saveBitmap(View view) {
        if (view == null) {
            return "";
        }
        int height = view.getHeight();
        if (view instanceof ScrollView) {
            height = 0;
            for (int i = 0; i < ((ScrollView) view).getChildCount(); i++) {
                height += ((ScrollView) view).getChildAt(i).getHeight();
            }
        }
        Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), height, Bitmap.Config.RGB_565);
        Canvas canvas = new Canvas(bitmap);
        canvas.drawColor(Color.WHITE);
        view.draw(canvas);
        return saveBitmap(bitmap);
    }

    /**
     * Saves the bitmap as a JPEG under root/photo/ with a name not used yet and returns its path
     * ("" when the write fails).
     */
    public static String saveBitmap(Bitmap bitmap) {
        String dir = getRootPath() + "/photo/";
        createFolder(dir);
        String name = SystemUtils.getCurrentTime();
        File file = new File(dir + name + ".jpg");
        for (int i = 1; file.exists(); i++) {
            file = new File(dir + name + "_" + i + ".jpg");
        }
        try (OutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
        } catch (IOException e) {
            e.printStackTrace();
            return "";
        }
        return file.getAbsolutePath();
    }

    /**
     * Blocking download of url to dir + its file name. Reports to handler with what = 400, arg1 =
     * percent (at most 98 while loading, then 100 once the file is closed) and obj = the path.
     * On failure nothing is sent and "" is returned.
     */
    public static String downloadFile(String url, String dir, Handler handler) {
        String path = dir + url.substring(url.lastIndexOf('/') + 1);
        if (!download(url, path, handler)) {
            return "";
        }
        handler.sendMessage(handler.obtainMessage(400, 100, 0, path));
        return path;
    }

    /**
     * Blocking download of url to dir + its file name; one message to handler when the file is
     * written, none on failure.
     */
    public static void downloadImg(String url, String dir, Handler handler) {
        downloadImg(url, dir, handler, 0);
    }

    /**
     * As above; the message carries index in arg2.
     */
    public static void downloadImg(String url, String dir, Handler handler, int index) {
        String path = dir + url.substring(url.lastIndexOf('/') + 1);
        if (download(url, path, null)) {
            Message msg = handler.obtainMessage();
            msg.arg2 = index;
            msg.obj = path;
            handler.sendMessage(msg);
        }
    }

    /**
     * Saves url to path; with a progress handler, sends what = 400 with the percent (capped at 98)
     * when the length is known. A failed download leaves no file behind.
     */
    private static boolean download(String url, String path, Handler progress) {
        try {
            HttpURLConnection conn = HttpUtils.open(url);
            // getInputStream throws for an error status.
            try (InputStream in = conn.getInputStream(); OutputStream out = new FileOutputStream(path)) {
                long total = conn.getContentLength();
                long done = 0;
                int sent = -1;
                byte[] buf = new byte[8192];
                int n;
                while ((n = in.read(buf)) != -1) {
                    out.write(buf, 0, n);
                    done += n;
                    int percent = total > 0 ? (int) Math.min(98, done * 100 / total) : -1;
                    if (progress != null && percent > sent) {
                        sent = percent;
                        progress.sendMessage(progress.obtainMessage(400, percent, 0, path));
                    }
                }
            } finally {
                conn.disconnect();
            }
            return true;
        } catch (IOException e) {
            e.printStackTrace();
            deleteFile(path);
            return false;
        }
    }

    /**
     * Writes root/videoWork/imgList.txt, the ffmpeg concat list that shows each photo for step
     * seconds. The photos are written beside it as 0.jpg, 1.jpg, ... (re-encoded, since concat
     * decodes every file with the first one's codec) and listed by these relative names.
     */
    public static void writeFileToSd(List<String> paths, int step) {
        String dir = getRootPath() + "/videoWork/";
        createFolder(dir);
        StringBuilder list = new StringBuilder();
        for (int i = 0; i < paths.size(); i++) {
            Bitmap bitmap = BitmapFactory.decodeFile(paths.get(i));
            try (OutputStream out = new FileOutputStream(dir + i + ".jpg")) {
                bitmap.compress(Bitmap.CompressFormat.JPEG, 95, out);
            } catch (IOException e) {
                e.printStackTrace();
            }
            list.append("file '").append(i).append(".jpg'\n");
            list.append("duration ").append(step).append("\n");
        }
        // The last photo again without a duration, or the demuxer drops the last one's time.
        list.append("file '").append(paths.size() - 1).append(".jpg'\n");
        try (FileWriter writer = new FileWriter(dir + "imgList.txt")) {
            writer.write(list.toString());
        } catch (IOException e) {
            e.printStackTrace();
        }
    }
}
