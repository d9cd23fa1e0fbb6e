/*
 * Holds a per-scope value map tied to the given SessionStore; the HashMap is unsynchronized, so
 * callers must keep access on one thread or guard it.
 */
package pelvarix;

import java.util.HashMap;

public class ScopedStore {
    final SessionStore owner;
    private HashMap<String, Object> values;

    public ScopedStore(SessionStore sessionStore) {
        this.owner = sessionStore;
        this.values = new HashMap();
    }

    public Object getValue(String key) {
        return this.values.get(key);
    }

    public void clear() {
        this.values.clear();
    }

    public void putValue(String key, Object value) {
        this.values.put(key, value);
    }

    public boolean hasValue(String key) {
        // A key mapped to null counts as absent.
        return this.values.containsKey(key) && this.values.get(key) != null;
    }
}
