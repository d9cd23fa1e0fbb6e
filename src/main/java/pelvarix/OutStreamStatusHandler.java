/*
 * Turns video player callbacks for an out-stream ad into tracking requests. Each callback collects
 * the ad's URLs for one event type and sends every one through an AdFetcher, with a ReportCallback
 * logging each result. Quartile offsets are computed once from the ad duration, and per-quartile
 * flags block repeats until playback starts again or rewinds. Progress events live in a map that
 * is rebuilt on every onVideoPlaying. Going full screen registers this handler in the shared
 * SessionStore and opens PelvarixActivity; exiting full screen removes the activation key.
 */
package pelvarix;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import com.pelvarix.widget.PelvarixActivity;

import java.util.HashMap;
import java.util.List;

public class OutStreamStatusHandler implements StreamStatusListener{

    final OutStreamAd outer;
    private Context context;
    private AdData adData;
    private AdFetcher httpClient;
    private String activityKey;
    /**
     * Each flag is set once its quartile event has been sent. resetPlaybackFlags clears all three,
     * so a replay or rewind reports the quartiles again.
     */
    private boolean firstQuartileSent, midpointSent, thirdQuartileSent;

    /**
     * Offsets are in the units returned by convertDuration, and onVideoProgress compares positions
     * against them directly. The third offset is the first offset times three, so integer division
     * can put it below three quarters. Example: a duration of 10 gives 2, 5 and 6.
     */
    private int firstQuartileOffset, midpointOffset, thirdQuartileOffset;
    /**
     * Maps each progress event to whether it has been sent. It stays null until onVideoPlaying
     * runs, so onVideoProgress skips progress events before playback starts.
     */
    private HashMap<TrackingEvent, Boolean> progressEvents;

    public OutStreamStatusHandler(final OutStreamAd outer,final Context context, final AdData adData) {
        this.outer = outer;
        this.progressEvents = null;
        this.httpClient = new AdFetcher();
        this.firstQuartileSent = false;
        this.midpointSent = false;
        this.thirdQuartileSent = false;
        this.context = context;
        this.adData = adData;
        // The converted duration is truncated to an int before it is split into quartiles.
        int duration = (int)adData.convertDuration(adData.getDuration());
        firstQuartileOffset = duration/4;
        midpointOffset = duration/2;
        thirdQuartileOffset = firstQuartileOffset*3;
        // The ad id is the key used in SessionStore, both for the activation marker and for this
        // ad's ScopedStore.
        activityKey = adData.getId();
    }


    private void sendTrackingUrl(final String eventName, final String url) {
        // Each request gets its own ReportCallback that carries the event name; the name appears
        // only in that callback's log lines.
        httpClient.fetch(context, url, new ReportCallback(this, eventName));
    }

    private void initProgressMap() {
        // Replacing the map marks every progress event as unsent again, so each new play reports
        // them again.
        progressEvents = new HashMap<>();
        for (final TrackingEvent item : adData.getTrackingEvents("progress")) {
            progressEvents.put(item, false);
        }
    }

    private void resetPlaybackFlags() {
        thirdQuartileSent = false;
        firstQuartileSent = false;
        midpointSent = false;
    }

    HashMap<TrackingEvent, Boolean> getProgressMap() {
        return this.progressEvents;
    }

    @Override
    public void onVideoProgress(final double position) {
        final HashMap<TrackingEvent, Boolean> progressMap = getProgressMap();
        if (progressMap != null) {
            // fire each progress event once when playback is within 100 of its offset
            for (final TrackingEvent key : progressMap.keySet()) {
                // Both bounds are exclusive. Example: at position 5000, an event at offset 4950
                // fires because 4900 < 4950 < 5100, but an event at 5100 does not fire yet.
                if (!progressMap.get(key) && (position -100) < key.getOffset() && key.getOffset() < (position +100)) {
                    sendTrackingUrl(key.getEventName(), key.getUrl());
                    progressMap.put(key, true);
                }
            }
        }
        // Each quartile fires once, the first time position passes its offset. With offsets 2, 5
        // and 6 and position 3, only firstQuartile fires; midpoint waits for a position above 5.
        if (position > firstQuartileOffset && !firstQuartileSent) {
            firstQuartileSent = true;
            fireTrackingEvent("firstQuartile");
        }
        if (position > midpointOffset && !midpointSent) {
            midpointSent = true;
            fireTrackingEvent("midpoint");
        }
        if (position > thirdQuartileOffset && !thirdQuartileSent) {
            thirdQuartileSent = true;
            fireTrackingEvent("thirdQuartile");
        }
    }

    /**
     * Sends every URL of the given event type. Unlike the quartile checks it keeps no record, so
     * calling it again sends the URLs again.
     */
    public void fireTrackingEvent(final String eventType) {
        Logger.info("PelvarixInReadAd.OutStreamStatusHandler", "onTrackingEventFires(" + eventType + ") invoked!!");
        final List<TrackingEvent> items = adData.getTrackingEvents(eventType);
        for (final TrackingEvent item : items) {
            sendTrackingUrl(item.getEventName(), item.getUrl());
        }

    }

    @Override
    public void onVideoFullScreen() {
        Logger.info("PelvarixInReadAd.OutStreamStatusHandler", "onVideoFullScreen invoked!!");
        final List<TrackingEvent> items = adData.getTrackingEvents("fullscreen");
        for (final TrackingEvent item : items) {
            this.sendTrackingUrl(item.getEventName(), item.getUrl());
        }
        // Marks the out-stream activity as active for this ad id. If a ScopedStore exists under
        // that id, this handler is also stored there under the status listener key.
        SessionStore.getInstance().putValue("_vpon_out_stream_activity_activated", activityKey);
        if (SessionStore.getInstance().hasValue(activityKey)) {
            ((ScopedStore)SessionStore.getInstance().getValue(activityKey)).putValue("_vpon_out_stream_status_listener", this);
        }
        // With a null context the activity is not opened, but the fullscreen tracking and the
        // SessionStore updates above have already happened.
        if (this.context != null) {
            final Intent intent = new Intent();
            // FLAG_ACTIVITY_NEW_TASK is required because context need not be an Activity.
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.setClass(this.context, PelvarixActivity.class);
            final Bundle sdkParam = new Bundle();
            // The adType extra tells PelvarixActivity that it is showing an out-stream ad.
            sdkParam.putString("adType", "outStream");
            intent.putExtras(sdkParam);
            this.context.startActivity(intent);
        }
    }

    @Override
    public void onVideoExitFullScreen() {
        Logger.info("PelvarixInReadAd.OutStreamStatusHandler", "onVideoExitFullScreen invoked!!");
        final List<TrackingEvent> items = adData.getTrackingEvents("exitFullscreen");
        for (final TrackingEvent item : items) {
            this.sendTrackingUrl(item.getEventName(), item.getUrl());
        }
        // Only the activation marker is removed; the handler stored in the ScopedStore stays
        // there.
        SessionStore.getInstance().removeValue("_vpon_out_stream_activity_activated");
    }

    @Override
    public void onVideoRewind() {
        Logger.info("PelvarixInReadAd.OutStreamStatusHandler", "onVideoRewind invoked!!");
        final List<TrackingEvent> items = adData.getTrackingEvents("rewind");
        for (final TrackingEvent item : items) {
            this.sendTrackingUrl(item.getEventName(), item.getUrl());
        }
        // Rewinding resets the quartile flags so the quartiles fire again. The progress map is not
        // rebuilt, so progress events that were already sent are not sent again.
        resetPlaybackFlags();
    }

    @Override
    public void onVideoMute() {
        Logger.info("PelvarixInReadAd.OutStreamStatusHandler", "onVideoMute invoked!!");
        final List<TrackingEvent> items = adData.getTrackingEvents("mute");
        for (final TrackingEvent item : items) {
            this.sendTrackingUrl(item.getEventName(), item.getUrl());
        }
    }

    @Override
    public void onVideoUnMute() {
        Logger.info("PelvarixInReadAd.OutStreamStatusHandler", "onVideoUnMute invoked!!");
        final List<TrackingEvent> items = adData.getTrackingEvents("unmute");
        for (final TrackingEvent item : items) {
            this.sendTrackingUrl(item.getEventName(), item.getUrl());
        }
    }


    @Override
    public void onVideoEnded() {
        Logger.info("PelvarixInReadAd.OutStreamStatusHandler", "onVideoEnded invoked!!");
        for (final TrackingEvent item : adData.getTrackingEvents("complete")) {
            sendTrackingUrl(item.getEventName(), item.getUrl());
        }
        // Indexed events are logged as name(label) so that events sharing a name can be told
        // apart.
        for (final TrackingEvent indexedEvent : adData.getIndexedEvents()) {
            this.sendTrackingUrl(indexedEvent.getEventName()+"("+indexedEvent.getLabel()+")", indexedEvent.getUrl());
        }
    }

    @Override
    public void onVideoPlaying() {
        Logger.info("PelvarixInReadAd.OutStreamStatusHandler", "onVideoPlaying invoked!!");
        // The map is rebuilt and the flags are reset on every onVideoPlaying call. Each call also
        // sends the start and impression URLs again.
        initProgressMap();
        final List<TrackingEvent> items = adData.getTrackingEvents("start");
        for (final TrackingEvent item : items) {
            this.sendTrackingUrl(item.getEventName(), item.getUrl());
        }
        final List<String> impressionUrls = adData.getImpressionUrls();
        for (final String impressionUrl : impressionUrls) {
            this.sendTrackingUrl("impression", impressionUrl);
        }
        resetPlaybackFlags();
    }

    @Override
    public void onVideoClicks() {
        Logger.info("PelvarixInReadAd.OutStreamStatusHandler", "onVideoClicks invoked!!");
        for (final String clickTrackingUrl : adData.getClickTrackingUrls()) {
            sendTrackingUrl("clickTracking",clickTrackingUrl);
        }
        final Intent intent = new Intent("android.intent.action.VIEW");
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // The view intent is started only when a click URL exists. Any exception from
        // startActivity, such as when no app can handle the URL, is swallowed; the tracking above
        // has already been sent.
        if (this.adData != null && this.adData.getClickUrl() != null) {
            intent.setData(Uri.parse(this.adData.getClickUrl()));
            try {
                this.context.startActivity(intent);
            }
            catch (Exception ex) {}
        }
    }

    @Override
    public void onVideoError() {
        Logger.info("PelvarixInReadAd.OutStreamStatusHandler", "onVideoError invoked!!");

        // Every error URL is sent under the single event name error.
        for (final String errorUrl : adData.getErrorUrls()) {
            this.sendTrackingUrl("error", errorUrl);
        }
    }
}
