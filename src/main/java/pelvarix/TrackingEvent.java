/*
 * Immutable value built by VastParser for each Tracking tag; offset is 0 when the tag has no
 * offset attribute, and label may be null.
 */
package pelvarix;

/**
 * One VAST {@code <Tracking>} URL: its event name, its offset in ms (progress events) and an
 * optional label.
 */
public class TrackingEvent {
    private final String eventName;
    private final String url;
    /**
     * Milliseconds; a percent offset has already been resolved against the ad's duration.
     */
    private final long offset;
    private final String label;

    public TrackingEvent(String eventName, String url, long offset, String label) {
        this.eventName = eventName;
        this.url = url;
        this.offset = offset;
        this.label = label;
    }

    public String getEventName() {
        return eventName;
    }

    public String getUrl() {
        return url;
    }

    public long getOffset() {
        return offset;
    }

    public String getLabel() {
        return label;
    }
}
