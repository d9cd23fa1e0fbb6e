/*
 * Callback contract for an in-read video ad's player: one method per playback, screen, sound,
 * click or error event, with onVideoProgress taking the current position.
 */
package pelvarix;

/**
 * Playback and click events of an in-read (out-stream) video ad, each sent as tracking requests
 * by {@link OutStreamStatusHandler}.
 */
public interface StreamStatusListener {
    void onVideoProgress(double position);

    void onVideoFullScreen();

    void onVideoExitFullScreen();

    void onVideoRewind();

    void onVideoMute();

    void onVideoUnMute();

    void onVideoEnded();

    void onVideoPlaying();

    void onVideoClicks();

    void onVideoError();
}
