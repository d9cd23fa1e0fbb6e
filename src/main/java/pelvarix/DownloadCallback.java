/*
 * Receives the outcome of a video download: success or failure.
 */
package pelvarix;

public interface DownloadCallback {
    void onSuccess();
    void onFailure();
}
