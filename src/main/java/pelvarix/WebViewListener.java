/*
 * Declares web view callbacks: back key in expand mode, visibility, layout and size changes, page
 * load finish, and load errors with the native ad UUID.
 */
package pelvarix;

import android.webkit.WebView;

public interface WebViewListener {
    void onExpandModePressBackKey();

    void onWebViewChangeToInvisible();

    void onWebViewChangeToVisible();

    void onWebViewLayoutChanged(int left, int top, int right, int bottom);

    void onWebViewLoadPageFinish(String url);

    void onWebViewReceivedError(WebView webView, int errorCode, String description, String failingUrl, String nativeAdUuid);

    void onWebViewSizeChanged(int width, int height);
}
