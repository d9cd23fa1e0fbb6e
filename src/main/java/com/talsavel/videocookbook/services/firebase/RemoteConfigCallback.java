/*
 * Receives the version values read from Remote Config after a successful fetch.
 */
package com.talsavel.videocookbook.services.firebase;

import java.util.Map;

public interface RemoteConfigCallback {
    void onConfigLoaded(Map<String, Object> configMap);
}
