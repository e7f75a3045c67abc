/*
 * Stand-in for VideoHandle.OnEditorListener (EpMedia, not served by Maven Central): the outcome and
 * progress (0..1) of an EpEditor job, called on the job's own thread.
 */
package VideoHandle;

public interface OnEditorListener {
    void onSuccess();

    void onFailure();

    void onProgress(float progress);
}
