// Stand-in for Firebase Dynamic Links' FirebaseDynamicLinks as the share code names it
// (com.google.firebase.dynamiclinks.g): a() the instance, b() createDynamicLink (a DynamicLink.Builder).
package com.google.firebase.dynamiclinks;

public class g {
    private static final g INSTANCE = new g();

    public static g a() {
        return INSTANCE;
    }

    public DynamicLink.Builder b() {
        return new DynamicLink.Builder();
    }
}
