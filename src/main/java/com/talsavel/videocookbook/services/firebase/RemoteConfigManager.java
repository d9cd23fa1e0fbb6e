package com.talsavel.videocookbook.services.firebase;

import com.google.firebase.config.a_2;
import com.google.firebase.config.e_2;
import com.google.firebase.config.f;

/**
 * Holds the shared remote config instance. Settings are applied once here, before any fetch.
 */
public class RemoteConfigManager {

    a_2 remoteConfig = a_2.a();

    public RemoteConfigManager() {
        //Remote config settings
        e_2 configSettings = new f()
                .a(false)
                .a();
        remoteConfig.a(configSettings);
    }

    /**
     * A failed fetch is only logged and never reaches the callback.
     */
    public void fetchConfig(RemoteConfigCallback callback) {
        remoteConfig.c()
                .addOnCompleteListener(new RemoteConfigFetchListener(this, callback));
    }
}
