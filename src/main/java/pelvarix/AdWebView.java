/*
 * A JavaScript-enabled WebView that carries a string id, an owning controller and a listener. Its
 * WebViewClient reports finished pages and load errors to the listener, tagging errors with the
 * current native ad uuid. The view's overrides report size, layout and window-visibility changes
 * the same way. Splash results are passed on only when the controller is a SplashController.
 * release cuts the listener off before destroying the view, so no callback reaches it afterwards.
 */
package pelvarix;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.view.View;
import android.webkit.CookieManager;
import android.webkit.WebView;
import android.webkit.WebViewClient;

/**
 * Web view of an ad, known by an id ("init", "init-finish", "nativeAdHiddenWebview"...). It tells
 * its WebViewListener about page loads, errors, size and visibility, and hands splash results from
 * its JavaScript plugin to its controller.
 */
public class AdWebView extends WebView {
    private String vponWebViewId;
    /**
     * Typed Object so any controller can own the view; only a SplashController receives results.
     */
    private final Object controller;
    private WebViewListener listener;
    private String nativeAdUuid;

    @SuppressLint("SetJavaScriptEnabled")
    public AdWebView(String id, Context context, Object controller, WebViewListener listener) {
        super(context);
        this.vponWebViewId = id;
        this.controller = controller;
        this.listener = listener;
        // Enabled at construction, before any page loads, so ad scripts can use JavaScript and DOM
        // storage.
        getSettings().setJavaScriptEnabled(true);
        getSettings().setDomStorageEnabled(true);
        setWebViewClient(new WebViewClient() {
            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                // Page starts are only logged, never reported to the listener.
                Logger.debug("AdWebView", "[" + vponWebViewId + "] page started: " + url);
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                // Reads the outer field on each call, so once release clears the listener these
                // callbacks stop even though the client object remains.
                if (AdWebView.this.listener != null) {
                    AdWebView.this.listener.onWebViewLoadPageFinish(url);
                }
            }

            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                if (AdWebView.this.listener != null) {
                    // nativeAdUuid stays null until setNativeAdUuid is called.
                    AdWebView.this.listener.onWebViewReceivedError(view, errorCode, description, failingUrl, nativeAdUuid);
                }
            }
        });
    }

    public String getVponWebViewId() {
        return vponWebViewId;
    }

    public void setVponWebViewId(String id) {
        this.vponWebViewId = id;
    }

    public void setNativeAdUuid(String uuid) {
        this.nativeAdUuid = uuid;
    }

    public void setAcceptThirdPartyCookiesEnable(boolean accept) {
        // Goes through the process-wide CookieManager but applies to this view only.
        CookieManager.getInstance().setAcceptThirdPartyCookies(this, accept);
    }

    /**
     * Result of the splash plugin's ad request ("Success" with its data, or "Fail" with null),
     * given on the UI thread.
     */
    public void onAdResult(String status, SplashAdData adData) {
        Logger.debug("AdWebView", "[" + vponWebViewId + "] onAdResult: " + status);
        // Any other controller type, or a null one, gets only the log line.
        if (controller instanceof SplashController) {
            ((SplashController) controller).onAdResult(status, adData);
        }
    }

    public void release() {
        // Cleared first so that callbacks fired while destroying are dropped.
        listener = null;
        destroy();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        if (listener != null) {
            listener.onWebViewSizeChanged(w, h);
        }
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        // Only real position or size changes are reported, not every layout pass.
        if (changed && listener != null) {
            listener.onWebViewLayoutChanged(left, top, right, bottom);
        }
    }

    @Override
    protected void onWindowVisibilityChanged(int visibility) {
        super.onWindowVisibilityChanged(visibility);
        if (listener != null) {
            // INVISIBLE and GONE both count as invisible.
            if (visibility == View.VISIBLE) {
                listener.onWebViewChangeToVisible();
            } else {
                listener.onWebViewChangeToInvisible();
            }
        }
    }
}
