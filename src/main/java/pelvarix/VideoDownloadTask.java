package pelvarix;

import android.content.Context;

import java.io.IOException;
import java.io.InputStream;

import okhttp3.ResponseBody;

public class VideoDownloadTask extends VponDownloadTask {
    private final DownloadCallback callback;

    VideoDownloadTask(Context context, DownloadCallback callback, CacheDirProvider cacheDirProvider) {
        super(context, cacheDirProvider);
        this.callback = callback;
    }

    /**
     * Opens the video stream.
     *
     * @param params
     *        <ol>
     *        <li>the video url.</li>
     *        <li>the expected video size in bytes, as a string.</li>
     *        </ol>
     * @return the stream of the response body.
     * @throws IOException if there is no response or its length differs from the expected size.
     */
    @Override
    protected InputStream openStream(final Object... params) throws IOException, NumberFormatException {
        final String videoUrl = (String) params[0];
        // Needs at least two string params. A non-numeric size throws NumberFormatException.
        final long videoSize = Long.parseLong((String) params[1]);
        ResponseBody responseBody = fetchResponse(videoUrl);
        if (responseBody == null) {
            throw new IOException("Obtained null response from video url: " + videoUrl);
        }
        // contentLength() is -1 when the length is unknown, so such responses fail unless the
        // expected size is also -1.
        if (responseBody.contentLength() != videoSize) {
            Logger.debug("VideoDownloadTask", "Obtained null response or Lost some package of videoSize from video url: " + videoUrl);
            throw new IOException("Obtained null response or Lost some package of videoSize from video url: " + videoUrl);
        }
        return responseBody.byteStream();
    }

    protected void notifyResult(final Boolean result) {
        // The callback may be null, in which case the result is dropped.
        if (result) {
            if (callback != null) callback.onSuccess();
        } else {
            if (callback != null) callback.onFailure();
        }
    }

    @Override
    protected void onPostExecute(final Object result) {
        // The result must be a Boolean. A null result fails when it is unboxed in notifyResult.
        notifyResult((Boolean) result);
    }
}
