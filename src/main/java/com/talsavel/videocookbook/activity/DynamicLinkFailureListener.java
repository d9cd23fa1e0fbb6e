/*
 * Failure callback for a dynamic-link lookup: it logs a warning with the exception under
 * TodayActivity's tag and takes no other action.
 */
package com.talsavel.videocookbook.activity;

import android.support.annotation.NonNull;
import android.util.Log;

import com.google.android.gms.tasks.OnFailureListener;

class DynamicLinkFailureListener implements OnFailureListener {
    final TodayActivity activity;

    DynamicLinkFailureListener(TodayActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onFailure(@NonNull Exception e) {
        Log.w(TodayActivity.TAG, "getDynamicLink:onFailure", e);
    }
}
