/*
 * VisibilityScrollListener reports, e.g., 100/150 when 100 of 150 px show.
 */
package pelvarix;

/**
 * Told the visible fraction (0 to 1) of the ad view when it may have changed.
 */
public interface VisibilityListener {
    void onVisibilityChange(double visibleRatio);
}
