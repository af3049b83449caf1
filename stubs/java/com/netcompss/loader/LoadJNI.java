/*
 * Stand-in for ffmpeg4android (com.netcompss.loader): runs the ffmpeg command line with the
 * system's ffmpeg (Debian package ffmpeg) instead of the bundled native library.
 */
package com.netcompss.loader;

import android.content.Context;

import com.netcompss.ffmpeg4android.CommandValidationException;

import java.io.File;
import java.io.IOException;

public class LoadJNI {

    /**
     * 同步执行，args[0] 为 "ffmpeg"；执行失败时抛出异常
     */
    public void run(String[] args, String workFolder, Context context) throws CommandValidationException {
        try {
            Process process = new ProcessBuilder(args)
                    .directory(new File(workFolder))
                    .redirectErrorStream(true)
                    .start();
            process.getOutputStream().close();
            String log = new String(process.getInputStream().readAllBytes());
            int exit = process.waitFor();
            if (exit != 0) {
                throw new CommandValidationException("ffmpeg exit " + exit + ": "
                        + log.substring(Math.max(0, log.length() - 500)));
            }
        } catch (IOException | InterruptedException e) {
            throw new CommandValidationException(e.toString());
        }
    }
}
