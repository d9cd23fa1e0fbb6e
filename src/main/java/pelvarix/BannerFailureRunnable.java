/*
 * Runs on the UI thread and hands a failed banner request to the controller's doLoadBannerFail,
 * which in turn posts the actual listener notification.
 */
package pelvarix;

class BannerFailureRunnable implements Runnable {
    private final NativeAdController controller;
    private final BannerRequestItem bannerRequestItem;

    BannerFailureRunnable(NativeAdController outerController, BannerRequestItem bannerRequestItem) {
        this.controller = outerController;
        this.bannerRequestItem = bannerRequestItem;
    }

    @Override
    public void run() {
        try {
            // Any exception is logged and dropped so it does not escape into the UI thread's
            // looper.
            controller.doLoadBannerFail(bannerRequestItem);
        } catch (Exception e) {
            Logger.error("VponNativeAdController", "JNA: doLoadBannerFail throws Exception(at call newSendAdRequestAsyncTask): ", e);
        }


    }
}
