/*
 * Holds one ad item's URL, duration and a readiness flag; readiness only moves from false to true
 * through markReady and is never cleared.
 */
package pelvarix;

public class AdItem {
    private boolean cached = false;
    private long duration;
    private Double endRatio;
    private int errorCount = 0;
    private String format = "";
    private boolean ready = false;
    private int loadCount = 0;
    private String ratioType = "tw";
    private int priority = -1;
    private boolean skipped = false;
    private Double startRatio;
    private String url;

    public String getUrl() {
        return this.url;
    }

    public void setDuration(long duration) {
        this.duration = duration;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    /**
     * Returns a boxed Double, so callers must check for null before unboxing; the same holds for
     * getEndRatio.
     */
    public Double getStartRatio() {
        return this.startRatio;
    }

    public Double getEndRatio() {
        return this.endRatio;
    }

    public long getDuration() {
        return this.duration;
    }

    /**
     * One-way switch: there is no way here to set the item back to not ready.
     */
    public void markReady() {
        this.ready = true;
    }

    public boolean isReady() {
        return this.ready;
    }
}
