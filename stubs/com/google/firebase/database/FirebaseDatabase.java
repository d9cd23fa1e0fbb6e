// Stand-in for Firebase Realtime Database's FirebaseDatabase: getInstance(), and getReference(path), a
// DatabaseReference to that path.
//
// The data is an in-memory JSON tree. It is read from the "database" member of the JSON document whose
// file path the system property "firebase.database.json" names (an empty tree when the property is unset):
//   { "database": { "recipe": { "<category>": { "<youtube id>": { "title": ..., "publishtime": 1530000000, ... } } } },
//     "remote_config": { "version_code": "1", ... } }
// JSON arrays become objects keyed "0", "1", ...; whole numbers are read back as Long. The document is
// read again when the property names another file or the file changes; writes (transactions) live in
// memory only. A document that cannot be read makes every listener receive a DatabaseError.
package com.google.firebase.database;

import android.os.Handler;
import android.os.Looper;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Comparator;
import java.util.Iterator;
import java.util.TreeMap;

public final class FirebaseDatabase {
    private static final String PROPERTY = "firebase.database.json";

    /** Firebase's key order: keys that are 32-bit integers first, numerically, then the rest as strings. */
    static final Comparator<String> KEY_ORDER = (left, right) -> {
        Integer l = asInt(left);
        Integer r = asInt(right);
        if (l != null && r != null) {
            return l.compareTo(r);
        }
        if (l != null) {
            return -1;
        }
        if (r != null) {
            return 1;
        }
        return left.compareTo(right);
    };

    private static final FirebaseDatabase INSTANCE = new FirebaseDatabase();

    private TreeMap<String, Object> root = new TreeMap<>(KEY_ORDER);
    private String loadedKey;
    private String loadError;

    private FirebaseDatabase() {
    }

    /**
     * Needs no FirebaseApp here; Firebase's getInstance throws IllegalStateException when the
     * default app has not been initialized.
     */
    public static FirebaseDatabase getInstance() {
        return INSTANCE;
    }

    /**
     * Takes any path; Firebase throws a DatabaseException for a path holding '.', '#', '$', '[' or
     * ']'.
     */
    public DatabaseReference getReference(String path) {
        return new DatabaseReference(this, Query.split(path));
    }

    void post(Runnable runnable) {
        new Handler(Looper.getMainLooper()).post(runnable);
    }

    /** The tree, read again from the document when the property or the file changed; null after a read error. */
    synchronized TreeMap<String, Object> root() {
        String path = System.getProperty(PROPERTY);
        File file = path == null ? null : new File(path);
        String key = file == null ? "" : file.getAbsolutePath() + "@" + file.lastModified() + "/" + file.length();
        if (!key.equals(loadedKey)) {
            loadedKey = key;
            loadError = null;
            root = new TreeMap<>(KEY_ORDER);
            if (file != null) {
                try {
                    String text = new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8);
                    JSONObject database = new JSONObject(text).optJSONObject("database");
                    if (database != null) {
                        root = fromJson(database);
                    }
                } catch (Exception e) {
                    loadError = "Cannot read " + path + ": " + e;
                }
            }
        }
        return loadError == null ? root : null;
    }

    synchronized String loadError() {
        return loadError;
    }

    private static TreeMap<String, Object> fromJson(JSONObject object) throws Exception {
        TreeMap<String, Object> node = new TreeMap<>(KEY_ORDER);
        Iterator<String> keys = object.keys();
        while (keys.hasNext()) {
            String key = keys.next();
            Object value = fromJsonValue(object.get(key));
            if (value != null) {
                node.put(key, value);
            }
        }
        return node;
    }

    private static Object fromJsonValue(Object value) throws Exception {
        if (value instanceof JSONObject) {
            TreeMap<String, Object> node = fromJson((JSONObject) value);
            return node.isEmpty() ? null : node;
        }
        if (value instanceof JSONArray) {
            JSONArray array = (JSONArray) value;
            TreeMap<String, Object> node = new TreeMap<>(KEY_ORDER);
            for (int index = 0; index < array.length(); index++) {
                Object element = fromJsonValue(array.get(index));
                if (element != null) {
                    node.put(String.valueOf(index), element);
                }
            }
            return node.isEmpty() ? null : node;
        }
        if (value == JSONObject.NULL) {
            return null;
        }
        return normalize(value);
    }

    /** Numbers as Long when whole, else Double. */
    static Object normalize(Object value) {
        if (value instanceof Integer || value instanceof Long || value instanceof Short || value instanceof Byte) {
            return ((Number) value).longValue();
        }
        if (value instanceof Number) {
            double d = ((Number) value).doubleValue();
            return d == Math.rint(d) && !Double.isInfinite(d) && Math.abs(d) < 9.0e15 ? (Object) (long) d : (Object) d;
        }
        return value;
    }

    private static Integer asInt(String key) {
        try {
            return Integer.valueOf(key);
        } catch (NumberFormatException e) {
            return null;
        }
    }
}
