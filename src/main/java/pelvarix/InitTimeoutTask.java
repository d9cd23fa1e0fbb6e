/*
 * Runnable that acts as a load deadline. It reports EXCEED_ENDURANCE only if the request was
 * valid, no failure was already reported and no ad is ready yet.
 */
package pelvarix;

import com.pelvarix.ads.PelvarixAdRequest;

class InitTimeoutTask implements Runnable {

    final SplashController outer;

    InitTimeoutTask(final SplashController outer) {
        this.outer = outer;
    }

    @Override
    public void run() {
        if (!this.outer.invalidRequest && !this.outer.failNotified && !this.outer.ready && this.outer.listener != null) {
            // Setting loadFailed makes a ShowImageTask that runs later skip showing the ad and
            // restart caching instead.
            this.outer.loadFailed = true;
            this.outer.listener.onVponAdFailed(PelvarixAdRequest.PelvarixErrorCode.EXCEED_ENDURANCE);

            Logger.warn("PelvarixSplashController", "[splash] request ad time out for notification fail and on-flag.");
        }
    }
}
