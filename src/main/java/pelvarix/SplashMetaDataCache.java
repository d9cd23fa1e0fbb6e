/*
 * Stores one SplashAdData as a Java-serialized file at the files directory, then cacheDir, then
 * fileName, resolving the files directory from a weakly held context on every call. writeMetaData
 * obtains the directory and overwrites the file, readMetaData deserializes it back, and exists and
 * deleteMetaData check or remove the same path. Read and write failures are logged rather than
 * thrown, so callers see null or no effect. A cleared context makes write, delete and exists throw
 * NullPointerException, while read logs it and returns null.
 */
package pelvarix;

import android.content.Context;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.lang.ref.WeakReference;

public class SplashMetaDataCache implements CacheProvider {
    private String cacheDir;
    private String cacheKey;
    private WeakReference<Context> contextRef;
    private String fileName;

    public SplashMetaDataCache(Context context, String cacheDir, String fileName) {
        this.contextRef = new WeakReference(context);
        this.cacheDir = cacheDir;
        this.fileName = fileName;
    }

    public SplashAdData readMetaData() {
        SplashAdData splashAdData = null;
        FileInputStream fileInputStream = null;
        ObjectInputStream objectInputStream = null;
        try {
            // The same path is built in exists and deleteMetaData, so changing cacheDir or
            // fileName moves all of them together.
            File file = new File(new StringBuilder(String.valueOf(this.contextRef.get().getFilesDir())).append(File.separator).append(this.cacheDir).append(File.separator).append(this.fileName).toString());
            fileInputStream = new FileInputStream(file);
            objectInputStream = new ObjectInputStream(fileInputStream);
            // The stored object must be a SplashAdData; another class or an incompatible
            // serialized form lands in the Exception catch and yields null.
            splashAdData = (SplashAdData) objectInputStream.readObject();
        } catch (FileNotFoundException e) {
            // A missing file is the normal empty-cache case, so it only logs a warning, and the
            // method returns null after the close step below.
            Logger.warn("MetaDataCache", "[splash-cache] read MetaDataCache throw FileNotFoundException" + e.getMessage());
        } catch (Exception e) {
            Logger.error("MetaDataCache", "[splash-cache] read MetaDataCache throw Exception", e);
        } catch (Throwable th) {
            // errors are only passed on when closing the streams fails too
            try {
                // This branch handles only non-Exception throwables; each stream is closed only if
                // it was opened.
                if (fileInputStream != null) {
                    fileInputStream.close();
                }
                if (objectInputStream != null) {
                    objectInputStream.close();
                }
            } catch (Exception e) {
                Logger.error("MetaDataCache", "[splash-cache] fos.close() && oos.close() throw Exception", e);
                throw th;
            }
            return null;
        }
        // Reached after success or after a logged Exception; a close failure is only logged, and
        // any data already read is still returned.
        try {
            if (fileInputStream != null) {
                fileInputStream.close();
            }
            if (objectInputStream != null) {
                objectInputStream.close();
            }
        } catch (Exception e) {
            Logger.error("MetaDataCache", "[splash-cache] fos.close() && oos.close() throw Exception", e);
        }
        return splashAdData;
    }

    public void setCacheKey(String cacheKey) {
        this.cacheKey = cacheKey;
    }

    public void writeMetaData(SplashAdData splashAdData) {
        FileOutputStream fileOutputStream = null;
        ObjectOutputStream objectOutputStream = null;
        try {
            // The directory comes from FileUtils.createDirectory before the file is opened, and
            // the file path is built from its string form.
            File directory = FileUtils.createDirectory(new StringBuilder(String.valueOf(this.contextRef.get().getFilesDir())).append(File.separator).append(this.cacheDir).toString());
            File file = new File(directory + File.separator + this.fileName);
            Logger.debug("MetaDataCache", "[splash-cache] cacheFileLocStr: " + file.getAbsolutePath());
            // FileOutputStream truncates any existing file, so each write replaces the single
            // stored object.
            fileOutputStream = new FileOutputStream(file);
            objectOutputStream = new ObjectOutputStream(fileOutputStream);
            // SplashAdData and the List in extraUrls must be serializable; otherwise
            // NotSerializableException is caught as an IOException, the file is left incomplete,
            // and a later readMetaData logs the failure and returns null.
            objectOutputStream.writeObject(splashAdData);
        } catch (FileNotFoundException e) {
            Logger.error("MetaDataCache", "[splash-cache] create MetaDataCache throw FileNotFoundException", e);
        } catch (IOException e) {
            Logger.error("MetaDataCache", "[splash-cache] create MetaDataCache throw IOException", e);
        } finally {
            try {
                if (fileOutputStream != null) {
                    fileOutputStream.close();
                }
                if (objectOutputStream != null) {
                    objectOutputStream.close();
                }
                // Logged after every write attempt, whether it succeeded or failed, unless a close
                // throws first.
                Logger.debug("MetaDataCache", "[splash-cache] --------------END MetaDataCache Schedule--------------");
            } catch (IOException e) {
                Logger.error("MetaDataCache", "[splash-cache] fos.close() && oos.close() throw Exception", e);
            }
        }
    }

    public boolean deleteMetaData() {
        // Returns false when the file is absent or cannot be removed; the directory itself is left
        // in place.
        return new File(new StringBuilder(String.valueOf(this.contextRef.get().getFilesDir())).append(File.separator).append(this.cacheDir).append(File.separator).append(this.fileName).toString()).delete();
    }

    public boolean exists() {
        // Checks existence only without reading, so a corrupt file still reports true.
        if (new File(new StringBuilder(String.valueOf(this.contextRef.get().getFilesDir())).append(File.separator).append(this.cacheDir).append(File.separator).append(this.fileName).toString()).exists()) {
            Logger.info("MetaDataCache", "[splash-cache] file exists.");
            return true;
        }
        Logger.info("MetaDataCache", "[splash-cache] file doesn't exist.");
        return false;
    }
}
