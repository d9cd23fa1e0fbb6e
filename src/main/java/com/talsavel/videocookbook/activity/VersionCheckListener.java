/*
 * Remote-config callback for TodayActivity that compares the fetched version_code with this
 * package's versionCode.
 */
package com.talsavel.videocookbook.activity;

import android.content.pm.PackageManager;
import android.util.Log;

import com.talsavel.videocookbook.services.firebase.RemoteConfigCallback;

import java.util.Map;

// Offers the update when the fetched version_code is above the installed one
class VersionCheckListener implements RemoteConfigCallback {
    final TodayActivity activity;

    VersionCheckListener(TodayActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onConfigLoaded(Map<String, Object> configMap) {
        try {
            int installed = activity.getPackageManager().getPackageInfo(activity.getPackageName(), 0).versionCode;
            // version_code must be an Integer in the map; e.g. installed 12 and fetched 13 shows
            // the dialog with the fetched "version" text, while a fetched 12 shows nothing.
            if ((Integer) configMap.get("version_code") > installed) {
                activity.showUpdateDialog(String.valueOf(configMap.get("version")));
            }
        } catch (PackageManager.NameNotFoundException e) {
            Log.e(TodayActivity.TAG, e.getMessage());
        }
    }
}
