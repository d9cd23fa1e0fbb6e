// Stand-in for Firebase Remote Config's FirebaseRemoteConfigSettings.Builder (named
// com.google.firebase.config.f by the callers): a(boolean) is setDeveloperModeEnabled, a() is build.
package com.google.firebase.config;

public class f {
    private boolean developerModeEnabled;

    public f a(boolean enabled) {
        developerModeEnabled = enabled;
        return this;
    }

    public e_2 a() {
        return new e_2(developerModeEnabled);
    }
}
