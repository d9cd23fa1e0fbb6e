package com.talsavel.videocookbook.activity;

import android.content.DialogInterface;

class NoOpDialogClickListener implements DialogInterface.OnClickListener {
    final TodayActivity activity;

    NoOpDialogClickListener(TodayActivity activity) {
        this.activity = activity;
    }

    /**
     * The dialog closes by itself; nothing else runs.
     */
    @Override
    public void onClick(DialogInterface dialog, int which) {

    }
}
