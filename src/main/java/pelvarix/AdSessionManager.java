package pelvarix;

import android.content.Context;

/**
 * Process-wide ad session holder; release() ends it so the next ad starts a new one.
 */
public class AdSessionManager {
    private static AdSessionManager instance;
    private final Context context;

    private AdSessionManager(Context context) {
        this.context = context.getApplicationContext();
    }

    public static synchronized AdSessionManager getInstance(Context context) {
        if (instance == null) {
            instance = new AdSessionManager(context);
        }
        return instance;
    }

    public synchronized void release() {
        instance = null;
    }
}
