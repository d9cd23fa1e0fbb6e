/*
 * Stream helpers: a size-capped copy that closes neither stream, and a close that accepts null and
 * swallows IOException.
 */
package pelvarix;

import java.io.Closeable;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class StreamUtils {

    /**
     * Copies the stream, throwing an IOException once more than maxBytes would be written.
     */
    public static void copy(InputStream in, OutputStream out, long maxBytes) throws IOException {
        byte[] buffer = new byte[8192];
        long total = 0;
        int n;
        while ((n = in.read(buffer)) != -1) {
            total += n;
            // The check runs before the write, so the chunk that crosses maxBytes is never
            // written; e.g. maxBytes 10000 with 8192-byte reads leaves 8192 bytes in out, and
            // maxBytes 0 rejects any non-empty input.
            if (total > maxBytes) {
                throw new IOException("stream exceeds " + maxBytes + " bytes");
            }
            out.write(buffer, 0, n);
        }
        out.flush();
    }

    public static void closeQuietly(Closeable closeable) {
        if (closeable != null) {
            try {
                closeable.close();
            } catch (IOException ignored) {
            }
        }
    }
}
