/*
 * Abstract base that holds the URLs and request state a concrete ad controller needs and answers
 * the format-independent VponAdBridge calls. The banner, impression and click URLs go into one
 * synchronized map, and the impression and click URLs are taken out when read, so each is used
 * once. collectParams fills a request's JSON with the ad unit id, package name, session, sequence
 * and timestamps, and records the session and sequence for later reads. Subclasses supply
 * doLoadBanner and doLoadBannerFail; the visibility, listener, app-detection and refresh bridge
 * calls do nothing in this class.
 */
package pelvarix;

import android.content.Context;

import com.pelvarix.ads.PelvarixAdRequest;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * State shared by the ad controllers: context, the URLs the ad server handed over, request
 * parameters with their session and sequence, and the presented-screen flags. Implements the
 * bridge calls that do not depend on the ad format.
 */
public abstract class BaseAdController implements VponAdBridge {
    protected Context mContext;
    protected boolean mIsDestroy = false;
    /** Keys url_type_banner, url_type_impression and url_type_click. */
    protected final Map<String, String> mUrlMap = Collections
            .synchronizedMap(new HashMap<String, String>());
    /** Extra settings for the banner and impression requests; none are needed here. */
    protected Object mRequestConfig;
    protected String mBannerId;
    protected long mReferralTimeStamp;
    protected long mClickTimeStamp;
    protected boolean mIsScreenPresented = false;
    protected String mPresentedUuid;
    protected ImpressionCallback mImpressionCallback;
    private String mMsParam;
    private String mCurrentAction;
    private long mSessionId;
    private long mSequenceNumber;

    /**
     * Two-outcome callback for an impression request, held in mImpressionCallback.
     */
    interface ImpressionCallback {
        void impOk();

        void impFailed();
    }

    protected BaseAdController(Context context) {
        mContext = context;
    }

    /** The ad unit id sent with each request. */
    public void setBannerId(String bannerId) {
        mBannerId = bannerId;
    }

    /**
     * Hooks for the concrete format after a banner load succeeds or fails; the item arrives typed
     * as Object.
     */
    protected abstract void doLoadBanner(Object bannerRequestItem);

    protected abstract void doLoadBannerFail(Object bannerRequestItem);

    @Override
    public void setBannerUrl(String url) {
        mUrlMap.put("url_type_banner", url);
    }

    @Override
    public void setImpressionUrl(String url) {
        mUrlMap.put("url_type_impression", url);
    }

    @Override
    public void setClickUrl(String url) {
        mUrlMap.put("url_type_click", url);
    }

    @Override
    public String getImpressionUrlAndRemoveImpressionUrl() {
        // Remove-on-read: a second call returns null until setImpressionUrl stores a new URL, so
        // the same impression URL cannot be handed out twice.
        return mUrlMap.remove("url_type_impression");
    }

    @Override
    public String getClickUrlAndRemoveClickUrl() {
        // Same remove-on-read rule as the impression URL: null after the first read until
        // setClickUrl runs again.
        return mUrlMap.remove("url_type_click");
    }

    @Override
    public JSONObject getSdkParam() {
        // Delegates to getPubParams, which in this class returns a fresh empty object on every
        // call.
        return getPubParams();
    }

    /**
     * No-ops in this class, like the listener, app-detection and refresh-time calls that follow.
     */
    @Override
    public void notifyToVisible() {
    }

    @Override
    public void notifyToInVisible() {
    }

    @Override
    public void addEventListener(String event, int id, PluginCallbackContext listener) {
    }

    @Override
    public void removeEventListener(String event, int id, PluginCallbackContext listener) {
    }

    @Override
    public void setAppDetectionUrl(String url) {
    }

    @Override
    public void setAppDetectionMeth(String meth) {
    }

    @Override
    public void setAppDetectionBlockList(String blockList) {
    }

    @Override
    public void setAppDetectionOn(long on) {
    }

    @Override
    public void setRefreshTime(long time) {
    }

    void beforeLoadBanner() {
        // Only logs the action last given to setCurrentAction; it prints null if none was set.
        Logger.debug("BaseAdController", "beforeLoadBanner, action:" + mCurrentAction);
    }

    void afterLoadBanner() {
        Logger.debug("BaseAdController", "afterLoadBanner, action:" + mCurrentAction);
    }

    void setCurrentAction(String action) {
        mCurrentAction = action;
    }

    /** Long URLs are cut to 200 characters for the log. */
    String formatUrlForLog(String url) {
        // Example: a 250-character URL is logged as its first 200 characters plus "...", 203 in
        // all; null and short URLs pass through unchanged.
        return (url != null && url.length() > 200) ? url.substring(0, 200) + "..." : url;
    }

    boolean isNetworkAvailable() {
        // Delegates to NetworkUtils with the context stored at construction.
        return NetworkUtils.isNetworkAvailable(mContext);
    }

    JSONObject getPubParams() {
        return new JSONObject();
    }

    void refreshTimeStamps() {
        // Only the referral time is refreshed; mClickTimeStamp keeps whatever value it last had.
        mReferralTimeStamp = System.currentTimeMillis();
    }

    void setMsParam(String ms) {
        mMsParam = ms;
    }

    /**
     * Adds the ad unit id, the app, the session and the request's sequence number. The session
     * and sequence are kept for the tracking macros of this ad.
     */
    JSONObject collectParams(JSONObject params, PelvarixAdRequest adRequest, long referralTimeStamp,
            long clickTimeStamp) throws Exception {
        // nextSequence is called once per collectParams, and the result is stored so
        // getSequenceNumber reports the same number this request sent.
        mSessionId = SessionCounter.getInstance().getSessionStart();
        mSequenceNumber = SessionCounter.getInstance().nextSequence();
        // A null mBannerId leaves bid out, because JSONObject.put with a null value removes the
        // key.
        params.put("bid", mBannerId);
        params.put("app", mContext.getPackageName());
        params.put("session_id", mSessionId);
        params.put("sequence_number", mSequenceNumber);
        params.put("ref_ts", referralTimeStamp);
        params.put("clk_ts", clickTimeStamp);
        return params;
    }

    long getSessionId() {
        // Zero until collectParams has run; afterwards the session of the latest request.
        return mSessionId;
    }

    long getSequenceNumber() {
        return mSequenceNumber;
    }
}
