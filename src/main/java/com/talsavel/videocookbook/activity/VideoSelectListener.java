/*
 * Receives the result of loading a video item chosen from suggestions. It starts the player
 * activity with the item as an extra. A load error is only logged.
 */
package com.talsavel.videocookbook.activity;

import android.content.Intent;
import android.util.Log;

import com.talsavel.videocookbook.core.VideoItemCallback;
import com.talsavel.videocookbook.models.FoodVideoItem;

// Opens the player for a loaded video that has subtitles
class VideoSelectListener implements VideoItemCallback {

    final SuggestionClickListener suggestionListener;

    VideoSelectListener(SuggestionClickListener suggestionListener) {
        this.suggestionListener = suggestionListener;
    }

    @Override
    public void onSuccess(FoodVideoItem result) {
        Intent intent = new Intent();
        intent.putExtra("YOUTUBE_PARAM", result);
        // A video without subtitles starts nothing, so the tap has no visible effect.
        if (result.getSubtitles()!=null && !result.getSubtitles().isEmpty()) {
            intent.setClass(suggestionListener.activity, YoutubePlayer2Activity.class);
            // NEW_TASK lets startActivity work from the listener's context without depending on a
            // task stack.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            suggestionListener.activity.startActivity(intent);
        }
    }

    @Override
    public void onError(Throwable error) {
        // The empty-string concatenation makes a null message log as "null".
        Log.e(TodayActivity.TAG, "" + error.getMessage());
    }
}
