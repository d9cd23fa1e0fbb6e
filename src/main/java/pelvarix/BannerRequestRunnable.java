package pelvarix;

/**
 * Runs doLoadBanner on the UI thread after the redirect headers are stored, so it reads the new
 * banner URL.
 */
class BannerRequestRunnable implements Runnable {
    final BannerRequestTask task;

    private final BannerRequestItem bannerRequestItem;

    BannerRequestRunnable(
            BannerRequestTask task, BannerRequestItem bannerRequestItem) {
        this.task = task;
        this.bannerRequestItem = bannerRequestItem;
    }

    @Override
    public void run() {
        try {
            task.outerController.doLoadBanner(bannerRequestItem);
        } catch (Exception e) {
            Logger.error("VponNativeAdController", "JNA: doLoadBanner throws Exception(at call newSendAdRequestAsyncTask): ", e);
        }


    }
}
