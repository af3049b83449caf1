/*
 * Stand-in for EpMedia (package VideoHandle): the outcome of an edit, reported off the main
 * thread.
 */
package VideoHandle;

public interface OnEditorListener {
    void onSuccess();

    void onFailure();

    void onProgress(float progress);
}
