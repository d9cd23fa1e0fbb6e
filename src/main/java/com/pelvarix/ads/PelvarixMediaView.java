/*
 * Displays a native ad's cover image inside a relative layout, taking it from a disk cache or
 * downloading it first. Construction installs a hidden ImageView. When the media category is the
 * image value, setNativedAd reveals that view and either decodes the cached file at once or starts
 * a download task that calls back into onDownloadSuccess, which repeats the cache lookup for the
 * stored cover URL. The cache is created on the first such bind and reused for later ones.
 */
package com.pelvarix.ads;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.util.AttributeSet;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import pelvarix.CacheDirProvider;
import pelvarix.ImageDownloadListener;
import pelvarix.ImageDownloadTaskFactory;
import pelvarix.Logger;
import pelvarix.SplashSource;

/**
 * The {@code PelvarixMediaView} class is a load ad image [video] view.
 * An instance of this subclass would be simillar to {@code ImageView} or{@code  
 * VideoView}.
 *
 */

public class PelvarixMediaView extends RelativeLayout implements
    ImageDownloadListener {
  private PelvarixMediaViewListener listener;
  private ImageView imageView;
  private String coverImageUrl = null;
  /**
   * Alpha 51 of 255 makes this grey backdrop 20 percent opaque, so it shows behind an image that
   * is missing or still loading.
   */
  private static final int backgroundColor = Color.argb(51, 145, 150, 165);

  /**
   * Starts as the image category (0); only that value makes setNativedAd show and load the image.
   */
  private int mediaCategory = mediaType.IMAGE_VIEW.getValue();
  private CacheDirProvider diskCache;
  /**
   * Set on the first bind and never cleared, so the renderer cannot be swapped after any ad has
   * been bound.
   */
  private boolean adBound = false;

  /**
   * PelvarixMediaView view constructor.
   */
  public PelvarixMediaView(Context context, AttributeSet attrs) {
    super(context, attrs);
    // The renderer is added hidden and becomes visible only when an image ad is bound.
    setImageRenderer(new ImageView(context, attrs));
    setBackgroundColor(backgroundColor);
    this.setTag("PelvarixMediaView");
  }

  public PelvarixMediaView(Context context) {
    super(context);
    setImageRenderer(new ImageView(context));
    setBackgroundColor(backgroundColor);
    this.setTag("PelvarixMediaView");
  }

  public void setListener(PelvarixMediaViewListener listener) {
    this.listener = listener;
  }

  public void destroy() {
  }

  private void setImageRenderer(ImageView imageRenderer) {
    // Swapping the renderer after binding would leave the loaded bitmap in a view that is no
    // longer shown, so it is rejected.
    if (adBound) {
      throw new IllegalStateException(
          "Image renderer must be set before nativeAd.");
    }
    // Removes the previous renderer so only one ImageView child exists.
    if (this.imageView != null) {
      removeView(this.imageView);
    }
    imageRenderer.setVisibility(GONE);
    LayoutParams rlp = new RelativeLayout.LayoutParams(
        RelativeLayout.LayoutParams.MATCH_PARENT,
        RelativeLayout.LayoutParams.MATCH_PARENT);
    rlp.addRule(RelativeLayout.CENTER_IN_PARENT);
    addView(imageRenderer, rlp);
    this.imageView = imageRenderer;
  }

  public void setNativedAd(PelvarixNativeAd nativeAd) {
    adBound = true;
    nativeAd.setMediaView(this);
    // Stored so the asynchronous download callback knows which URL to look up; a later bind
    // overwrites it.
    coverImageUrl = nativeAd.getAdCoverImage().getUrl();
    // With a category such as VIDEO_VIEW (1) from the server, the ad is still bound and its URL
    // stored, but no image is shown or fetched.
    if (mediaCategory == mediaType.IMAGE_VIEW.getValue()) {
      bringChildToFront(imageView);
      imageView.setVisibility(VISIBLE);
      if (diskCache == null && imageView.getContext() != null) {
        // If the cache cannot be created, the method returns with the image view visible but
        // empty.
        try {
          diskCache = new CacheDirProvider(
              imageView.getContext(), "pelvarix_native_image_cache", 30000000);
        } catch (Exception e) {
          Logger.warn("PelvarixMediaView",
              "Unable to create PelvarixDiskLruCache.");
          return;
        }
      }
      Uri imageUri = diskCache.getCachedUri(nativeAd.getAdCoverImage().getUrl());
      if (imageUri != null) {
        Logger.debug("PelvarixMediaView", "imageUri != null, image is from cache.");
        // The cached Uri's string form is used directly as a file path for decoding.
        Bitmap scaledImage = BitmapFactory.decodeFile(imageUri.toString());
        imageView.setImageBitmap(scaledImage);
      } else {
        Logger.info("PelvarixMediaView",
            "imageUri == null, image is being in process of cache.");
        // download the cover image into the cache; onDownloadSuccess() shows it
        ImageDownloadTaskFactory.createTask(
            this.getContext(), this, diskCache)
            .execute(nativeAd.getAdCoverImage().getUrl());
      }
    }
  }

  /**
   * Must be called before setNativedAd to take effect, because the category is read only at bind
   * time.
   */
  void setMediaCategoryFromServer(int mediaCategoryFromServer) {
    this.mediaCategory = mediaCategoryFromServer;
  }

  @Override
  public void onDownloadSuccess(String url, SplashSource splashSource) {
  }

  @Override
  public void onDownloadSuccess() {
    Logger.info("PelvarixMediaView",
        "call onDownloadSuccess() for native ad mediaView cache callback");
    // Reads coverImageUrl when the callback runs, so it reflects the most recent bind.
    Uri imageUri = diskCache.getCachedUri(coverImageUrl);
    if (imageUri != null) {
      Logger.info("PelvarixMediaView",
          "imageUri != null, image is from cache at onDownloadSuccess() function.");
      Bitmap scaledImage = BitmapFactory.decodeFile(imageUri
          .toString());

      imageView.setImageBitmap(scaledImage);
    } else {
      Logger.warn("PelvarixMediaView",
          "something error at onDownloadSuccess()" +
          ", Message: imageUri == null");
    }
  }

  @Override
  public void onDownloadFailed() {
    Logger
        .info("PelvarixMediaView",
            "call onDownloadFailed() for native ad mediaView can't get image cache");
  }

  /**
   * The view only stores this listener; none of these callbacks are made from PelvarixMediaView itself.
   */
  public interface PelvarixMediaViewListener {

    void onPelvarixPlay(PelvarixMediaView pelvarixMediaView);

    void onPelvarixVolumeChange(PelvarixMediaView pelvarixMediaView, float volumePercent);

    void onPelvarixPause(PelvarixMediaView pelvarixMediaView);

    void onPelvarixComplete(PelvarixMediaView pelvarixMediaView);

    void onPelvarixEnterFullscreen(PelvarixMediaView pelvarixMediaView);

    void onPelvarixExitFullscreen(PelvarixMediaView pelvarixMediaView);

    void onPelvarixFullscreenBackground(PelvarixMediaView pelvarixMediaView);

    void onPelvarixFullscreenForeground(PelvarixMediaView pelvarixMediaView);
  }

  public enum mediaType {
    IMAGE_VIEW(0), VIDEO_VIEW(1);

    private int value;

    private mediaType(int value) {
      this.value = value;
    }

    public int getValue() {
      return value;
    }
  }
}
