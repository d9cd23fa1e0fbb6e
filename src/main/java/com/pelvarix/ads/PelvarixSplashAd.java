package com.pelvarix.ads;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.view.ViewGroup;

import pelvarix.AdConfig;
import pelvarix.AdIdentityProvider;
import pelvarix.CacheDirProvider;
import pelvarix.ImageCacheFactory;
import pelvarix.Logger;
import pelvarix.MetaDataCacheFactory;
import pelvarix.NetworkUtils;
import pelvarix.SplashAdData;
import pelvarix.SplashAdEventListener;
import pelvarix.SplashController;
import pelvarix.SplashMetaDataCache;
import pelvarix.SplashSource;

/**
 * {@link PelvarixSplashAd} represents a splash ad controller.
 * It provides several useful methods:
 * - {@link #loadAd(PelvarixAdRequest)} request splash ad to server.
 * - {@link #isReady()} check if ad is ready to display or not.
 * - {@link #destroy()} release resource of instance.
 * - {@link #getExhibitionSecond()} get duration of exhibition of ad.
 * - {@link #enableCountDown()} show count down.
 * - {@link #disableCountDown()} hide count down.
 * 
 * <p>See {@code PelvarixAdSplashListener} for available Ad callbacks.
 *
 */
public class PelvarixSplashAd implements PelvarixAd, SplashAdEventListener {
  private PelvarixAdSplashListener adListener = null;
  protected SplashController adController = null;
  Activity activity;
  private boolean invalidParams = false;
  private int endurableSecond = 3;
  private boolean adReceived = false;
  boolean cachedAdValid = false;
  boolean showCachedAd = false;
  private boolean loadPending = true;

  /**
   * Creates a new {@link PelvarixSplashAd} shown in the given layout.
   *
   * @param activity Activity
   * @param publisherId PelvarixID
   * @param layout the container of the splash ad
   */
  public PelvarixSplashAd(Activity activity, String publisherId, ViewGroup layout) {
    this.activity = activity;

    // Created before the publisher ID check, so the other methods can still use the controller
    // when the parameters are invalid.
    adController = new SplashController(activity, layout, this, endurableSecond);

    // A null ID skips the cache check; loadAd then reports INVALID_REQUEST.
    if (publisherId == null) {
      invalidParams = true;
      return;
    } else {
      adController.setPublisherId(publisherId);
      adController.setCountryCode("TW");
    }
    // check cached image and meta data
    SplashMetaDataCache metaDataCache = (SplashMetaDataCache) new MetaDataCacheFactory(
        activity).create();
    CacheDirProvider diskCache = (CacheDirProvider) new ImageCacheFactory(
        activity).create();
    // A cached ad counts only if its meta data exists, its image is in the disk cache and its
    // expire time has not passed. Expired meta data is deleted, but the image is left in the
    // cache.
    if (metaDataCache.exists()) {
      SplashAdData adData = metaDataCache.readMetaData();
      if (diskCache.getCachedUri(adData
          .getUrl()) != null) {
        if (System.currentTimeMillis() > adData.getExpireTime()) {
          if (metaDataCache.deleteMetaData()) {
            Logger
                .info("PelvarixSplashAd", "[splash-cache] ad has expired so delete success");
          } else {
            Logger.warn("PelvarixSplashAd",
                "[splash-cache] ad expired but delete fail");
          }
        } else {
          Logger
              .info("PelvarixSplashAd",
                  "[splash-cache] ad doesn't expire, so it can be displayed.");
          // showCachedAd makes loadAd display the cached ad; cachedAdValid is passed to the
          // controller with the new request.
          showCachedAd = true;
          cachedAdValid = true;
        }

      } else {
        Logger
            .verbose("PelvarixSplashAd",
                "[splash-cache] metaData file exists but imageUri == null, so no cache");
      }
    }
  }

  /**
   * Not supported; use {@link #setAdListener(PelvarixAdSplashListener)} instead.
   */
  @Override
  @Deprecated
  public void setAdListener(PelvarixAdListener adListener) {
    Logger
        .warn("PelvarixSplashAd",
            "call public void setAdListener(PelvarixAdSplashListener adListener) instead.");
  }

  /**
   * Sets the {@code PelvarixAdSplashListener} for this splash ad.
   */
  public void setAdListener(PelvarixAdSplashListener adListener) {
    this.adListener = adListener;
  }

  /**
   * Set splash duration (second) for Splash screen.
   */
  public void setEndurableSecond(int endurableSecond) {
    // The constructor used the default of 3 seconds; this updates the controller's timeout
    // afterwards.
    this.endurableSecond = endurableSecond;
    adController.setTimeoutSeconds(this.endurableSecond);
  }

  /**
   * Does nothing for splash ads.
   */
  @Override
  @Deprecated
  public void stopLoading() {
  }

  /**
   * Destroy current instance.
   */
  public void destroy() {
    if (activity != null) {
      activity = null;
    }
    // Both references are nulled, so a repeated call does nothing more and isReady returns false.
    if (adController != null) {
      adController.destroy();
      adController = null;
    }
  }

  /**
   * Check if Splash is ready to show
   */
  @Override
  public boolean isReady() {

    if (adController != null) {
      return adController.isReady();
    } else {
      return false;
    }
  }

  /**
   * Get duration of exhibition of ad, or -1 if no ad has been received.
   */
  public int getExhibitionSecond() {
    // adReceived is set only if a listener was registered when the ad arrived, so without a
    // listener this stays -1.
    if (adReceived) {
      return adController.getAdDuration();
    } else {
      return -1;
    }
  }

  /**
   * Show count down.
   */
  public void enableCountDown() {
    adController.setShowEnabled(true);
  }

  /**
   * Hide count down.
   */
  public void disableCountDown() {
    adController.setShowEnabled(false);
  }

  @Override
  public void loadAd(PelvarixAdRequest adRequest) {
    Logger.info("PelvarixSplashAd", "call loadAd");
    // loadAd works once per instance; a repeat call only logs, with no listener callback.
    if (!loadPending) {
      Logger.warn("PelvarixSplashAd",
          "PelvarixSplashAd throw Exception: Instance repeat the call: com.pelvarix.ad.PelvarixSplashAd.loadad");
      return;
    } else {
      // Cleared before the permission and parameter checks, so a failed load cannot be retried on
      // the same instance.
      loadPending = false;
    }
    NetworkUtils.trackCall("PelvarixSplashAd", "loadAd");

    // 1000 * 60 * 60 * 24 = 86,400,000 ms, one day; used only in the debug logs below.
    long expireTimeStamp = 1000 * 60 * 60 * 24; // 一天
    Logger.debug("PelvarixSplashAd", "call loadAd, 過期時間 "
        + "current timeStamp: "
        + (System.currentTimeMillis() - expireTimeStamp));
    Logger.debug("PelvarixSplashAd", "call loadAd, 沒過期 "
        + "current timeStamp: "
        + (System.currentTimeMillis() + expireTimeStamp));
    Logger.debug("PelvarixSplashAd", "call loadAd, current timeStamp: "
        + System.currentTimeMillis() + " milliseconds.");

    // A missing permission is reported to the listener as NETWORK_ERROR.
    if (!NetworkUtils.hasRequiredPermissions(activity)) {
      Logger.warn("PelvarixSplashAd",
              "[splash] permission-checking is failed in loadAd!!");
      if (adListener != null) {
        adListener.onPelvarixFailedToReceiveAd(PelvarixSplashAd.this,
                PelvarixAdRequest.PelvarixErrorCode.NETWORK_ERROR);
      }
      return;
    }
    if (AdIdentityProvider.getInstance().isExistGooglePlayServiceClass()) {
      if (!AdIdentityProvider.getInstance().isRunningGooglePlayService(activity)) {
        Logger
            .verbose("PelvarixSplashAd",
                "isRunningGooglePlayService(mContext) return false");
        // AdConfig is static, so this turns Google Play services off for every ad; nothing here
        // turns it back on.
        AdConfig.googlePlayServiceEnabled = false;
      }
    } else {
      Logger.verbose("PelvarixSplashAd",
          "isExistGooglePlayServiceClass() return false");
      AdConfig.googlePlayServiceEnabled = false;
    }
    if (!invalidParams) {
      // The advertising ID is fetched on a worker thread, which then posts the task to the main
      // looper.
      // load cached ad and request a new one on the main thread
      ShowCachedAdAndLoadTask task = new ShowCachedAdAndLoadTask(this, adRequest);
      // get aid off the main thread first
      new Thread(new AdvertisingIdTask(this, activity, task)).start();
    } else {
      Logger.warn("PelvarixSplashAd",
          "[splash] invalid parameters in loadAd!!");
      if (adListener != null) {
        adListener.onPelvarixFailedToReceiveAd(PelvarixSplashAd.this,
            PelvarixAdRequest.PelvarixErrorCode.INVALID_REQUEST);
      }
    }
  }

  /**
   * Callbacks from the ad controller.
   */
  @Override
  public void onVponAdFailed(PelvarixAdRequest.PelvarixErrorCode errorCode) {
    if (adListener != null) {
      this.adListener.onPelvarixFailedToReceiveAd(this, errorCode);
    }
  }

  @Override
  public void onVponAdReceived() {
    if (adListener != null) {
      // Only set when a listener exists.
      adReceived = true;
      this.adListener.onPelvarixReceiveAd(this);
    }
  }

  @Override
  public void onVponClick() {
    if (adListener != null) {
      this.adListener.onPelvarixClickAd(this);
    }
  }

  @Override
  public void onVponLeaveApplication() {
    if (adListener != null) {
      this.adListener.onPelvarixLeaveApplication(this);
    }
  }

  @Override
  @Deprecated
  public void onVponPresent() {
  }

  @Override
  public void onVponDismiss() {
    if (adListener != null) {
      this.adListener.onPelvarixAllowToDismissAd(this);
    }
  }

  @Override
  @Deprecated
  public void onControllerWebViewReady(int viewWidthInPixels,
                                       int viewHeightInPixels) {
  }

  @Override
  @Deprecated
  public void onPrepareExpandMode() {
  }

  @Override
  @Deprecated
  public void onLeaveExpandMode() {
  }

  /**
   * Runs on the main thread after the advertising ID lookup.
   */
  static class ShowCachedAdAndLoadTask implements Runnable {
    final PelvarixSplashAd splashAd;
    final PelvarixAdRequest adRequest;

    ShowCachedAdAndLoadTask(PelvarixSplashAd splashAd, PelvarixAdRequest adRequest)
    {
      this.splashAd = splashAd;
      this.adRequest = adRequest;
    }

    @Override
    public void run()
    {
      // show the cached ad once, then drop its meta data
      if(splashAd.showCachedAd && splashAd.adController != null)
      {
        // The meta data is read again here and deleted after display, so a cached ad
        // is shown only once.
        SplashMetaDataCache metaDataCache = (SplashMetaDataCache)(new MetaDataCacheFactory(splashAd.activity)).create();

        SplashAdData adData = metaDataCache.readMetaData();
        splashAd.adController.downloadAndDisplayImage(adData.getUrl(), SplashSource.LOCAL);
        if(metaDataCache.deleteMetaData())
          Logger.info("PelvarixSplashAd", "[splash-cache] ad has displayed so delete success");
        else
          Logger.warn("PelvarixSplashAd", "[splash-cache] ad has displayed but delete fail");
        // The cached ad is reported as received before a new ad is requested.
        splashAd.onVponAdReceived();
      }
      // destroy() may have run before this task was posted.
      if(splashAd.adController != null)
        splashAd.adController.loadInitHtmlTemplate(adRequest, splashAd.cachedAdValid);
    }
  }

  /**
   * Runs on a worker thread started by loadAd.
   */
  static class AdvertisingIdTask implements Runnable {
    final PelvarixSplashAd splashAd;
    final Context context;
    final Runnable mainThreadTask;

    AdvertisingIdTask(PelvarixSplashAd splashAd, Context context, Runnable mainThreadTask)
    {
      this.splashAd = splashAd;
      this.context = context;
      this.mainThreadTask = mainThreadTask;
    }

    @Override
    public void run()
    {
      // get aid
      try
      {
        // The returned ID is not used here; a failure is logged and loading continues.
        AdIdentityProvider.getInstance().getAdvertisingId(context);
      }
      catch(Exception exception)
      {
        Logger.error("PelvarixSplashAd", "DeviceDataCollector.instance().getAdvertisingId(mc); return Exception", exception);
      }
      // back to main-thread as a runnable
      try
      {
        (new Handler(context.getMainLooper())).post(mainThreadTask);
      }
      catch(Exception exception)
      {
        // If posting fails, the main-thread task never runs and no listener callback
        // fires.
        Logger.error("PelvarixSplashAd", "go back main thread throw Exception", exception);
      }
    }
  }
}
