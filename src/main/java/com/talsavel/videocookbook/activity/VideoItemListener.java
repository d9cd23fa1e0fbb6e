/*
 * Result callback for a deep-linked video: it starts the player when the item has subtitles and
 * the text recipe screen otherwise, passing the item under YOUTUBE_PARAM, which both screens read.
 */
package com.talsavel.videocookbook.activity;

import android.content.Intent;
import android.util.Log;

import com.talsavel.videocookbook.core.VideoItemCallback;
import com.talsavel.videocookbook.models.FoodVideoItem;

// Opens the video a deep link points to
class VideoItemListener implements VideoItemCallback {

    final TodayActivity activity;

    VideoItemListener(TodayActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onSuccess(FoodVideoItem result) {
        Intent intent = new Intent();
        intent.putExtra("YOUTUBE_PARAM", result);
        // A null subtitle list and an empty one both choose the text recipe screen.
        if (result.getSubtitles() != null && !result.getSubtitles().isEmpty()) {
            intent.setClass(activity, YoutubePlayer2Activity.class);
        } else {
            intent.setClass(activity, TextRecipeActivity.class);
        }
        activity.startActivity(intent);
    }

    @Override
    public void onError(Throwable error) {
        // Prefixing with "" turns a null message into the text "null".
        Log.e(TodayActivity.TAG, "" + error.getMessage());
    }
}
