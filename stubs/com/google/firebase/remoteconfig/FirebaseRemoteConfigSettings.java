// Stand-in for Firebase Remote Config's FirebaseRemoteConfigSettings: the developer-mode setting, built by
// its Builder (setDeveloperModeEnabled, build).
package com.google.firebase.remoteconfig;

public class FirebaseRemoteConfigSettings {
    final boolean developerModeEnabled;

    FirebaseRemoteConfigSettings(boolean developerModeEnabled) {
        this.developerModeEnabled = developerModeEnabled;
    }

    public static class Builder {
        private boolean developerModeEnabled;

        public Builder setDeveloperModeEnabled(boolean enabled) {
            developerModeEnabled = enabled;
            return this;
        }

        public FirebaseRemoteConfigSettings build() {
            return new FirebaseRemoteConfigSettings(developerModeEnabled);
        }
    }
}
