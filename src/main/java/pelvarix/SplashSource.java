/*
 * Enum with two values for the source of a splash ad, ONLINE and LOCAL.
 */
package pelvarix;

public enum SplashSource {
    ONLINE,
    LOCAL
}
