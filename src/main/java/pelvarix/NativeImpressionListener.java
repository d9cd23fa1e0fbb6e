/*
 * DetectedNativeBehaviorView calls the two visibility methods; ImpressionRequest calls the two
 * impression-result methods.
 */
package pelvarix;

/**
 * Visibility of the registered view and the result of the impression request.
 */
interface NativeImpressionListener {
    void onDetectedViewChangeToVisible(Object uuid);

    void onDetectedViewChangeToInvisible(Object uuid);

    void onVponBannerImpression(Object uuid);

    void onVponBannerImpressionFailed(BannerError returnCode);
}
