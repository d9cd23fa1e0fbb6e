package pelvarix;

/**
 * Receives native ad fields one at a time: action name, body, cover and icon images with sizes,
 * rating, social context and title.
 */
public interface NativeAdListener {
    void onReceivedActionName(String actionName);

    void onReceivedBody(String body);

    void onReceivedCoverImageUrl(String url, int width, int height);

    void onReceivedIconUrl(String url, int width, int height);

    void onReceivedRating(double value, double scale);

    void onReceivedSocialContext(String socialContext);

    void onReceivedTitle(String title);
}
