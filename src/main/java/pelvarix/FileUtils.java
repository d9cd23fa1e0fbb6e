package pelvarix;

import java.io.File;

public class FileUtils {
    private static final String TAG = "Files";

    /**
     * Returns the {@code length} of {@code file} as an int as specified by {@link File#length()}.
     *
     * @param file a File whose length is requested.
     * @return an int value of file length, capped at {@link Integer#MAX_VALUE},
     * or 0 if {@code file} is null.
     */
    public static int fileLength(final File file) {
        if (file == null) {
            Logger.debug(TAG, "intLength: file == null");
            return 0;
        }

        long length = file.length();
        // A length of exactly Integer.MAX_VALUE takes the else branch and gets the same value. For
        // example, 3,000,000,000 bytes returns 2147483647.
        if (length < Integer.MAX_VALUE) {
            return (int) length;
        } else {
            Logger.debug(TAG, "intLength: length > Integer.MAX_VALUE");
            return Integer.MAX_VALUE;
        }
    }

    /**
     * @param absolutePath create the directory associated with the given
     *                     {@code absolutePath} if it does not exist yet.
     * @return the File when it exists as a directory, or {@code null} otherwise.
     */
    public static File createDirectory(final String absolutePath) {
        if (absolutePath == null) {
            Logger.debug(TAG, "createDirectory: absolutePath IS NULL");
            return null;
        }
        File dir = new File(absolutePath);
        // An existing directory is returned as is. Otherwise mkdirs also creates the parent
        // directories. A regular file at the path gives null.
        if ((dir.exists() && dir.isDirectory()) || dir.mkdirs()
                && dir.isDirectory()) {
            return dir;
        }
        Logger.debug(TAG, "createDirectory: create directory failed");
        return null;
    }
}
