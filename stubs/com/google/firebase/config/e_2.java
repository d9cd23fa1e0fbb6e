// Stand-in for Firebase Remote Config's FirebaseRemoteConfigSettings (named com.google.firebase.config.e_2
// by the callers): the developer-mode setting, built by f.
package com.google.firebase.config;

public class e_2 {
    final boolean developerModeEnabled;

    e_2(boolean developerModeEnabled) {
        this.developerModeEnabled = developerModeEnabled;
    }
}
