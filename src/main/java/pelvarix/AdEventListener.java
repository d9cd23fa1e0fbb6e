/*
 * Declares callbacks for ad lifecycle events: web view ready with its size, expand mode entry and
 * exit, load success or failure, and presentation.
 */
package pelvarix;

import com.pelvarix.ads.PelvarixAdRequest;

public interface AdEventListener {
    void onControllerWebViewReady(int width, int height);

    void onLeaveExpandMode();

    void onPrepareExpandMode();

    void onVponAdFailed(PelvarixAdRequest.PelvarixErrorCode pelvarixErrorCode);

    void onVponAdReceived();

    void onVponDismiss();

    void onVponLeaveApplication();

    void onVponPresent();
}
