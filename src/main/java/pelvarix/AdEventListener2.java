package pelvarix;

import com.pelvarix.ads.PelvarixAdRequest;

/**
 * Callbacks from the splash controller to the splash ad: AdEventListener's events plus the click.
 */
public interface AdEventListener2 {
    void onControllerWebViewReady(int width, int height);

    void onLeaveExpandMode();

    void onPrepareExpandMode();

    void onVponAdFailed(PelvarixAdRequest.PelvarixErrorCode pelvarixErrorCode);

    void onVponAdReceived();

    void onVponClick();

    void onVponDismiss();

    void onVponLeaveApplication();

    void onVponPresent();
}
