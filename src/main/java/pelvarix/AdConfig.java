/*
 * Holds one process-wide, mutable flag that starts enabled; any code can change it at runtime.
 */
package pelvarix;

public class AdConfig {
    public static boolean googlePlayServiceEnabled = true;
}
