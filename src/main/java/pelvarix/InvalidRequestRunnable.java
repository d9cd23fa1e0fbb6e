/*
 * Reports an invalid-request failure for one uuid when run. onWebViewReceivedError posts it to the
 * UI thread only after confirming that a listener is registered.
 */
package pelvarix;

import com.pelvarix.ads.PelvarixAdRequest.PelvarixErrorCode;

class InvalidRequestRunnable implements Runnable {
    private final NativeAdController controller;

    final String uuid;

    InvalidRequestRunnable(NativeAdController controller, String uuid) {
        this.controller = controller;
        this.uuid = uuid;
    }

    @Override
    public void run() {
        controller.uuidToNotificationMap.get(uuid).onVponAdFailed(
                PelvarixErrorCode.INVALID_REQUEST);
    }
}
