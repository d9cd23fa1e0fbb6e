/*
 * Keeps one lazily created, process-wide map of session values in a ConcurrentHashMap; a value may
 * be a ScopedStore holding per-scope data such as a media player.
 */
package pelvarix;

import java.util.concurrent.ConcurrentHashMap;

public class SessionStore {
    private static volatile SessionStore instance = null;
    private ConcurrentHashMap<String, Object> values = new ConcurrentHashMap();

    private SessionStore() {
    }

    public static SessionStore getInstance() {
        // Double-checked locking; the volatile field lets other threads see the fully built
        // instance.
        if (instance == null) {
            synchronized (SessionStore.class) {
                if (instance == null) {
                    instance = new SessionStore();
                }
            }
        }
        return instance;
    }

    public void clear() {
        this.values.clear();
    }

    public void putValue(String key, Object value) {
        this.values.put(key, value);
    }

    public boolean hasValue(String key) {
        // ConcurrentHashMap rejects null values, so the null check covers a removal between the
        // two lookups.
        return this.values.containsKey(key) && this.values.get(key) != null;
    }

    public Object getValue(String key) {
        return this.values.get(key);
    }

    public void removeValue(String key) {
        this.values.remove(key);
    }

    public VideoPlayer getMediaPlayerData(String key) {
        if (hasValue(key)) {
            // The value under the key is cast to ScopedStore; any other type stored there throws
            // ClassCastException.
            ScopedStore scopedStore = (ScopedStore) getValue(key);
            if (scopedStore.hasValue("_vpon_in_read_media_player")) {
                return (VideoPlayer) scopedStore.getValue("_vpon_in_read_media_player");
            }
        }
        return null;
    }
}
