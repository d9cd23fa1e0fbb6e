/*
 * Timer task that stores a delay, the ad's container view and the ad data. When it runs, it passes
 * all three to the controller's scheduleCoverCheck.
 */
package pelvarix;

import android.view.View;

import java.util.TimerTask;

class ImpressionTimerTask extends TimerTask {

    final SplashController outer;
    View anchorView;
    long delayMillis;
    SplashAdData adItem;

    public ImpressionTimerTask(final SplashController splashController, final long delay, final View adContainer, final SplashAdData ad) {
        outer = splashController;
        this.anchorView = adContainer;
        this.delayMillis = delay;
        this.adItem = ad;
    }

    @Override
    public void run() {
        this.outer.scheduleCoverCheck(this.delayMillis, this.anchorView, this.adItem);
    }
}
