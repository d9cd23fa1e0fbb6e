/*
 * Lazy process-wide singleton built from the context of the first getInstance call; later calls
 * ignore their context. It keeps the application context, and getLastLocation scans every enabled
 * provider and keeps the fix with the newest time.
 */
package pelvarix;

import android.content.Context;
import android.location.Location;
import android.location.LocationManager;

/**
 * Process-wide holder of the device state the ads read (last known location).
 */
public class ReceiverManager {
    private static ReceiverManager instance;
    private final Context context;

    private ReceiverManager(Context context) {
        // The application context is stored, so the singleton holds no Activity passed to it.
        this.context = context.getApplicationContext();
    }

    public static synchronized ReceiverManager getInstance(Context context) {
        // Only the first caller's context is used; later callers get the same instance whatever
        // context they pass.
        if (instance == null) {
            instance = new ReceiverManager(context);
        }
        return instance;
    }

    public synchronized void release() {
        // Drops the shared instance so the next getInstance builds a new one; references already
        // handed out keep working.
        instance = null;
    }

    /**
     * The newest last-known location of any provider, or null without one or without permission.
     */
    public Location getLastLocation() {
        LocationManager lm = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        Location best = null;
        if (lm == null) {
            return null;
        }
        // getProviders(true) lists only enabled providers.
        for (String provider : lm.getProviders(true)) {
            try {
                Location location = lm.getLastKnownLocation(provider);
                // Example: a gps fix stamped 10:00 and a network fix stamped 10:05 give the
                // network fix, since only a strictly newer time replaces best.
                if (location != null && (best == null || location.getTime() > best.getTime())) {
                    best = location;
                }
            } catch (SecurityException e) {
                Logger.debug("ReceiverManager", "no location permission: " + e.getMessage());
            }
        }
        return best;
    }
}
