/*
 * Grouped by purpose: event listener registration keyed by event name and id, video tracking
 * beacons with a playback position, video caching and native playback, URL and app-detection
 * setters, and click and impression outcome notifications.
 */
package pelvarix;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * The calls an ad's controller takes from the ad's JavaScript bridge; BaseAdController implements
 * those that do not depend on the ad format.
 */
public interface VponAdBridge {

    /**
     * Registration and removal take the same event name, id and callback, so a removal must pass
     * the values used to register.
     */
    void addEventListener(final String event, final int id, final PluginCallbackContext listener);

    /**
     * Each video tracking method takes the URL to report together with an int position.
     */
    void onVideoTrackReplay(final String eventUrl, final int position);

    /**
     * Unlike the quartile methods, the progress-time method also carries a uuid alongside the URL
     * and position.
     */
    void onVideoTrackProgressTime(final String eventUrl, final String uuid, final int position);

    void onVideoTrackFirstQuartile(final String eventUrl, final int position);

    void onVideoTrackThirdQuartile(final String eventUrl, final int position);

    void onVideoTrackStart(final String eventUrl, final int position);

    void onVideoTrackComplete(final String eventUrl, final int position);

    void onVideoTrackMidpoint(final String eventUrl, final int position);

    void cacheVideoByUrl(final PluginCallbackContext listener, final String videoUrl, final String videoPath);

    void playVideoOnNativePlayer(final PluginCallbackContext listener, final VideoData nativeVideoInfo, final String uuid);

    void dismissScreen(final Object uuid);

    JSONObject getSdkParam();

    String getImpressionUrlAndRemoveImpressionUrl();

    String getClickUrlAndRemoveClickUrl();

    void leaveApplicationFromVponActivity();

    void notifyToVisible();

    void notifyToInVisible();

    void setAppDetectionUrl(final String url);

    void setAppDetectionMeth(final String meth);

    void setAppDetectionBlockList(final String blockList);

    void setRefreshTime(final long time);

    /**
     * The player is selected by uuid, and the actions arrive as a JSON array.
     */
    void controlNativeVideoPlayer(final String uuid, final JSONArray actionArray, final PluginCallbackContext listener);

    void removeEventListener(final String event, final int id, final PluginCallbackContext listener);

    void setBannerUrl(final String url);

    void setClickUrl(final String url);

    void setImpressionUrl(final String url);

    void notifyClickOk();

    void notifyClickFailed();

    void notifyImpressionOk();

    void notifyImpressionFailed();

    /**
     * The on flag is passed as a long, not as a boolean.
     */
    void setAppDetectionOn(final long on);

    void setUseCustomClose(final boolean useCustomClose);
}
