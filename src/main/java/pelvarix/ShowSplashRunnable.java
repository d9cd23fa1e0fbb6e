/*
 * Sends the splash impression while the controller's impressionSent flag is unset. It then sends
 * each third-party URL after URL-decoding it as UTF-8 and passing it through replaceTrackingUrl.
 */
package pelvarix;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.List;

class ShowSplashRunnable implements Runnable {

    final SplashController outer;
    final SplashAdData adData;

    ShowSplashRunnable(final SplashController outer, final SplashAdData adData) {
        this.outer = outer;
        this.adData = adData;
    }

    @Override
    public void run() {
        if (!this.outer.impressionSent) {
            this.outer.sendImpression(this.adData);
            final List<String> extraUrls = this.adData.getExtraUrls();
            if (extraUrls != null) {
                for (int i = 0; i < extraUrls.size(); ++i) {
                    try {
                        // A URL that fails to decode is logged and skipped, and the loop goes on
                        // with the remaining URLs.
                        this.outer.send3rdImpression(this.outer.replaceTrackingUrl(URLDecoder.decode(extraUrls.get(i), "UTF-8")));
                    }
                    catch (UnsupportedEncodingException e) {
                        Logger.debug("PelvarixSplashController", "URLDecoder.decode(ThirdPartyTrackingUrls.get(i) throw Exception: ", e);
                    }
                }
                // The list is cleared only after every URL has been attempted.
                extraUrls.clear();
            }
        }
    }
}
