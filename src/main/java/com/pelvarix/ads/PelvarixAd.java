/*
 * Lifecycle shared by all ad formats: set a listener, load with a request, then check isReady.
 */
package com.pelvarix.ads;

/**
 * Common contract of every ad format (splash, in-read, native).
 */
public interface PelvarixAd {

    void setAdListener(PelvarixAdListener adListener);

    void loadAd(PelvarixAdRequest adRequest);

    boolean isReady();

    @Deprecated
    void stopLoading();
}
