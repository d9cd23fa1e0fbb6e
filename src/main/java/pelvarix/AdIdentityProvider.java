/*
 * Singleton that caches the app's package name and the advertising id in volatile fields. refresh
 * updates both: it probes for the advertising id class, then calls it by reflection, so the SDK
 * builds and runs without that library, and any failure leaves the id empty. The getters read the
 * cached values, getAdvertisingId refreshes first, and getGaidMd5 hashes the cached id.
 */
package pelvarix;

import android.content.Context;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GoogleApiAvailabilityLight;

/**
 * Device and advertising identity. The advertising id comes from Google Play services'
 * AdvertisingIdClient; when that class is absent the id is "not available" and the gaid
 * macros are empty.
 */
public class AdIdentityProvider {
    private static final AdIdentityProvider INSTANCE = new AdIdentityProvider();
    /**
     * volatile, so values written by refresh on a worker thread are seen by readers on other
     * threads. Both start empty, never null.
     */
    private volatile String appId = "";
    private volatile String gaid = "";

    public static AdIdentityProvider getInstance() {
        return INSTANCE;
    }

    public boolean isExistGooglePlayServiceClass() {
        try {
            // If found, the class is also loaded and initialized.
            Class.forName("com.google.android.gms.ads.identifier.AdvertisingIdClient");
            return true;
        } catch (ClassNotFoundException e) {
            return false;
        }
    }

    public boolean isRunningGooglePlayService(Context context) {
        try {
            // Any status other than SUCCESS, such as missing or outdated services, counts as not
            // running. This check is separate from the class check that refresh uses.
            return GoogleApiAvailabilityLight.getInstance().isGooglePlayServicesAvailable(context)
                    == ConnectionResult.SUCCESS;
        } catch (Exception e) {
            Logger.debug("AdIdentityProvider", "isRunningGooglePlayService: " + e.getMessage());
            return false;
        }
    }

    /**
     * Returns the advertising id, or null when it is not available.
     */
    public String getAdvertisingId(Context context) {
        // Does a fresh lookup on every call, so it blocks just as refresh does.
        refresh(context);
        return gaid.isEmpty() ? null : gaid;
    }

    public void refresh(Context context) {
        // A null context keeps the previous appId.
        if (context != null) {
            appId = context.getPackageName();
        }
        if (!isExistGooglePlayServiceClass()) {
            Logger.debug("AdIdentityProvider", "advertising id not available: Google Play services absent");
            gaid = "";
            return;
        }
        try {
            // getAdvertisingIdInfo is a static, blocking call, hence the null target in invoke, so
            // refresh belongs off the main thread. Exceptions it throws arrive wrapped in
            // InvocationTargetException and end up in the catch.
            Object info = Class.forName("com.google.android.gms.ads.identifier.AdvertisingIdClient")
                    .getMethod("getAdvertisingIdInfo", Context.class).invoke(null, context);
            String id = (String) info.getClass().getMethod("getId").invoke(info);
            // A null id is stored as empty, which keeps gaid non-null for the getters.
            gaid = id == null ? "" : id;
        } catch (Exception e) {
            Logger.debug("AdIdentityProvider", "advertising id not available: " + e.getMessage());
            gaid = "";
        }
    }

    public String getAppId() {
        return appId;
    }

    public String getGaid() {
        return gaid;
    }

    public String getGaidMd5() {
        // Without an id the result is empty and nothing is hashed.
        if (gaid.isEmpty()) {
            return "";
        }
        try {
            // The 16-byte digest becomes 32 lowercase hex characters, two per byte with a leading
            // zero, so 0x0a prints "0a". %02x prints a negative byte as its unsigned value, so
            // 0xff prints "ff".
            byte[] digest = java.security.MessageDigest.getInstance("MD5").digest(gaid.getBytes("UTF-8"));
            StringBuilder sb = new StringBuilder();
            for (byte b : digest) {
                sb.append(String.format("%02x", b));
            }
            return sb.toString();
        } catch (Exception e) {
            return "";
        }
    }
}
