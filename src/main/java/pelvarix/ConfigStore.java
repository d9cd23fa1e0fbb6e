/*
 * Keeps process-wide configuration in one shared instance with two synchronized maps, one for
 * general values and one for JSON objects, each read and written by key. loadDefaults seeds the
 * general map with script URLs, viewability and interstitial settings, and also pushes interval
 * and wifi-detection settings into other config classes. The seed runs only while the
 * mraid2_banner key is absent, so values stored before it, including an earlier seed, are left
 * alone.
 */
package pelvarix;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class ConfigStore {
    private static ConfigStore instance = new ConfigStore();
    /**
     * One boxed zero shared by the flag-like defaults below.
     */
    private static final Integer ZERO_VALUE = 0;
    /**
     * Each single get, put or remove is synchronized, but a check followed by a put spans two
     * separate calls.
     */
    private Map<String, Object> values = Collections.synchronizedMap(new HashMap());
    private Map<String, JSONObject> jsonValues = Collections.synchronizedMap(new HashMap());

    private ConfigStore() {
    }

    public static ConfigStore getInstance() {
        return instance;
    }

    public Object getValue(String key) {
        return this.values.get(key);
    }

    public void putValue(String key, Object value) {
        this.values.put(key, value);
    }

    public void loadDefaults() {
        // mraid2_banner acts as the marker for the whole block, so removing that key lets the next
        // call overwrite every default listed here.
        if (!hasValue("mraid2_banner")) {
            putValue("mraid2_banner", "https://m.adsdk.example/sdk/sdk-mraid2-banner-v1.js");
            putValue("mraid2_expanded", "https://m.adsdk.example/sdk/sdk-mraid2-expanded-v1.js");
            putValue("mraid2_intersitial", "https://m.adsdk.example/sdk/sdk-mraid2-interstitial-v1.js");
            putValue("viewable_rate", Double.valueOf(0.5d));
            putValue("viewable_duration", Integer.valueOf(1000));
            putValue("inst_show_progress_wheel", ZERO_VALUE);
            putValue("inst_close_button_delay", Integer.valueOf(500));
            putValue("inst_lock_back_key", ZERO_VALUE);
            putValue("albk", ZERO_VALUE);
            putValue("inst_close_button_size", "close_btn_small");
            putValue("inst_send_imp_policy", "call_show_func");
            putValue("inst_no_cache_android", ZERO_VALUE);
            putValue("inst_set_screenshot", ZERO_VALUE);
            putValue("inst_android_compress_screenshot", Integer.valueOf(50));
            putValue("inst_screenshot_forbidden_list", new JSONArray());
            // These settings go to other classes rather than this store and are reapplied only
            // when the marker key is missing.
            IntervalConfig.setMinInterval(300);
            IntervalConfig.setMaxInterval(600);
            WifiDetectConfig.setEndpoint("https://bts.adsdk.example/wifid");
            WifiDetectConfig.setMaxCount(10);
            WifiDetectConfig.setMinCount(5);
        }
    }

    public void removeValue(String key) {
        this.values.remove(key);
    }

    /**
     * True even for a key mapped to null, unlike ScopedStore and SessionStore, which treat a null
     * value as absent.
     */
    public boolean hasValue(String key) {
        return this.values.containsKey(key);
    }

    public JSONObject getJson(String key) {
        return this.jsonValues.get(key);
    }

    public void putJson(String key, JSONObject jsonObject) {
        this.jsonValues.put(key, jsonObject);
    }

    public void removeJson(String key) {
        this.jsonValues.remove(key);
    }
}
