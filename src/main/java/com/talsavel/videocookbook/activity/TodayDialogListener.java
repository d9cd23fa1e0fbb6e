/*
 * Receives dialog button clicks for the today screen but takes no action for any button.
 */
package com.talsavel.videocookbook.activity;

import android.content.DialogInterface;

class TodayDialogListener implements DialogInterface.OnClickListener  {
    final TodayActivity activity;

    TodayDialogListener(TodayActivity activity){
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {

    }
}
