/*
 * Extends AdItem with an optional landing URL and deep link, both null until set and stored as
 * given.
 */
package pelvarix;

public class ExtendedAdItem extends AdItem {
    private String deepLink = null;
    private String landingUrl = null;

    public void setLandingUrl(String landingUrl) {
        this.landingUrl = landingUrl;
    }

    public void setDeepLink(String deepLink) {
        this.deepLink = deepLink;
    }

    public String getLandingUrl() {
        return this.landingUrl;
    }

    public String getDeepLink() {
        return this.deepLink;
    }
}
