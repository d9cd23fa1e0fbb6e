/*
 * Splash callback set; SplashController holds one and reports failures through it.
 */
package pelvarix;

/**
 * Callbacks from the splash controller to the splash ad: AdEventListener's events plus the click.
 */
public interface SplashAdEventListener extends AdEventListener {
    void onVponClick();
}
