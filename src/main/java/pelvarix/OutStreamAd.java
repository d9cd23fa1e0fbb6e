/*
 * Empty class, passed as the owner to out-stream handlers and listeners.
 */
package pelvarix;

public class OutStreamAd {
}
