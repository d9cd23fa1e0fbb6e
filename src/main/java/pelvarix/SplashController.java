/*
 * Drives one splash ad from request to click, posting its timed work to the main thread.
 * loadInitHtmlTemplate loads a generated page into a web view with a script bridge to the plugin
 * and starts a timeout; the plugin answers through onAdResult, which ends the init phase and
 * starts loading the ad on a worker thread. Images go through the cache directory: a cached file
 * is decoded at once, otherwise an ImageDownloadTask stores it and calls back onDownloadSuccess.
 * displayImage replaces the publisher layout's children with the image and a countdown, then
 * checks every second until enough of the image is visible to send the impression. The boolean
 * flags keep failures, impression and click from being reported twice, and destroy stops the
 * timers, posted tasks and web view.
 */
package pelvarix;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.GradientDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.evrerio.cordova.PelvarixSplashPlugin;
import com.pelvarix.ads.PelvarixAdRequest;
import com.pelvarix.widget.PelvarixActivity;

import java.util.Timer;

import org.json.JSONObject;

/**
 * Runs a splash ad: the "init" web view whose page asks PelvarixSplashPlugin for the ad, the image
 * download into the disk cache, the metadata file, the display in the publisher's layout with its
 * countdown, the impression (once the view is visible enough) and the click.
 */
public class SplashController implements ControllerHost, PelvarixControllerInterface, ImageDownloadListener, WebViewListener {
    private static final String TAG = "PelvarixSplashController";
    /**
     * PARAMS is replaced with the request's JSON object, so the page script sees publisherId,
     * countryCode and cachedAdValid as vpsdkSplashParams.
     */
    private static final String INIT_PAGE = "<!DOCTYPE html><html><head><meta charset=\"utf-8\">"
            + "<script type=\"text/javascript\">var vpsdkSplashParams = PARAMS;</script>"
            + "<script type=\"text/javascript\" charset=\"utf-8\" src=\"https://m.adnetwork.example/sdk/sdk-util-v1.js\"></script>"
            + "</head><body></body></html>";

    Activity activity;
    Context context;
    SplashAdEventListener listener;
    SplashAdData adData;
    /**
     * Package-private so the helper tasks can read and set them; failNotified and invalidRequest
     * record that a failure was already reported, ready that a cached ad is on screen,
     * impressionSent and clickSent what was sent.
     */
    boolean invalidRequest, failNotified, ready, loadFailed, dismissed, impressionSent, clickSent;
    /**
     * Countdown length in seconds, taken from the ad data when a cached ad is shown.
     */
    int adDuration;
    /**
     * The init web view's user agent string, read when that view is created.
     */
    String userAgentHeader;

    private final ViewGroup layout;
    private int timeoutSeconds;
    private String publisherId;
    private String countryCode;
    /**
     * Set on each load; when true, a newly fetched ad is not displayed and failures are not
     * reported, because the cached ad is used instead.
     */
    private boolean cachedAdValid;
    private boolean showEnabled = true;
    private View countdownView;
    private CountDownTimer countdownTimer;
    AdWebView initWebView;
    private Timer coverCheckTimer;
    /**
     * Bound to the main looper, so posted tasks and the timeout run on the UI thread whichever
     * thread posts them.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());

    public SplashController(Activity activity, ViewGroup layout, SplashAdEventListener listener, int timeoutSeconds) {
        this.activity = activity;
        this.context = activity;
        this.layout = layout;
        this.listener = listener;
        this.timeoutSeconds = timeoutSeconds;
    }

    public void setPublisherId(String publisherId) {
        this.publisherId = publisherId;
    }

    public void setCountryCode(String countryCode) {
        this.countryCode = countryCode;
    }

    public void setTimeoutSeconds(int timeoutSeconds) {
        this.timeoutSeconds = timeoutSeconds;
    }

    public boolean isReady() {
        return ready;
    }

    public int getAdDuration() {
        return adDuration;
    }

    public void setShowEnabled(boolean showEnabled) {
        this.showEnabled = showEnabled;
        // Updates the countdown if it is already on screen; otherwise displayImage applies the
        // flag when it builds the countdown.
        if (countdownView != null) {
            countdownView.setVisibility(showEnabled ? View.VISIBLE : View.GONE);
        }
    }

    @Override
    public Activity getActivity() {
        return activity;
    }

    // The plugin also puts these URLs into the SplashAdData, which is what the splash uses.
    @Override
    public void setLocationUrl(String url) {
    }

    @Override
    public void setImpressionUrl(String url) {
    }

    @Override
    public void setClickUrl(String url) {
    }

    /**
     * Loads the init page, whose script requests the ad through the plugin, and starts the
     * timeout. With a valid cached ad the new ad is only cached for the next launch.
     */
    public void loadInitHtmlTemplate(PelvarixAdRequest adRequest, boolean cachedAdValid) {
        this.cachedAdValid = cachedAdValid;
        try {
            // The id "init" lets onWebViewLoadPageFinish recognize the first finished load of this
            // page.
            initWebView = new AdWebView("init", activity, this, this);
            userAgentHeader = initWebView.getSettings().getUserAgentString();
            // The plugin is exposed to the page's script under the name VponSdk and receives this
            // controller as its host.
            initWebView.addJavascriptInterface(new PelvarixSplashPlugin(activity, initWebView, this), "VponSdk");
            JSONObject params = new JSONObject();
            params.put("publisherId", publisherId);
            params.put("countryCode", countryCode);
            params.put("cachedAdValid", cachedAdValid);
            // The parameters are JSON-encoded into the page text, and the https base URL gives the
            // page an origin for loading its script.
            initWebView.loadDataWithBaseURL("https://m.adnetwork.example/", INIT_PAGE.replace("PARAMS", params.toString()),
                    "text/html", "utf-8", null);
        } catch (Exception e) {
            // A setup failure is only logged; the timeout below is scheduled either way.
            Logger.error(TAG, "loadInitHtmlTemplate throw Exception", e);
        }
        // Example: 5 seconds become 5000 ms; the long multiplication keeps large values from
        // overflowing int.
        handler.postDelayed(new InitTimeoutTask(this), timeoutSeconds * 1000L);
    }

    /**
     * Result of the plugin's request, on the UI thread.
     */
    void onAdResult(String status, SplashAdData data) {
        // Posted for both outcomes, so the init phase ends whether or not an ad came back.
        handler.post(new InitFinishTask(this));
        if ("Success".equals(status) && data != null) {
            adData = data;
            // Loading runs on a new thread so the caller is not blocked by it.
            new Thread(new LoadAdTask(this)).start();
        } else if (!cachedAdValid && !loadFailed && !failNotified && listener != null) {
            failNotified = true;
            listener.onVponAdFailed(PelvarixAdRequest.PelvarixErrorCode.NO_FILL);
        }
    }

    /**
     * Synchronized, with the null check, so a second call from any thread finds nothing left to
     * release.
     */
    synchronized void destroyWebView() {
        if (initWebView != null) {
            initWebView.stopLoading();
            initWebView.removeAllViews();
            initWebView.release();
            initWebView = null;
        }
    }

    void startMetaDataCache(SplashAdData data) {
        // Only ads marked cacheable get a metadata file written.
        if (data.isCacheable()) {
            ((SplashMetaDataCache) new MetaDataCacheFactory(context).create()).writeMetaData(data);
        }
    }

    /**
     * Downloads the ad image into the disk cache; with an image URL and source the image is shown
     * when it is stored.
     */
    void startImageCache(SplashAdData data, String imageUrl, SplashSource source) {
        // The image URL and source travel with the task so it can report back through this
        // listener; the download itself fetches the ad's URL.
        ImageDownloadTask task = ImageDownloadTaskFactory.createTask(context, this,
                (CacheDirProvider) new ImageCacheFactory(context).create());
        task.setImageUrl(imageUrl);
        task.setResult(source);
        task.execute(data.getUrl());
    }

    public void downloadAndDisplayImage(String url, SplashSource source) {
        // For a cached launch the ad data is read from the metadata file, replacing any data from
        // an online request.
        if (source == SplashSource.LOCAL) {
            adData = ((SplashMetaDataCache) new MetaDataCacheFactory(context).create()).readMetaData();
        }
        // An image already in the cache skips the download and goes straight to display.
        if (((CacheDirProvider) new ImageCacheFactory(context).create()).getCachedUri(url) != null) {
            onDownloadSuccess(url, source);
        } else {
            startImageCache(adData, url, source);
        }
    }

    @Override
    public void onDownloadSuccess() {
        Logger.debug(TAG, "[splash-cache] image cached");
        if (!cachedAdValid && !loadFailed && adData != null) {
            onDownloadSuccess(adData.getUrl(), SplashSource.ONLINE);
        }
    }

    @Override
    public void onDownloadSuccess(String imageUrl, SplashSource splashSource) {
        Uri uri = ((CacheDirProvider) new ImageCacheFactory(context).create()).getCachedUri(imageUrl);
        // A missing cache entry or an undecodable file gives a null bitmap, which leaves the
        // ImageView empty.
        Bitmap bitmap = uri == null ? null : BitmapFactory.decodeFile(uri.getPath());
        // Cached ads set ready and the duration and display here; online ads go through
        // ShowImageTask instead.
        if (splashSource == SplashSource.LOCAL) {
            // the cached ad is reported as received by PelvarixSplashAd itself
            ready = true;
            adDuration = adData.getCountdown();
            displayImage(bitmap, adData);
        } else {
            new ShowImageTask(this, bitmap).run();
        }
    }

    @Override
    public void onDownloadFailed() {
        Logger.warn(TAG, "[splash] image download failed");
    }

    void displayImage(Bitmap bitmap, SplashAdData data) {
        // Without a layout nothing is shown, and no impression check starts.
        if (layout == null) {
            return;
        }
        FrameLayout frame = new FrameLayout(context);
        ImageView imageView = new ImageView(context);
        imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        imageView.setImageBitmap(bitmap);
        frame.addView(imageView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

        // Two half-second frames played once, white then gray.
        AnimationDrawable drawable = new AnimationDrawable();
        drawable.addFrame(dot(Color.WHITE), 500);
        drawable.addFrame(dot(Color.GRAY), 500);
        drawable.setOneShot(true);
        ImageView countdown = new ImageView(context);
        countdown.setImageDrawable(drawable);
        countdown.setVisibility(showEnabled ? View.VISIBLE : View.GONE);
        // 48 by 48 pixel badge in the top right corner, hidden when showEnabled is false.
        frame.addView(countdown, new FrameLayout.LayoutParams(48, 48, Gravity.TOP | Gravity.RIGHT));
        countdownView = countdown;

        // Any previous content of the publisher's layout is removed first.
        layout.removeAllViews();
        layout.addView(frame, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        // Example: a countdown of 5 gives a 5000 ms timer ticking every 1000 ms.
        countdownTimer = new FrameCountdownTimer(this, data.getCountdown() * 1000L, 1000L, drawable).start();
        // The click listener receives the running timer along with the ad data.
        imageView.setOnClickListener(new SplashClickListener(this, data, countdownTimer));
        // The first visibility check runs one second after display.
        scheduleCoverCheck(1000L, imageView, data);
    }

    private static GradientDrawable dot(int color) {
        GradientDrawable dot = new GradientDrawable();
        dot.setShape(GradientDrawable.OVAL);
        dot.setColor(color);
        return dot;
    }

    /**
     * Sends the impression once at least viewable_rate of the view is on screen; checks again
     * every second until then.
     */
    synchronized void scheduleCoverCheck(long delay, View view, SplashAdData ad) {
        // Checking stops once dismissed, or after destroy has cleared the listener.
        if (dismissed || listener == null) {
            return;
        }
        Object rate = ConfigStore.getInstance().getValue("viewable_rate");
        // A missing or non-numeric setting falls back to 0.5, half the view's area.
        double viewableRate = rate instanceof Number ? ((Number) rate).doubleValue() : 0.5;
        Rect rect = new Rect();
        double area = (double) view.getWidth() * view.getHeight();
        // Example: a 1000x800 view has area 800000; at rate 0.5 the visible rectangle needs at
        // least 400000 pixels, so 1000x400 passes and 1000x399 does not.
        if (view.isShown() && area > 0 && view.getGlobalVisibleRect(rect)
                && rect.width() * (double) rect.height() >= viewableRate * area) {
            // The timer is stopped before posting, so no pending check posts the impression a
            // second time.
            cancelCoverCheckTimer();
            handler.post(new ShowSplashRunnable(this, ad));
            return;
        }
        // One daemon timer is reused for all rechecks; being a daemon it does not keep the process
        // alive.
        if (coverCheckTimer == null) {
            coverCheckTimer = new Timer(true);
        }
        coverCheckTimer.schedule(new ImpressionTimerTask(this, delay, view, ad), delay);
    }

    synchronized void cancelCoverCheckTimer() {
        // cancel drops pending checks, purge clears them from the queue, and nulling lets
        // scheduleCoverCheck create a new timer later.
        if (coverCheckTimer != null) {
            coverCheckTimer.cancel();
            coverCheckTimer.purge();
            coverCheckTimer = null;
        }
    }

    void sendImpression(SplashAdData data) {
        // The flag is set before the request, so it stays set even when sendGet skips the URL.
        impressionSent = true;
        sendGet(data.getImpressionUrl());
    }

    void send3rdImpression(String url) {
        sendGet(url);
    }

    void sendClick(SplashAdData data) {
        clickSent = true;
        // Without a click tracking URL only the flag is set.
        if (data.getClickTrackUrl() != null) {
            new Thread(new SendClickTask(this, data.getClickTrackUrl())).start();
        }
    }

    /**
     * A click before the impression was sent sends it and the third-party URLs first.
     */
    void sendTrackingUrls(SplashAdData data) {
        // Runs ShowSplashRunnable on the calling thread instead of posting it to the handler.
        new ShowSplashRunnable(this, data).run();
    }

    private void sendGet(final String url) {
        // Only URLs starting with http or https, in any case, are sent; null and other schemes are
        // logged and dropped.
        if (url == null || !url.toLowerCase().startsWith("http")) {
            Logger.warn(TAG, "skip tracking url: " + url);
            return;
        }
        new AdFetcher().sendGetInBackground(context, url);
    }

    String replaceTrackingUrl(String url) {
        SessionCounter session = SessionCounter.getInstance();
        AdIdentityProvider identity = AdIdentityProvider.getInstance();
        // String.replace substitutes every occurrence of each macro, and each call advances the
        // sequence, so two calls on one URL give different {Pelvarix-Seq} values.
        return url.replace("{Pelvarix-Guid}", GuidUtil.getGuid())
                .replace("{Pelvarix-Sid}", "" + session.getSessionStart())
                .replace("{Pelvarix-Seq}", "" + session.nextSequence())
                .replace("{Pelvarix-app}", identity.getAppId())
                .replace("{Pelvarix-gaid}", identity.getGaid())
                .replace("{Pelvarix-gaid-md5}", identity.getGaidMd5());
    }

    void openWebBrowserInApp(String url, String html, boolean isCloseVisible, boolean isUseCustomClose,
                             String forceOrientation, long backgroundColor, boolean isShowProgressBar,
                             boolean isShowNavigationBar, boolean isUseWebViewLoadUrl) {
        // PelvarixActivity receives the page in a Bundle under adType, url and html, with html
        // added only when present.
        Bundle bundle = new Bundle();
        bundle.putString("adType", "sdkOpenWebApp");
        bundle.putString("url", url);
        if (html != null) {
            bundle.putString("html", html);
        }
        Intent intent = new Intent(context, PelvarixActivity.class);
        intent.putExtras(bundle);
        // context is the splash Activity, so startActivity needs no new-task flag.
        context.startActivity(intent);
    }

    public void destroy() {
        // A null token removes every posted task and message, including the pending init timeout.
        handler.removeCallbacksAndMessages(null);
        if (countdownTimer != null) {
            countdownTimer.cancel();
        }
        cancelCoverCheckTimer();
        destroyWebView();
        // A tap that has the app destroy the ad on dismiss still reports leaving the app.
        if (!clickSent) {
            // Otherwise the listener is cleared, so later callbacks and visibility checks stop.
            listener = null;
        }
        activity = null;
    }

    @Override
    public void onWebViewLoadPageFinish(String url) {
        // Only the first finished load of the init page is logged; changing the id makes later
        // loads skip this branch.
        if (initWebView != null && "init".equals(initWebView.getVponWebViewId())) {
            initWebView.setVponWebViewId("init-finish");
            Logger.info(TAG, "Load init html template finish");
        }
    }

    @Override
    public void onWebViewReceivedError(WebView webView, int errorCode, String description, String failingUrl, String nativeAdUuid) {
        Logger.warn(TAG, "onWebViewReceivedError errorCode:" + errorCode + " des:" + description + " failingUrl:" + failingUrl);
        // A page error before any ad is ready is reported as INVALID_REQUEST unless failNotified
        // or loadFailed shows a failure was already handled.
        if (!ready && !failNotified && !loadFailed && listener != null) {
            invalidRequest = true;
            listener.onVponAdFailed(PelvarixAdRequest.PelvarixErrorCode.INVALID_REQUEST);
        }
    }

    @Override
    public void onExpandModePressBackKey() {
    }

    @Override
    public void onWebViewChangeToInvisible() {
    }

    @Override
    public void onWebViewChangeToVisible() {
    }

    @Override
    public void onWebViewLayoutChanged(int left, int top, int right, int bottom) {
    }

    @Override
    public void onWebViewSizeChanged(int width, int height) {
    }
}
