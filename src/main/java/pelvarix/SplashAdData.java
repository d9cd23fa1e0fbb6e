/*
 * Carries one splash ad's data: image URL, click and tracking URLs, click area, countdown,
 * closable and cacheable flags, extra URLs and an expiry time. SplashMetaDataCache writes it to
 * disk and reads it back through Java serialization, so changing its fields can make stored copies
 * unreadable.
 */
package pelvarix;

import java.io.Serializable;
import java.util.List;

public class SplashAdData implements Serializable {
    private String clickArea = "0";
    private String clickTrackUrl;
    private String clickUrl;
    private boolean closable = true;
    private boolean cacheable = true;
    /**
     * Defaults: countdown 3, click area "0", closable and cacheable true, and url empty; extraUrls
     * and the click and tracking URLs start null.
     */
    private int countdown = 3;
    private List<String> extraUrls;
    private String impressionUrl;
    /**
     * Long.MAX_VALUE means no expiry; it is the default and is also what setExpireTime stores for
     * 0.
     */
    private Long expireTime = Long.MAX_VALUE;
    private String url = "";

    @Override
    public String toString() {
        // Short labels keep the log line compact; extraUrls and closable are left out of it.
        return "PelvarixSplashAdData@[u: " + this.url + ", clk_u: " + this.clickUrl + ", clk_a: " + this.clickArea + ", ex: " + this.expireTime + ", cd: " + this.countdown + ", ca: " + this.cacheable + ", Imp_u: " + this.impressionUrl + ", Clk_u: " + this.clickTrackUrl + "]";
    }

    public String getUrl() {
        return this.url;
    }

    public void setCountdown(int countdown) {
        this.countdown = countdown;
    }

    public void setExpireTime(Long expireTime) {
        // Zero is mapped to Long.MAX_VALUE, so setExpireTime(0L) means the ad never expires; a
        // null argument throws when it is unboxed.
        if (expireTime.longValue() == 0) {
            expireTime = Long.valueOf(Long.MAX_VALUE);
        }
        this.expireTime = expireTime;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public void setExtraUrls(List<String> extraUrls) {
        this.extraUrls = extraUrls;
    }

    public void setClosable(boolean closable) {
        this.closable = closable;
    }

    public String getClickUrl() {
        return this.clickUrl;
    }

    public void setClickUrl(String clickUrl) {
        this.clickUrl = clickUrl;
    }

    public String getClickArea() {
        return this.clickArea;
    }

    public void setClickArea(String clickArea) {
        this.clickArea = clickArea;
    }

    public Long getExpireTime() {
        return this.expireTime;
    }

    public void setImpressionUrl(String impressionUrl) {
        this.impressionUrl = impressionUrl;
    }

    public int getCountdown() {
        return this.countdown;
    }

    public void setClickTrackUrl(String clickTrackUrl) {
        this.clickTrackUrl = clickTrackUrl;
    }

    public void setCacheable(boolean cacheable) {
        this.cacheable = cacheable;
    }

    public boolean isCacheable() {
        return this.cacheable;
    }

    public boolean isClosable() {
        return this.closable;
    }

    public String getImpressionUrl() {
        return this.impressionUrl;
    }

    public String getClickTrackUrl() {
        return this.clickTrackUrl;
    }

    public List<String> getExtraUrls() {
        return this.extraUrls;
    }
}
