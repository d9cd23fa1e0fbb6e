/*
 * Extends MediaPlayer with prepared, started, completed and surface flags. The overridden setters
 * and the listener wrappers keep these flags current. The wrappers set prepared and completed from
 * callbacks, while start, seekTo and isCompleted maintain started and completed. The first start
 * rewinds to zero.
 */
package pelvarix;

import android.media.MediaPlayer;
import android.view.Surface;

public class VideoPlayer extends MediaPlayer {

    private boolean hasSurface = false;
    boolean prepared = false;
    boolean completed = false;
    private boolean started = false;

    public double getAspectRatio() {
        // Returns 1.0 while either dimension is zero to avoid dividing by zero; otherwise returns
        // height over width, e.g. 1080/1920 = 0.5625.
        if (getVideoHeight() == 0 || getVideoWidth() == 0) {
            return 1.0;
        }
        return ((double) getVideoHeight()) / getVideoWidth();
    }

    public boolean isPrepared() {
        return prepared;
    }

    public boolean isCompleted() {
        // Before any start, reports not completed whatever the position.
        if (!started) return false;
        if (getCurrentPosition() >= getDuration())
            completed = true;
        return completed;
    }

    public boolean hasSurface() {
        return hasSurface;
    }

    public boolean isStarted() {
        return started;
    }
    
    public void restart() {
        pause();
        seekTo(0);
        start();
    }

    public void releasePlayer() {
        stop();
        setSurface(null);
        // Passing null still installs a wrapper, which skips the null inner listener.
        setOnPreparedListener(null);
        setOnCompletionListener(null);
        setOnErrorListener(null);
        reset();
        release();
    }

    // Seeking back to the start clears the completed flag.
    @Override
    public void seekTo(int msec) throws IllegalStateException {
        if (msec == 0) {
            completed = false;
        }
        super.seekTo(msec);
    }

    @Override
    public void setOnCompletionListener(OnCompletionListener listener) {
        super.setOnCompletionListener(new CompletionWrapper(this, listener));
    }

    @Override
    public void setOnPreparedListener(OnPreparedListener listener) {
        super.setOnPreparedListener(new PreparedWrapper(this, listener));
    }

    @Override
    public void setSurface(Surface surface) {
        hasSurface = (surface != null);
        super.setSurface(surface);
    }

    @Override
    public void start() throws IllegalStateException {
        if (!started) {
            // The first start rewinds, which also clears completed.
            seekTo(0);
        }
        super.start();
        started = true;
    }
}
