/*
 * Seeks the player to a subtitle's time offset when its row in the subtitle list is tapped, and
 * reports any failure of the seek in a long toast.
 */
package com.talsavel.videocookbook.activity;

import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Toast;

import com.talsavel.videocookbook.models.VideoSubtitle;

class SubtitleClickListener implements AdapterView.OnItemClickListener {

    final YoutubePlayer2Activity activity;

    SubtitleClickListener(YoutubePlayer2Activity activity) {
        this.activity = activity;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The row position indexes straight into the subtitle adapter.
        VideoSubtitle selected = (VideoSubtitle) activity.subtitleAdapter.getItem(position);
        try {
            Log.d(YoutubePlayer2Activity.TAG, "subtitle onclick: go-->" + selected.getTimeOffsetMs() + "0");
            activity.youTubePlayer.seekTo(selected.getTimeOffsetMs());
        } catch (Exception e) {
            // The toast joins the activity's player error prefix with the exception's message.
            Toast.makeText(activity, YoutubePlayer2Activity.playerErrorMsg + e.getMessage(),
                Toast.LENGTH_LONG).show();
        }
    }
}
