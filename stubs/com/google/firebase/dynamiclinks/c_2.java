// Stand-in for Firebase Dynamic Links' DynamicLink.AndroidParameters.Builder (named
// com.google.firebase.dynamiclinks.c_2 by the callers): the no-argument form names the running app's
// package; a() builds the parameters.
package com.google.firebase.dynamiclinks;

import android.app.Application;

public class c_2 {
    private final String packageName;

    public c_2() {
        String name = null;
        try {
            Application application = (Application) Class.forName("android.app.ActivityThread")
                    .getMethod("currentApplication").invoke(null);
            name = application == null ? null : application.getPackageName();
        } catch (ReflectiveOperationException | RuntimeException e) {
            // no running application: the link names no package
        }
        packageName = name;
    }

    public DynamicLink.AndroidParameters a() {
        return new DynamicLink.AndroidParameters(packageName);
    }
}
