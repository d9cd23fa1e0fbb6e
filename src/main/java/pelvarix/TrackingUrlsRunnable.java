/*
 * Fires the first-party impression, then each third-party tracker after macro replacement, and
 * drops the tracker list so that a later run sends none of those trackers again.
 */
package pelvarix;

class TrackingUrlsRunnable implements Runnable {
    private final NativeAdController outerController;

    TrackingUrlsRunnable(NativeAdController controller) {
        this.outerController = controller;
    }

    @Override
    public void run() {
        this.outerController.sendImpressionToServer();
        if(outerController.trackingUrls!=null) {
	        for (int i = 0; i < outerController.trackingUrls.size(); i++) {
	        	outerController.send3rdImpressionToServer(outerController.replaceTrackingUrl(outerController.trackingUrls.get(i)));
			}
	
			outerController.trackingUrls.clear();
			outerController.trackingUrls = null;
        }
    }
}
