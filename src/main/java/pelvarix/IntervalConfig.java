/*
 * Static store for the minimum and maximum request interval in seconds; both stay 0 until their
 * setters run.
 */
package pelvarix;

/**
 * Request interval bounds in seconds, set from ConfigStore.loadDefaults.
 */
public class IntervalConfig {
    private static int minInterval;
    private static int maxInterval;

    public static void setMinInterval(int seconds) {
        minInterval = seconds;
    }

    public static void setMaxInterval(int seconds) {
        maxInterval = seconds;
    }
}
