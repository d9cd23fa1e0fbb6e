/*
 * Countdown timer for the splash ad. Each tick starts a frame animation. When time runs out, the
 * dismissal is reported to the controller's listener once, and the controller's shared dismissed
 * flag is set.
 */
package pelvarix;

import android.graphics.drawable.AnimationDrawable;
import android.os.CountDownTimer;

class FrameCountdownTimer extends CountDownTimer {

    final SplashController outer;
    final AnimationDrawable drawable;

    FrameCountdownTimer(final SplashController outer, final long millisInFuture, final long countDownInterval, final AnimationDrawable drawable) {
        super(millisInFuture, countDownInterval);
        this.outer = outer;
        this.drawable = drawable;
    }

    @Override
    public void onFinish() {
        // dismissed is shared with SplashClickListener, so whichever path runs first reports
        // onVponDismiss and the other skips it.
        if (this.outer.listener != null && !this.outer.dismissed) {
            this.outer.listener.onVponDismiss();
            this.outer.dismissed = true;
        }
    }

    @Override
    public void onTick(final long millisUntilFinished) {
        // start() does nothing while the animation is already running, so repeated ticks keep one
        // animation going instead of restarting it.
        this.drawable.start();
    }
}
