/*
 * Runs on the thread whose looper it was created on and applies each message from the subtitle
 * worker to the player screen. A message carries the current subtitle and the remaining seconds.
 * From these it updates the countdown text, the play hint and the highlighted row of the subtitle
 * list. The activity's last-subtitle, highlighted-row and countdown state are shared with the
 * activity, so this handler and the activity must agree on them.
 */
package com.talsavel.videocookbook.activity;

import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.TypedValue;
import android.widget.TextView;

import com.talsavel.videocookbook.R;
import com.talsavel.videocookbook.core.SubtitleWorker;
import com.talsavel.videocookbook.models.VideoSubtitle;

// Updates countdown, play hint and the highlighted subtitle line
class SubtitleHandler extends Handler {

    /**
     * Set when an incoming subtitle differs from activity.lastSubtitle; nothing in this class sets it
     * back to false.
     */
    boolean subtitleChanged = false;

    final YoutubePlayer2Activity activity;

    SubtitleHandler(YoutubePlayer2Activity activity) {
        super();
        this.activity = activity;
    }

    @Override
    public void handleMessage(Message msg) {
        Bundle data = msg.getData();
        VideoSubtitle currentSubtitle = (VideoSubtitle) data.getSerializable("current_subtitle");
        if (currentSubtitle != null && !currentSubtitle.equals(activity.lastSubtitle)) {
            subtitleChanged = true;
            activity.lastSubtitle = currentSubtitle;
        }
        // Bundle.getInt returns 0 when the key is absent, so a missing value is treated as time
        // up.
        int timeSecRemaining = data.getInt("time_countdown");
        // A message without a subtitle still leaves lastSubtitle unchanged and stops before any
        // view is touched.
        if (currentSubtitle == null) return;
        // The countdown length is the activity's default delay, unless the activity says this
        // subtitle needs an ad, in which case the subtitle's own pause time is used.
        int countdownSec = activity.delaySec;
        boolean adNeeded = activity.isAdNeeded(currentSubtitle);
        if (adNeeded) {
            countdownSec = currentSubtitle.getPauseTimeSec();
        }
        activity.handleCountDownText(timeSecRemaining, countdownSec);


        // Only the final subtitle with no time left shows the fixed completion text and triggers
        // the one-time ad.
        if (timeSecRemaining==0 && currentSubtitle.isFinal()) {
            if (currentSubtitle.isFinal()) {
                activity.tvCountdown.setText("\u606d\u559c\u5b8c\u6210\uff01");
                activity.showAdOnce();
            }
        }

        activity.tvPlayHint.setText(currentSubtitle.getSubtitle());
        // A pause time replaces the subtitle text in the hint with a fixed label and the step
        // time; for example, 90 seconds shows as "01:30".
        if (currentSubtitle.getPauseTimeSec()>0) {
            String countDownTimeText = String.format("%02d:%02d", currentSubtitle.getPauseTimeSec() / 60,
                    currentSubtitle.getPauseTimeSec() % 60);
            activity.tvPlayHint.setText("\u6b64\u6b65\u9a5f\u6599\u7406\u6642\u9593: "+ countDownTimeText);
        }

        // getHighlightedRow holds the highlighted row index. The old row is restyled before the
        // index is overwritten, because that index is the only pointer to it.
        if (activity.getHighlightedRow() != SubtitleWorker.getCurrentIndex()) {
            TextView tvSubtitlePrev = (TextView) activity.getSubtitleItemView(activity.getHighlightedRow(), activity.lvSubtitle).findViewById(R.id.tvSubtitle);
            tvSubtitlePrev.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);

            tvSubtitlePrev.setTextColor(Color.BLACK);
            tvSubtitlePrev.setBackgroundColor(Color.WHITE);

            activity.setHighlightedRow(SubtitleWorker.getCurrentIndex());
            // The list is both selected and smooth-scrolled. One scroll is queued on the list, and
            // runOnUiThread runs the other at once when already on the UI thread.
            activity.lvSubtitle.setSelection(activity.getHighlightedRow());

            activity.lvSubtitle.post(new ScrollToPositionRunnable(activity, activity.lvSubtitle, activity.getHighlightedRow()));
            activity.runOnUiThread(new ScrollToPositionRunnable(activity, activity.lvSubtitle, activity.getHighlightedRow()));

            // The new row is restyled only after the index moves, using larger white text on
            // black.
            TextView tvSubtitle = (TextView) activity.getSubtitleItemView(activity.getHighlightedRow(), activity.lvSubtitle).findViewById(R.id.tvSubtitle);
            tvSubtitle.setTextSize(TypedValue.COMPLEX_UNIT_SP, 25);
            tvSubtitle.setTextColor(Color.WHITE);
            tvSubtitle.setBackgroundColor(Color.BLACK);
        }

        super.handleMessage(msg);
    }
}
