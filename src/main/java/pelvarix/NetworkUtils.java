/*
 * Static helpers the controllers use around requests: logging an API call, checking network
 * permissions and connectivity, installing a default cookie store and measuring the distance
 * between two coordinates.
 */
package pelvarix;

import android.content.Context;
import android.content.pm.PackageManager;
import android.location.Location;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import java.net.CookieHandler;
import java.net.CookieManager;

public class NetworkUtils {

    public static void trackCall(String tag, String call) {
        Logger.debug(tag, "API call: " + call);
    }

    /**
     * True when the app holds INTERNET and ACCESS_NETWORK_STATE.
     */
    public static boolean hasRequiredPermissions(Context context) {
        // A null context counts as lacking the permissions instead of throwing.
        return context != null
                && context.checkCallingOrSelfPermission(android.Manifest.permission.INTERNET) == PackageManager.PERMISSION_GRANTED
                && context.checkCallingOrSelfPermission(android.Manifest.permission.ACCESS_NETWORK_STATE) == PackageManager.PERMISSION_GRANTED;
    }

    public static boolean isNetworkAvailable(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // A missing ConnectivityManager and no active network both count as offline.
        NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }

    /**
     * Keeps cookies between the SDK's HttpURLConnection requests.
     */
    public static void prepareRequest() {
        // Only installs a CookieManager when none is set, so a handler the app already installed
        // is kept and repeat calls do nothing.
        if (CookieHandler.getDefault() == null) {
            CookieHandler.setDefault(new CookieManager());
        }
    }

    /**
     * Distance in metres between two points.
     */
    public static int calculateDistance(double lat1, double lon1, double lat2, double lon2) {
        float[] results = new float[1];
        Location.distanceBetween(lat1, lon1, lat2, lon2, results);
        // Location fills results[0] with the distance as a float, and the cast truncates it: 99.8
        // m becomes 99.
        return (int) results[0];
    }
}
