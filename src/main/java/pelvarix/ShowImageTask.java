/*
 * Runs once the ad image is available. If the load already failed, it restarts caching on a new
 * thread. If there is no listener, it does nothing. Otherwise it shows the ad.
 */
package pelvarix;

import android.graphics.Bitmap;

class ShowImageTask implements Runnable {

    final SplashController outer;
    final Bitmap bitmap;

    ShowImageTask(final SplashController outer, final Bitmap bitmap) {
        this.outer = outer;
        this.bitmap = bitmap;
    }

    @Override
    public void run() {

        Logger.verbose("PelvarixSplashController", "get ad image, current timestamp: " + System.currentTimeMillis() + " milliseconds.");

        if (this.outer.loadFailed || this.outer.listener == null) {
            if (this.outer.loadFailed) {
                new Thread(new MetadataTimeoutTask(this)).start();
            }

            return;
        }

        // Setting ready first means an InitTimeoutTask that runs later will not report a failure
        // for this ad.
        this.outer.ready = true;
        this.outer.adDuration = this.outer.adData.getCountdown();
        this.outer.listener.onVponAdReceived();

        this.outer.displayImage(this.bitmap, this.outer.adData);
    }
}
