package com.talsavel.videocookbook.activity;

import android.widget.CompoundButton;
import android.widget.Toast;

import com.talsavel.videocookbook.R;

// Toggles the auto-pending preference
class AutoPendingToggleListener implements CompoundButton.OnCheckedChangeListener {
    final YoutubePlayer2Activity activity;

    AutoPendingToggleListener(YoutubePlayer2Activity activity) {
        this.activity = activity;
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView,
                                 boolean isChecked) {
        // The preference is stored as the string "1" or "0", and autoPending is set to match, so this
        // screen follows the switch at once.
        int msgId = 0;
        if (isChecked) {
            activity.prefs.putString("video_auto_pending",
                "1");
            msgId = R.string.video_pending_enable;
            activity.autoPending = true;
        } else {
            activity.prefs.putString("video_auto_pending",
                "0");
            msgId = R.string.video_pending_disable;
            activity.autoPending = false;
        }
        Toast.makeText(activity, msgId,
            Toast.LENGTH_LONG).show();
    }
}
