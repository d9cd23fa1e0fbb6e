// Stand-in for the YouTube Android Player API's YouTubePlayer: getCurrentTimeMillis() is the current time
// in ms. No video is decoded or fetched; the clock runs while playing.
package com.google.android.youtube.player;

import android.os.SystemClock;

public class YouTubePlayer {

    public interface OnInitializedListener {
        void onInitializationSuccess(YouTubePlayerView view, YouTubePlayer player, boolean wasRestored);
    }

    /**
     * Only two callbacks here. The API's PlaybackEventListener also has onStopped, onBuffering and
     * onSeekTo, and YouTubePlayer there is an interface.
     */
    public interface PlaybackEventListener {
        void onPlaying();

        void onPaused();
    }

    private PlaybackEventListener listener;
    private boolean playing;
    private long startedAt;
    private int position;

    public void setPlaybackEventListener(PlaybackEventListener listener) {
        this.listener = listener;
    }

    public synchronized void cueVideo(String videoId) {
        playing = false;
        position = 0;
    }

    public synchronized boolean isPlaying() {
        return playing;
    }

    public synchronized int getCurrentTimeMillis() {
        return playing ? position + (int) (SystemClock.uptimeMillis() - startedAt) : position;
    }

    public synchronized void seekTo(int millis) {
        position = millis;
        startedAt = SystemClock.uptimeMillis();
    }

    public void play() {
        synchronized (this) {
            if (playing) return;
            startedAt = SystemClock.uptimeMillis();
            playing = true;
        }
        if (listener != null) listener.onPlaying();
    }

    public void pause() {
        synchronized (this) {
            if (!playing) return;
            position = getCurrentTimeMillis();
            playing = false;
        }
        if (listener != null) listener.onPaused();
    }
}
