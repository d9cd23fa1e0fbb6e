package com.pelvarix.ads;

/**
 * The view only stores this listener; none of these callbacks are made from PelvarixMediaView itself.
 */
interface PelvarixMediaView$PelvarixMediaViewListener {

  void onPelvarixPlay(PelvarixMediaView pelvarixMediaView);

  void onPelvarixVolumeChange(PelvarixMediaView pelvarixMediaView, float volumePercent);

  void onPelvarixPause(PelvarixMediaView pelvarixMediaView);

  void onPelvarixComplete(PelvarixMediaView pelvarixMediaView);

  void onPelvarixEnterFullscreen(PelvarixMediaView pelvarixMediaView);

  void onPelvarixExitFullscreen(PelvarixMediaView pelvarixMediaView);

  void onPelvarixFullscreenBackground(PelvarixMediaView pelvarixMediaView);

  void onPelvarixFullscreenForeground(PelvarixMediaView pelvarixMediaView);
}
