/*
 * Runnable that makes the controller destroy its web view when it runs.
 */
package pelvarix;

class InitFinishTask implements Runnable {

    final SplashController outer;

    InitFinishTask(final SplashController outer) {
        this.outer = outer;
    }

    @Override
    public void run() {
        this.outer.destroyWebView();
    }
}
