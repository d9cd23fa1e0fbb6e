// Stand-in for Firebase Remote Config's FirebaseRemoteConfig: getInstance, setConfigSettings, fetch,
// getString, getLong, activateFetched.
//
// The "server's" values are the "remote_config" object of the JSON document named by the system property
// "firebase.database.json" (the same document the Realtime Database stand-in reads), e.g.
//   { "remote_config": { "version_code": "3", "version": "1.2.0" }, "database": { ... } }
// (values are kept as strings). fetch reads them and completes its Task through FetchResultCallback with a
// ConfigFetchResult; the Task fails when the document cannot be read. The values are held in memory and
// served by getString / getLong from the moment a fetch completes ("" and 0 before any fetch or for an
// unknown key); activateFetched reports whether a fetched set was waiting to be activated.
package com.google.firebase.remoteconfig;

import com.google.android.gms.common.api.CommonStatusCodes;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.internal.config.ConfigFetchResult;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.TaskCompletionSource;

import org.json.JSONObject;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public class FirebaseRemoteConfig {
    private static final String PROPERTY = "firebase.database.json";

    private static final FirebaseRemoteConfig INSTANCE = new FirebaseRemoteConfig();

    private Map<String, String> values = new HashMap<>();
    private boolean fetchedPending;

    public static FirebaseRemoteConfig getInstance() {
        return INSTANCE;
    }

    public void setConfigSettings(FirebaseRemoteConfigSettings settings) {
        // developer mode only lifts the real service's fetch throttling, which this stand-in does not have
    }

    /**
     * Reads the document on every call and completes the Task before returning it; Firebase
     * fetches asynchronously and by default reuses values fetched within the last twelve hours.
     */
    public Task<Void> fetch() {
        TaskCompletionSource<Void> source = new TaskCompletionSource<>();
        Map<String, String> fetched = new HashMap<>();
        Status status = Status.RESULT_SUCCESS;
        String path = System.getProperty(PROPERTY);
        if (path != null) {
            try {
                String text = new String(Files.readAllBytes(new File(path).toPath()), StandardCharsets.UTF_8);
                JSONObject config = new JSONObject(text).optJSONObject("remote_config");
                if (config != null) {
                    Iterator<String> keys = config.keys();
                    while (keys.hasNext()) {
                        String key = keys.next();
                        fetched.put(key, config.get(key).toString());
                    }
                }
            } catch (Exception e) {
                status = new Status(CommonStatusCodes.NETWORK_ERROR, "Cannot read " + path + ": " + e);
            }
        }
        new FetchResultCallback(this, source).onResult(new ConfigFetchResult(status, fetched));
        return source.getTask();
    }

    /** Called by FetchResultCallback with the fetch's result: keeps the values and completes the fetch's Task. */
    void completeFetch(TaskCompletionSource<Void> source, ConfigFetchResult response) {
        Status status = response.getStatus();
        if (status.isSuccess()) {
            synchronized (this) {
                values = new HashMap<>(response.getValues());
                fetchedPending = true;
            }
            source.setResult(null);
        } else {
            source.setException(new Exception("Remote config fetch failed: " + status.getStatusMessage()));
        }
    }

    /**
     * Firebase serves only activated values, so there a fetched value appears after
     * activateFetched; here it appears as soon as the fetch completes.
     */
    public synchronized String getString(String key) {
        String value = values.get(key);
        return value == null ? "" : value;
    }

    public synchronized long getLong(String key) {
        try {
            return Long.parseLong(getString(key).trim());
        } catch (NumberFormatException e) {
            return 0L;
        }
    }

    public synchronized boolean activateFetched() {
        boolean activated = fetchedPending;
        fetchedPending = false;
        return activated;
    }
}
