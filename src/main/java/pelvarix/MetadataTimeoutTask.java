/*
 * Started on a new thread by ShowImageTask when an image arrives after the load has failed. It
 * logs a timeout and restarts metadata and image caching for the controller's current ad.
 */
package pelvarix;

class MetadataTimeoutTask implements Runnable {

    final ShowImageTask task;

    MetadataTimeoutTask(final ShowImageTask task) {
        this.task = task;
    }

    @Override
    public void run() {

        Logger.warn("PelvarixSplashController", "[Splash] request ad time out for metadata and image cache");

        task.outer.startMetaDataCache(task.outer.adData);
        task.outer.startImageCache(task.outer.adData, null, null);
    }
}
