/*
 * Sets the owner's prepared flag when preparation finishes, then forwards to the wrapped listener
 * if it is non-null; VideoPlayer wraps every listener it is given, even null.
 */
package pelvarix;

import android.media.MediaPlayer;

class PreparedWrapper implements MediaPlayer.OnPreparedListener {
    /**
     * The owner.
     */
    final VideoPlayer owner;

    private MediaPlayer.OnPreparedListener listener;

    PreparedWrapper(final VideoPlayer owner, final MediaPlayer.OnPreparedListener listener) {
        this.owner = owner;
        this.listener = listener;
    }

    @Override
    public void onPrepared(final MediaPlayer player) {
        this.owner.prepared = true;
        if (this.listener != null) {
            this.listener.onPrepared(player);
        }
    }
}
