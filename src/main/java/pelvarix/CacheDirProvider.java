/*
 * Keeps downloaded files in a subdirectory of the app cache, one file per key named by
 * HashUtils.sha1 of the key, so any string key maps to a fixed file name. store writes into a .tmp
 * sibling and renames it into place, so a reader of the final name only ever finds a complete
 * file. Both reads and writes refresh the file's modification time, which trimToSize uses as the
 * recency order when it deletes. The constructor throws IOException when the directory cannot be
 * created.
 */
package pelvarix;

import android.content.Context;
import android.net.Uri;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Arrays;
import java.util.Comparator;

/**
 * Size-limited disk cache under cacheDir/dirName. Each entry is one file named by the SHA-1 of
 * its key (the URL); when the total passes maxBytes the least recently used files are deleted.
 */
public class CacheDirProvider implements CacheProvider {
    private final File directory;
    private final long maxBytes;
    private String description;

    public CacheDirProvider(Context context, String dirName, int maxBytes) throws IOException {
        this.directory = FileUtils.createDirectory(new File(context.getCacheDir(), dirName).getAbsolutePath());
        if (this.directory == null) {
            throw new IOException("cannot create cache directory " + dirName);
        }
        this.maxBytes = maxBytes;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public File getDirectory() {
        return directory;
    }

    /**
     * The cached file's path as a Uri (toString() is the plain path), or null when not cached.
     */
    public Uri getCachedUri(String key) {
        File file = fileFor(key);
        if (!file.isFile()) {
            return null;
        }
        // Touching the file marks it recently used, so trimToSize deletes it after entries that
        // were not read since.
        file.setLastModified(System.currentTimeMillis());
        return Uri.parse(file.getAbsolutePath());
    }

    /**
     * Synchronized, so two stores never write the same .tmp file or trim the directory at the same
     * time; getCachedUri does not take this lock.
     */
    public synchronized boolean store(String key, InputStream in) {
        File file = fileFor(key);
        File tmp = new File(directory, file.getName() + ".tmp");
        FileOutputStream out = null;
        try {
            out = new FileOutputStream(tmp);
            StreamUtils.copy(in, out, maxBytes);
            // Closed before the rename and set to null so the catch block does not close the
            // stream a second time.
            out.close();
            out = null;
            // A failed rename is turned into an IOException, so the catch path deletes the
            // temporary file and returns false.
            if (!tmp.renameTo(file)) {
                throw new IOException("rename failed: " + tmp);
            }
        } catch (IOException e) {
            Logger.debug("CacheDirProvider", "store failed: " + e.getMessage(), e);
            StreamUtils.closeQuietly(out);
            tmp.delete();
            return false;
        }
        file.setLastModified(System.currentTimeMillis());
        // Trimming runs after the new file is in place and is told to spare it; the return value
        // reports whether the file survived.
        trimToSize(file);
        return file.isFile();
    }

    private File fileFor(String key) {
        return new File(directory, HashUtils.sha1(key));
    }

    /**
     * Deletes the oldest files, never the one just stored, until the total fits maxBytes.
     */
    private void trimToSize(File keep) {
        // listFiles gives null when the directory cannot be read, and nothing is trimmed then.
        File[] files = directory.listFiles();
        if (files == null) {
            return;
        }
        long total = 0;
        for (File f : files) {
            total += f.length();
        }
        // Sorted oldest first by modification time.
        Arrays.sort(files, new Comparator<File>() {
            @Override
            public int compare(File a, File b) {
                return Long.compare(a.lastModified(), b.lastModified());
            }
        });
        // Example: maxBytes 100 and files of 40 (oldest), 50 and 30 (just stored) bytes make 120;
        // deleting the 40-byte file leaves 80, and the loop stops.
        for (File f : files) {
            if (total <= maxBytes) {
                break;
            }
            // The just-stored file is skipped, so a single entry larger than maxBytes stays and
            // the total can end above the limit.
            if (!f.equals(keep)) {
                total -= f.length();
                f.delete();
            }
        }
    }
}
