/*
 * Downloads an image through the base download task, opening a response stream for the URL given
 * as the first parameter, and reports the outcome to an optional listener when the base class
 * delivers its result. Callers set the image URL and SplashSource before the task finishes to
 * receive the detailed success callback.
 */
package pelvarix;

import android.content.Context;

import java.io.IOException;
import java.io.InputStream;

import okhttp3.ResponseBody;

public class ImageDownloadTask extends VponDownloadTask {
    private String imageUrl;
    private final ImageDownloadListener listener;
    private SplashSource result;

    ImageDownloadTask(Context context, ImageDownloadListener imageDownloadListener, CacheDirProvider cacheDirProvider) {
        super(context, cacheDirProvider);
        this.listener = imageDownloadListener;
    }

    @Override
    protected InputStream openStream(Object... params) throws IOException {
        String url = (String) params[0];
        ResponseBody responseBody = fetchResponse(url);
        if (responseBody != null) {
            return responseBody.byteStream();
        }
        // A null body is raised as an IOException naming the URL instead of returning a null
        // stream.
        throw new IOException("Obtained null response from image url: " + url);
    }

    protected void notifyResult(Boolean success) {
        if (success.booleanValue()) {
            if (this.listener != null) {
                SplashSource splashSource = this.result;
                // The detailed callback needs both the source and the URL; if either is missing,
                // the plain success callback is used instead.
                if (splashSource == null || this.imageUrl == null) {
                    this.listener.onDownloadSuccess();
                } else {
                    this.listener.onDownloadSuccess(this.imageUrl, splashSource);
                }
            }
        } else if (this.listener != null) {
            this.listener.onDownloadFailed();
        }
    }

    public void setResult(SplashSource splashSource) {
        this.result = splashSource;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    @Override
    protected void onPostExecute(Object result) {
        // The result must be a Boolean; a null result throws when notifyResult unboxes it.
        notifyResult((Boolean) result);
    }
}
