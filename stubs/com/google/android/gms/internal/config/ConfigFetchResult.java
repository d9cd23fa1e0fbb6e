// Stand-in for Firebase Remote Config's internal fetch result (used by
// com.google.firebase.remoteconfig.FetchResultCallback): the status of a fetch and the values fetched.
package com.google.android.gms.internal.config;

import com.google.android.gms.common.api.Result;
import com.google.android.gms.common.api.Status;

import java.util.Map;

public final class ConfigFetchResult implements Result {
    private final Status status;
    private final Map<String, String> values;

    public ConfigFetchResult(Status status, Map<String, String> values) {
        this.status = status;
        this.values = values;
    }

    @Override
    public Status getStatus() {
        return status;
    }

    public Map<String, String> getValues() {
        return values;
    }
}
