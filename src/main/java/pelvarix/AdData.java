/*
 * Mutable VAST result. The parser in the same package writes the package-private fields directly,
 * and callers read them through getters and filters. Lists grow across a wrapper chain and are
 * returned live, not copied. The fetched set records each requested URL, so a caller can spot a
 * repeat and count the distinct URLs in the chain.
 */
package pelvarix;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * The VAST data of one in-read ad. A wrapper chain is parsed into the same object: URLs add up,
 * the media file, duration and click-through come from the inline ad.
 */
public class AdData {
    private String id;
    String wrapperUrl;
    /**
     * A set, so adding the same URL twice leaves getFetchCount unchanged.
     */
    private final Set<String> fetched = new HashSet<>();
    AdItem mediaFile;
    String duration;
    String clickUrl;
    final List<TrackingEvent> trackingEvents = new ArrayList<>();
    final List<String> impressionUrls = new ArrayList<>();
    final List<String> clickTrackingUrls = new ArrayList<>();
    final List<String> errorUrls = new ArrayList<>();

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    /**
     * The VASTAdTagURI of the last parsed document, null when it was an inline ad.
     */
    public String getWrapperUrl() {
        return wrapperUrl;
    }

    public boolean isFetched(String url) {
        return fetched.contains(url);
    }

    public int getFetchCount() {
        return fetched.size();
    }

    public void addFetched(String url) {
        fetched.add(url);
    }

    public AdItem getMediaFile() {
        return mediaFile;
    }

    /**
     * The VAST duration text, HH:MM:SS or HH:MM:SS.mmm.
     */
    public String getDuration() {
        return duration;
    }

    /**
     * Converts HH:MM:SS(.mmm) to milliseconds; 0 when missing or malformed.
     */
    public long convertDuration(String text) {
        try {
            // Example: "01:02:03.5" gives 3600000 + 120000 + 3500 = 3723500, and "00:00:01.2345"
            // rounds 1234.5 up to 1235. A null text, fewer than three parts or a non-number throws
            // a RuntimeException, which yields 0. Parts after the third are ignored.
            final String[] parts = text.trim().split(":");
            return Long.parseLong(parts[0]) * 3600000L + Long.parseLong(parts[1]) * 60000L
                    + Math.round(Double.parseDouble(parts[2]) * 1000);
        } catch (RuntimeException e) {
            return 0;
        }
    }

    public List<TrackingEvent> getTrackingEvents(String eventName) {
        final List<TrackingEvent> events = new ArrayList<>();
        for (TrackingEvent event : trackingEvents) {
            // A null eventName throws, and events with a null name never match. Each call returns
            // a new list, in the order the events were added.
            if (eventName.equals(event.getEventName())) {
                events.add(event);
            }
        }
        return events;
    }

    /**
     * The tracking events that carry a label, sent at completion.
     */
    public List<TrackingEvent> getIndexedEvents() {
        final List<TrackingEvent> events = new ArrayList<>();
        for (TrackingEvent event : trackingEvents) {
            // Only a non-null label makes an event indexed; an empty label still counts.
            if (event.getLabel() != null) {
                events.add(event);
            }
        }
        return events;
    }

    public List<String> getImpressionUrls() {
        // The live list, so changes made by callers show up in this object.
        return impressionUrls;
    }

    public List<String> getClickTrackingUrls() {
        return clickTrackingUrls;
    }

    public String getClickUrl() {
        return clickUrl;
    }

    public List<String> getErrorUrls() {
        return errorUrls;
    }
}
