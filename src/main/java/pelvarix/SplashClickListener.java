/*
 * Handles a tap on the splash ad according to its click area. Area 0 opens the click URL through
 * an external VIEW intent, area 1 opens it in the in-app browser, and any other value only logs an
 * error. Both opening paths stop the countdown, send the click unless clickSent is set, report
 * onVponClick and the tracking URLs, cancel the cover check timer, and report onVponDismiss unless
 * it was already reported. The dismissed flag is shared with FrameCountdownTimer.onFinish, so the
 * dismissal is reported only once.
 */
package pelvarix;

import android.content.Intent;
import android.net.Uri;
import android.os.CountDownTimer;
import android.view.View;

class SplashClickListener implements View.OnClickListener {

    final SplashController outer;
    final SplashAdData adData;
    final CountDownTimer timer;

    SplashClickListener(final SplashController outer, final SplashAdData adData, final CountDownTimer timer) {
        this.outer = outer;
        this.adData = adData;
        this.timer = timer;
    }

    @Override
    public void onClick(final View view) {

        switch (Integer.valueOf(this.adData.getClickArea())) {

            case 0: {
                final Uri uri = Uri.parse(this.adData.getClickUrl());
                final Intent i = new Intent("android.intent.action.VIEW", uri);
                // The timer is cancelled before the dismissal, so its onFinish cannot fire later
                // and find the ad still undismissed.
                this.timer.cancel();
                if (!this.outer.clickSent) {
                    this.outer.sendClick(this.adData);
                }

                this.outer.listener.onVponClick();
                this.outer.sendTrackingUrls(this.adData);

                this.outer.cancelCoverCheckTimer();

                if (!this.outer.dismissed) {
                    this.outer.listener.onVponDismiss();
                    this.outer.dismissed = true;
                }

                // Leave-application is reported before the external activity starts, and only on
                // this path; the in-app browser path does not report it.
                this.outer.listener.onVponLeaveApplication();
                this.outer.context.startActivity(i);
                break;
            }

            case 1: {
                final String clickUrl = this.adData.getClickUrl();
                this.timer.cancel();

                if (!this.outer.clickSent) {
                    this.outer.sendClick(this.adData);
                }

                this.outer.listener.onVponClick();
                this.outer.sendTrackingUrls(this.adData);

                this.outer.cancelCoverCheckTimer();

                if (!this.outer.dismissed) {
                    this.outer.listener.onVponDismiss();
                    this.outer.dismissed = true;
                }

                // The click URL is opened in the in-app browser after all callbacks have run, so
                // the listener has already seen the dismissal.
                this.outer.openWebBrowserInApp(clickUrl, null, true, true, "none", 0xFFFFFFFFL, false, true, true);
                break;
            }

            default: {
                // An unknown click area does nothing else: the timer keeps running and no click is
                // sent.
                Logger.error("PelvarixSplashController", "onClick Error!");
                break;
            }
            
        }
    }
}
