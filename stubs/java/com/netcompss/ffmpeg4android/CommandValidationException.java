/*
 * Stand-in for ffmpeg4android (com.netcompss.ffmpeg4android): thrown when an ffmpeg command
 * cannot run or ends with a failing exit.
 */
package com.netcompss.ffmpeg4android;

public class CommandValidationException extends Exception {
    public CommandValidationException(String message) {
        super(message);
    }
}
