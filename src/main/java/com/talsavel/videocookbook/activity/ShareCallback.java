/*
 * Logs the outcome of a share dialog: success, cancel or error. Nothing else reacts to the result.
 */
package com.talsavel.videocookbook.activity;

import android.util.Log;

import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.share.Sharer;

class ShareCallback implements FacebookCallback {
    final YoutubePlayer2Activity activity;

    ShareCallback(YoutubePlayer2Activity activity) {
        this.activity = activity;
    }

    public void logShareResult(Sharer.Result shareResult) {
        Log.i(YoutubePlayer2Activity.TAG, "Share result:" + shareResult.toString());
    }

    @Override
    public void onCancel() {
        Log.i(YoutubePlayer2Activity.TAG, "Share result: cancel()");
    }

    @Override
    public void onError(FacebookException error) {
        Log.i(YoutubePlayer2Activity.TAG, "Share result: " + error.getMessage() );
    }

    @Override
    public void onSuccess(Object result) {
        // The callback is raw, so the result arrives as Object; a result that is not a
        // Sharer.Result throws ClassCastException here.
        logShareResult((Sharer.Result) result);
    }
}
