/*
 * Builds VideoDownloadTask instances through a static entry point that delegates to one shared
 * instance, passing the context, callback and cache directory provider through unchanged.
 */
package pelvarix;

import android.content.Context;

public class DownloadTaskFactory {

    private static DownloadTaskFactory instance = new DownloadTaskFactory();

    public static VideoDownloadTask createTask(Context context, DownloadCallback callback, CacheDirProvider cacheDirProvider) {
        return instance.buildTask(context, callback, cacheDirProvider);
    }

    private VideoDownloadTask buildTask(Context context, DownloadCallback callback, CacheDirProvider cacheDirProvider) {
        return new VideoDownloadTask(context, callback, cacheDirProvider);
    }
}
