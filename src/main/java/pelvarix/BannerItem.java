/*
 * Mutable record of one banner. Only the HTML has a setter, and the shown code never assigns
 * latitude or longitude, so both read 0.0.
 */
package pelvarix;

/**
 * A downloaded banner: its HTML, its location and whether its impression was reported.
 */
class BannerItem {
    private String bannerHtml;
    private double latitude;
    private double longitude;
    private boolean impressionDone = false;

    String getBannerHtml() {
        return bannerHtml;
    }

    void setBannerHtml(String bannerHtml) {
        this.bannerHtml = bannerHtml;
    }

    double getLatitude() {
        return latitude;
    }

    double getLongitude() {
        return longitude;
    }

    boolean isImpressionDone() {
        return impressionDone;
    }

    /**
     * One-way flag that nothing resets, so an item counts its impression at most once.
     */
    void markImpressionDone() {
        impressionDone = true;
    }
}
