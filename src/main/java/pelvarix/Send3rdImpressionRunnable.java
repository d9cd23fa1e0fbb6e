/*
 * Runs on the main thread and starts a Send3rdImpressionTask for one third-party tracking URL, so
 * the AsyncTask is created there; the task reads the URL and the controller back through this
 * runnable.
 */
package pelvarix;

class Send3rdImpressionRunnable implements Runnable {
    final NativeAdController controller;
    final String url;

    Send3rdImpressionRunnable(NativeAdController controller, String url) {
        this.controller = controller;
        this.url = url;
    }

    @Override
    public void run() {
        try {
            HttpSender.execute(new Send3rdImpressionTask(this));
        } catch (Exception e) {
            Logger.error("VponNativeAdController", "send3rdImpressionToServer throw Exception:", e);
        }

    }
}
