/*
 * Click handler for a dialog button: it ignores which dialog and button fired, and only starts a
 * view intent through the activity it holds.
 */
package com.talsavel.videocookbook.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;

// Opens the store page of the app to update it
class PositiveUpdateListener implements DialogInterface.OnClickListener {
    final TodayActivity activity;

    PositiveUpdateListener(TodayActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // The market URI is rebuilt on every click from the held activity's package name.
        activity.startActivity(new Intent(Intent.ACTION_VIEW,
                Uri.parse("market://details?id=" + activity.getPackageName())));
    }
}
