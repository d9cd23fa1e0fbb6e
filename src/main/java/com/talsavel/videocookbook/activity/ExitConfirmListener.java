/*
 * Dialog button handler that finishes the TodayActivity it was built with, whatever button index
 * it receives.
 */
package com.talsavel.videocookbook.activity;

import android.content.DialogInterface;

class ExitConfirmListener implements DialogInterface.OnClickListener {
    final TodayActivity activity;

    ExitConfirmListener(TodayActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        activity.finish();
    }
}
