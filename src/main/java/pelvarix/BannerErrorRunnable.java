/*
 * Reports a failed banner load to the listener registered for the item's uuid, on whatever thread
 * its handler posts it to. When no listener is present for that uuid it does nothing at all, so
 * the web views are left alive as well.
 */
package pelvarix;

import com.pelvarix.ads.PelvarixAdRequest.PelvarixErrorCode;

class BannerErrorRunnable implements Runnable {
    private final NativeAdController controller;

    final Object responseItem;

    BannerErrorRunnable(NativeAdController controller, Object responseItem) {
        this.controller = controller;
        this.responseItem = responseItem;
    }

    @Override
    public void run() {
        Logger.debug("VponNativeAdController", "doLoadBannerFail");
        // responseItem must be a BannerRequestItem; any other type throws ClassCastException here.
        final String uuid = ((BannerRequestItem) responseItem).getUuid();
        final String errorStatus = ((BannerRequestItem) responseItem).getErrorStatus();
        if (controller.uuidToNotificationMap.containsKey(uuid) && controller.uuidToNotificationMap.get(uuid) != null) {
            // Teardown sets the destroyed flag and releases the hidden, init and click web views
            // before the listener hears of the failure; a reload from inside the callback goes
            // through loadInitHtmlTemplate, which clears the flag again.
            controller.webViewHandleDestroy();
            if (errorStatus != null && errorStatus.equals("NO_FILL")) {
                controller.uuidToNotificationMap.get(uuid).onVponAdFailed(PelvarixErrorCode.NO_FILL);
            } else {
                final AdEventListener notificationListener = controller.uuidToNotificationMap
                        .get(uuid);
                notificationListener.onVponAdFailed(PelvarixErrorCode.INTERNAL_ERROR);
            }
        }

    }
}
