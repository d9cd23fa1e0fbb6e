package pelvarix;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Only signatures are defined here. What each String and int argument identifies is left to
 * implementations, so callers must match the implementation in use.
 */
public interface VponAdBridge {

    void addEventListener(final String s, final int n, final PluginCallbackContext listener);

    /**
     * The video-track callbacks share a (String, int) shape; onVideoTrackProgressTime adds a
     * second String before the int.
     */
    void onVideoTrackReplay(final String s, final int n);

    void onVideoTrackProgressTime(final String s, final String s2, final int n);

    void onVideoTrackFirstQuartile(final String s, final int n);

    void onVideoTrackThirdQuartile(final String s, final int n);

    void onVideoTrackStart(final String s, final int n);

    void onVideoTrackComplete(final String s, final int n);

    void onVideoTrackMidpoint(final String s, final int n);

    void cacheVideoByUrl(final PluginCallbackContext listener, final String s, final String s2);

    void playVideoOnNativePlayer(final PluginCallbackContext listener, final VideoData nativeVideoInfo, final String s);

    void dismissScreen(final Object o);

    JSONObject getSdkParam();

    String getImpressionUrlAndRemoveImpressionUrl();

    String getClickUrlAndRemoveClickUrl();

    void leaveApplicationFromVponActivity();

    void notifyToVisible();

    void notifyToInVisible();

    void setAppDetectionUrl(final String s);

    void setAppDetectionMeth(final String s);

    void setAppDetectionBlockList(final String s);

    void setRefreshTime(final long n);

    void controlNativeVideoPlayer(final String s, final JSONArray jsonArray, final PluginCallbackContext listener);

    void removeEventListener(final String s, final int n, final PluginCallbackContext listener);

    void setBannerUrl(final String s);

    void setClickUrl(final String s);

    void setImpressionUrl(final String s);

    void notifyClickOk();

    void notifyClickFailed();

    void notifyImpressionOk();

    void notifyImpressionFailed();

    void setAppDetectionOn(final long n);

    void setUseCustomClose(final boolean b);
}
