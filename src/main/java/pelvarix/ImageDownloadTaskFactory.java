package pelvarix;

import android.content.Context;

/**
 * The task constructor is package-private, so code outside pelvarix must create tasks through
 * createTask.
 */
public class ImageDownloadTaskFactory {
    private static ImageDownloadTaskFactory instance = new ImageDownloadTaskFactory();

    private ImageDownloadTask newTask(Context context, ImageDownloadListener imageDownloadListener, CacheDirProvider cacheDirProvider) {
        return new ImageDownloadTask(context, imageDownloadListener, cacheDirProvider);
    }

    public static ImageDownloadTask createTask(Context context, ImageDownloadListener imageDownloadListener, CacheDirProvider cacheDirProvider) {
        return instance.newTask(context, imageDownloadListener, cacheDirProvider);
    }
}
