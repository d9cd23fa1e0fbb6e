// Stand-in for the YouTube Android Player API's YouTubePlayerView: initialize hands its listener a
// stand-in player at once; tapping the view plays or pauses it, as the real player's controls do.
package com.google.android.youtube.player;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

public class YouTubePlayerView extends FrameLayout {

    public YouTubePlayerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Takes no developer key and reports success at once. The API's initialize takes a key and
     * calls back later with success or failure.
     */
    public void initialize(YouTubePlayer.OnInitializedListener listener) {
        final YouTubePlayer player = new YouTubePlayer();
        setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (player.isPlaying()) player.pause(); else player.play();
            }
        });
        listener.onInitializationSuccess(this, player, false);
    }
}
