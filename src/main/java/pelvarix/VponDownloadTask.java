/*
 * Base class for AsyncTask downloads into a cache. doInBackground calls download, which opens a
 * stream through the subclass's openStream and copies it into a temporary file in the cache
 * directory. That file is then handed to the CacheDirProvider under params[0] as the key, and the
 * temporary file is deleted afterwards. The result is a Boolean telling whether the item was
 * stored; any exception is logged and gives false. The context is held weakly so a pending task
 * does not keep it alive.
 */
package pelvarix;

import android.content.Context;
import android.os.AsyncTask;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.lang.ref.WeakReference;

import okhttp3.ResponseBody;

public abstract class VponDownloadTask extends AsyncTask {

    protected final WeakReference<Context> contextRef;
    private final CacheDirProvider cacheDirProvider;

    public VponDownloadTask(final Context context, final CacheDirProvider cacheDirProvider) {
        this.contextRef = new WeakReference<>(context);
        this.cacheDirProvider = cacheDirProvider;
    }

    private File copyToTempFile(final InputStream inputStream) throws IOException {
        // The temporary file is created in the provider's own directory, next to the cached items.
        final File tempFile = File.createTempFile("pelvarix-video-tmp", null, this.cacheDirProvider.getDirectory());
        final BufferedOutputStream output = new BufferedOutputStream(new FileOutputStream(tempFile));
        try {
            StreamUtils.copy(inputStream, output, 70000000L);
        } catch (IOException e) {
            // A partly written temporary file is deleted before the exception is rethrown, so a
            // failed copy leaves no file behind.
            tempFile.delete();
            Logger.debug("AbstractVponDownloadTask", "(for cache) copyInputStreamToTempFile throw IOException:", e);
            throw e;
        } finally {
            // Both streams are closed on every path. download closes the input stream again, which
            // has no effect on a stream that is already closed.
            StreamUtils.closeQuietly(inputStream);
            StreamUtils.closeQuietly(output);
        }
        return tempFile;
    }

    private boolean saveToCache(final String key, final File file) throws FileNotFoundException {
        // Without a provider nothing is stored, and the task reports false.
        if (this.cacheDirProvider == null) {
            return false;
        }
        final BufferedInputStream inputStream = new BufferedInputStream(new FileInputStream(file));
        boolean stored = this.cacheDirProvider.store(key, inputStream);
        // The input stream is closed once store returns, whatever the result.
        StreamUtils.closeQuietly(inputStream);
        return stored;
    }

    /**
     * Subclasses open the source from the same params. params[0] is also used as the cache key, so
     * it must be a String.
     */
    protected abstract InputStream openStream(final Object... params) throws IOException;

    protected final ResponseBody fetchResponse(final String url) throws IOException {
        AdFetcher fetcher = new AdFetcher();
        Context context = contextRef.get();
        // The context may be null if it has already been collected. The caller owns the returned
        // body and must close it.
        return fetcher.fetch(context, url).body();
    }

    protected Boolean download(final Object... params) {
        boolean cached = false;
        InputStream inputStream = null;
        try {
            inputStream = openStream(params);
            final File tempFile = copyToTempFile(inputStream);
            try {
                // A non-String key throws ClassCastException here; the outer handler catches it,
                // and the task returns false.
                cached = saveToCache((String) params[0], tempFile);
            } finally {
                // The temporary file is deleted whether or not storing succeeded.
                tempFile.delete();
            }
        } catch (Exception e) {
            // Any failure, whether opening, copying or storing, is only logged, and cached stays
            // false.
            Logger.debug("AbstractVponDownloadTask", e.getMessage(), e);
        } finally {
            if (inputStream != null) {
                try {
                    inputStream.close();
                } catch (IOException e) {
                }
            }
        }
        return cached;
    }

    @Override
    protected Object doInBackground(final Object[] params) {
        // The raw AsyncTask type means the Boolean is returned as a plain Object.
        return this.download(params);
    }
}
