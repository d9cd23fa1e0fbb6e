/*
 * Three setters for URLs carried by the redirect; SplashController implements them as no-ops.
 */
package pelvarix;

/**
 * Receives the URLs carried by the ad server's redirect (Location, Pelvarix-Imp, Pelvarix-Clk).
 */
public interface PelvarixControllerInterface {
    void setLocationUrl(String url);

    void setImpressionUrl(String url);

    void setClickUrl(String url);
}
