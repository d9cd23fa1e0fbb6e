/*
 * Shows a mm:ss countdown on the player activity's countdown text while playback waits. When the
 * countdown ends, playback resumes only if it was paused for a delay, and the activity then
 * cancels the countdown.
 */
package com.talsavel.videocookbook.activity;

import android.os.CountDownTimer;
import android.util.Log;

// Countdown shown while the video waits
class PlayCountdownTimer extends CountDownTimer {

    final YoutubePlayer2Activity activity;

    PlayCountdownTimer(YoutubePlayer2Activity activity, long startTime, long interval) {
        super(startTime, interval);
        this.activity = activity;
    }

    @Override
    public void onFinish() {
        // When timer is finished

        activity.tvCountdown.setText("00:00");
        // The sound and resume happen only while the pause is a delay pause; otherwise the
        // countdown just clears.
        if (activity.pausedForDelay) {
            activity.ringIfAsked();
            activity.youTubePlayer.play();
        }
        activity.cancelCountDown();
    }

    @Override
    public void onTick(long millisUntilFinished) {
        // millisUntilFinished    The amount of time until finished.

        int timeCountdownSec = (int) (millisUntilFinished) / 1000;

        // For example, 125000 ms left gives 125 seconds, which shows as "02:05".
        String newCountdownText = String.format("%02d:%02d", timeCountdownSec / 60, timeCountdownSec % 60);
        activity.tvCountdown.setText(newCountdownText);
        Log.d(YoutubePlayer2Activity.TAG, "Update countdown text:" + newCountdownText);
    }
}
