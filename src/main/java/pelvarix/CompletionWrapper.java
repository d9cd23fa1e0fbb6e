/*
 * Marks its VideoPlayer owner completed when playback ends, seeks to the end, then forwards the
 * event to the wrapped listener when one was given.
 */
package pelvarix;

import android.media.MediaPlayer;

class CompletionWrapper implements MediaPlayer.OnCompletionListener {

    /**
     * The owner.
     */
    final VideoPlayer owner;

    private MediaPlayer.OnCompletionListener listener;

    CompletionWrapper(final VideoPlayer owner,
                         final MediaPlayer.OnCompletionListener listener) {
        this.owner = owner;
        this.listener = listener;
    }

    @Override
    public void onCompletion(final MediaPlayer player) {
        this.owner.completed = true;
        // A nonzero seek, so the overridden seekTo leaves completed set.
        player.seekTo(player.getDuration());
        if (this.listener != null) {
            this.listener.onCompletion(player);
        }
    }
}
