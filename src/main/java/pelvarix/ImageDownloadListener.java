package pelvarix;

/**
 * Receives image download outcomes: failure, plain success, or success with URL and source.
 */
public interface ImageDownloadListener {
    void onDownloadFailed();

    void onDownloadSuccess();

    void onDownloadSuccess(String imageUrl, SplashSource splashSource);
}
