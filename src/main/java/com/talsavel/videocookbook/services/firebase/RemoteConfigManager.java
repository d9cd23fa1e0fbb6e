/*
 * Wraps the Firebase Remote Config singleton with developer mode off and starts fetches whose
 * result RemoteConfigFetchListener passes to the given callback. fetch is called with no explicit
 * cache expiration.
 */
package com.talsavel.videocookbook.services.firebase;

import com.google.firebase.remoteconfig.FirebaseRemoteConfig;
import com.google.firebase.remoteconfig.FirebaseRemoteConfigSettings;

public class RemoteConfigManager {

    /**
     * Package-visible so the fetch listener can read and activate values.
     */
    FirebaseRemoteConfig remoteConfig = FirebaseRemoteConfig.getInstance();

    public RemoteConfigManager() {
        //Remote config settings
        FirebaseRemoteConfigSettings configSettings = new FirebaseRemoteConfigSettings.Builder()
                .setDeveloperModeEnabled(false)
                .build();
        remoteConfig.setConfigSettings(configSettings);
    }

    public void fetchConfig(RemoteConfigCallback callback) {
        remoteConfig.fetch()
                .addOnCompleteListener(new RemoteConfigFetchListener(this, callback));
    }
}
