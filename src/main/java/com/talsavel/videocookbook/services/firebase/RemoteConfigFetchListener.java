/*
 * Handles completion of a Remote Config fetch started by RemoteConfigManager. On success it reads
 * version_code and version into a map, activates the fetched values and hands the map to the
 * callback, if one was given. On failure it only logs, and the callback is not called.
 */
package com.talsavel.videocookbook.services.firebase;

import android.util.Log;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;

import java.util.HashMap;
import java.util.Map;

class RemoteConfigFetchListener implements OnCompleteListener<Void> {
    final RemoteConfigManager manager;
    final RemoteConfigCallback callback;

    RemoteConfigFetchListener(RemoteConfigManager manager, RemoteConfigCallback callback) {
        this.manager = manager;
        this.callback = callback;
    }

    @Override
    public void onComplete(Task<Void> task) {
        if (task.isSuccessful()) {
            Map<String, Object> configMap = new HashMap<>();

            Log.i("RemoteConfig", "version code:" + this.manager.remoteConfig.getString("version_code"));
            Log.i("RemoteConfig", "version:" + this.manager.remoteConfig.getString("version"));

            // version_code is narrowed from long to int, so the map holds an Integer under
            // version_code and a String under version.
            configMap.put("version_code", (int) this.manager.remoteConfig.getLong("version_code"));
            configMap.put("version", this.manager.remoteConfig.getString("version"));

            this.manager.remoteConfig.activateFetched();

            if (this.callback != null) {
                this.callback.onConfigLoaded(configMap);
            }
        } else {
            Log.i("RemoteConfig", "Fetch remote config failed.");
        }
    }
}
