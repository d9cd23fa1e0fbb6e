/*
 * Finds a resource id by name in the host app's package; Resources.getIdentifier returns 0 when
 * nothing matches.
 */
package pelvarix;

import android.content.Context;

/**
 * Looks up a resource id of the host app by type and name.
 */
public class ResourceLookup {

    public static int getIdentifier(Context context, String type, String name) {
        return context.getResources().getIdentifier(name, type, context.getPackageName());
    }
}
