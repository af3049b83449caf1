/*
 * Stand-in for ffmpeg4android (com.netcompss.ffmpeg4android): command-line splitting, media
 * duration through the system's ffprobe, and ms as an elapsed time.
 */
package com.netcompss.ffmpeg4android;

import java.io.IOException;
import java.util.Locale;

public class GeneralUtils {

    public static String[] convertToComplex(String command) {
        return command.trim().split("\\s+");
    }

    /**
     * 媒体文件时长（毫秒），读不出时为 0
     */
    public static long getDuring(String path) {
        try {
            Process process = new ProcessBuilder("ffprobe", "-v", "error", "-show_entries", "format=duration",
                    "-of", "default=noprint_wrappers=1:nokey=1", path)
                    .redirectError(ProcessBuilder.Redirect.DISCARD)
                    .start();
            String out = new String(process.getInputStream().readAllBytes()).trim();
            process.waitFor();
            return (long) (Double.parseDouble(out) * 1000);
        } catch (IOException | InterruptedException | NumberFormatException e) {
            return 0;
        }
    }

    /**
     * 毫秒转 HH:mm:ss（时长，不按时区）
     */
    public static String stampToDate(long ms) {
        long s = ms / 1000;
        return String.format(Locale.US, "%02d:%02d:%02d", s / 3600, s / 60 % 60, s % 60);
    }
}
