/*
 * Completion callback for RunFFmpegCmdTask, whose onPostExecute calls exactly one of these two
 * methods on the main thread.
 */
package com.garvolin.dzxc.other;

public interface OnCmdFinishedListener {
    void onSuccessfully();
    void onFailed();

}
