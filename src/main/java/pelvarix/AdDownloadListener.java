/*
 * Single-callback interface. The item is typed Object, so implementers must cast it.
 */
package pelvarix;

/**
 * Receives the downloaded banner (a BannerRequestItem).
 */
interface AdDownloadListener {
    void prepareBanner(Object bannerItem);
}
