package com.pelvarix.ads;

/**
 * Ad callbacks for the app.
 */
public interface PelvarixAdListener {

    /**
     * Called when an ad is received.
     */
    void onPelvarixReceiveAd(PelvarixAd ad);

    /**
     * Called when an ad could not be received.
     */
    void onPelvarixFailedToReceiveAd(PelvarixAd ad, PelvarixAdRequest.PelvarixErrorCode errorCode);

    /**
     * Called when the ad presents a full screen or opens its landing page.
     */
    void onPelvarixPresentScreen(PelvarixAd ad);
}
