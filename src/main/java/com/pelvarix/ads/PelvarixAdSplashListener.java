package com.pelvarix.ads;

/**
 * PelvarixAdSplashListener is the interface for Splash Ad.
 *
 */
public interface PelvarixAdSplashListener {

  /**
   * Called when a splash ad is received.
   */
  void onPelvarixReceiveAd(PelvarixAd splashAd);

  /**
   * Called when a splash ad could not be received.
   */
  void onPelvarixFailedToReceiveAd(final PelvarixAd splashAd,
                                PelvarixAdRequest.PelvarixErrorCode errorCode);

  /**
   * Register listener for Splash ad click.
   */
  void onPelvarixClickAd(PelvarixAd splashAd);

  /**
   * Called when the ad makes the user leave the application.
   */
  void onPelvarixLeaveApplication(PelvarixAd splashAd);

  /**
   * Register listener for allowing to remove a Splash ad.
   */
  void onPelvarixAllowToDismissAd(PelvarixAd splashAd);
}
