/*
 * Process-wide static settings written through setters and shared by every caller; endpoint stays
 * null and both counts zero until set.
 */
package pelvarix;

/**
 * Wi-Fi detection settings, set from ConfigStore.loadDefaults.
 */
public class WifiDetectConfig {
    private static String endpoint;
    private static int maxCount;
    private static int minCount;

    public static void setEndpoint(String url) {
        endpoint = url;
    }

    public static void setMaxCount(int count) {
        maxCount = count;
    }

    public static void setMinCount(int count) {
        minCount = count;
    }
}
