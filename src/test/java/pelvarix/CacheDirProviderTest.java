/*
 * Checks CacheDirProvider, which stores downloads as files in a named directory, finds them again
 * by URL and evicts the oldest file once a size limit is passed. It also checks VponDownloadTask,
 * which downloads into that cache. A limit of 10 is used with 6-byte and 11-byte payloads so that
 * each size rule is triggered.
 */
package pelvarix;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.net.Uri;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.InputStream;
import java.nio.file.Files;

@RunWith(RobolectricTestRunner.class)
public class CacheDirProviderTest {

    @Test
    public void storedFileIsFoundByUrlAndOldestIsEvictedOverTheLimit() throws Exception {
        CacheDirProvider cache = new CacheDirProvider(RuntimeEnvironment.getApplication(), "test_cache", 10);
        String first = "https://m.adnetwork.example/a.png";
        String second = "https://m.adnetwork.example/b.png";
        // Nothing has been stored for this URL yet, so no Uri is returned.
        assertNull(cache.getCachedUri(first));

        assertTrue(cache.store(first, new ByteArrayInputStream(new byte[]{1, 2, 3, 4, 5, 6})));
        Uri uri = cache.getCachedUri(first);
        assertNotNull(uri);
        // The Uri's string is a plain file path, so the stored bytes can be read back directly.
        assertArrayEquals(new byte[]{1, 2, 3, 4, 5, 6}, Files.readAllBytes(new File(uri.toString()).toPath()));
        // Backdating the first file by a minute makes it the oldest no matter how fast the test
        // runs.
        new File(uri.toString()).setLastModified(System.currentTimeMillis() - 60000);

        // 6 + 6 = 12 bytes exceeds 10, so storing the second file evicts the first and leaves one
        // file.
        assertTrue(cache.store(second, new ByteArrayInputStream(new byte[]{7, 8, 9, 10, 11, 12})));
        assertNull(cache.getCachedUri(first));
        assertNotNull(cache.getCachedUri(second));
        assertEquals(1, cache.getDirectory().listFiles().length);
        // A single 11-byte payload is over the limit by itself and is refused.
        assertTrue(!cache.store(first, new ByteArrayInputStream(new byte[11])));
    }

    @Test
    public void aDownloadTheCacheRejectsLeavesNoTempFile() throws Exception {
        CacheDirProvider cache = new CacheDirProvider(RuntimeEnvironment.getApplication(), "test_cache", 10);
        VponDownloadTask task = new VponDownloadTask(RuntimeEnvironment.getApplication(), cache) {
            // Returns 11 bytes without any network, just past the limit of 10.
            protected InputStream openStream(Object... params) {
                return new ByteArrayInputStream(new byte[11]);
            }
        };
        assertFalse(task.download("https://m.adnetwork.example/big.mp4"));
        // After the refused download the directory is empty, so no partial or temporary file is
        // left behind.
        assertEquals(0, cache.getDirectory().listFiles().length);
    }
}
