/*
 * Immutable pair of orientation flags fixed at construction; there are no setters, so a change
 * needs a new instance.
 */
package pelvarix;

/**
 * Orientation request of a video played on the native player.
 */
public class VideoData {
    private final boolean forceOrientation;
    private final boolean landscape;

    public VideoData(boolean forceOrientation, boolean landscape) {
        this.forceOrientation = forceOrientation;
        this.landscape = landscape;
    }

    public boolean isForceOrientation() {
        return forceOrientation;
    }

    public boolean isLandscape() {
        return landscape;
    }
}
