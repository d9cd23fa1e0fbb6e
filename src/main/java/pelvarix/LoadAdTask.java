/*
 * Runnable that starts caching the controller's current ad metadata and then its image, with null
 * for both extra image arguments.
 */
package pelvarix;

class LoadAdTask implements Runnable {

    final SplashController outer;

    LoadAdTask(final SplashController outer) {
        this.outer = outer;
    }

    @Override
    public void run() {
        this.outer.startMetaDataCache(this.outer.adData);
        this.outer.startImageCache(this.outer.adData, null, null);
    }
}
