/*
 * Pairs one random uuid with a NativeAdController created in the constructor, and every controller
 * call is keyed by that uuid. loadAd clears ready and asks the controller for the ad template; the
 * controller then pushes each field through the onReceived callbacks and reports success, failure
 * or a presented screen through the onVpon callbacks, which are relayed to the app's listener.
 * registerViewForInteraction wires the shared click listener and hands the view to the controller,
 * and unregisterView and destroy undo that. destroy also drops the uuid's entries from the
 * controller's maps.
 */
package com.pelvarix.ads;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;

import java.util.List;
import java.util.UUID;

import pelvarix.AdEventListener;
import pelvarix.NativeAdController;
import pelvarix.NativeAdListener;

/**
 * A native ad: the SDK delivers its fields (title, body, action name, cover image, icon, rating,
 * social context) and the app lays them out. Register the ad's view with
 * {@link #registerViewForInteraction} so that the SDK sends the impression once the view is
 * visible and the click when it is tapped. Show the cover with {@link PelvarixMediaView}.
 */
public class PelvarixNativeAd implements PelvarixAd, AdEventListener, NativeAdListener {

    /**
     * An image of the ad (cover or icon) with its size in pixels.
     */
    public static class Image {
        private final String url;
        private final int width;
        private final int height;

        Image(String url, int width, int height) {
            this.url = url;
            this.width = width;
            this.height = height;
        }

        public String getUrl() {
            return url;
        }

        public int getWidth() {
            return width;
        }

        public int getHeight() {
            return height;
        }
    }

    /**
     * A rating value out of a scale, e.g. 4.5 of 5.
     */
    public static class Rating {
        private final double value;
        private final double scale;

        Rating(double value, double scale) {
            this.value = value;
            this.scale = scale;
        }

        public double getValue() {
            return value;
        }

        public double getScale() {
            return scale;
        }
    }

    /**
     * Random per instance and passed to the controller at construction; it keys every later call,
     * so two instances keep separate entries.
     */
    private final String uuid = UUID.randomUUID().toString();
    private final NativeAdController controller;
    private PelvarixAdListener adListener;
    private PelvarixMediaView mediaView;
    /**
     * True only between onVponAdReceived and the next loadAd or destroy; a failed load leaves it
     * false.
     */
    private boolean ready = false;
    private String title;
    private String body;
    private String actionName;
    private String socialContext;
    private Image coverImage;
    private Image icon;
    private Rating rating;

    /**
     * One shared listener for every click view, so any registered tap reports a click for this
     * ad's uuid.
     */
    private final View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            controller.sendClickEvent(uuid);
        }
    };

    public PelvarixNativeAd(Activity activity, String adUnitId) {
        // This instance is passed twice, as the event listener and as the native data listener.
        controller = new NativeAdController(activity, this, this, uuid);
        controller.setBannerId(adUnitId);
    }

    @Override
    public void setAdListener(PelvarixAdListener adListener) {
        this.adListener = adListener;
    }

    @Override
    public void loadAd(PelvarixAdRequest adRequest) {
        // Cleared first, so isReady answers false until the new ad arrives; fields from the last
        // ad stay readable until the onReceived callbacks replace them.
        ready = false;
        controller.loadInitHtmlTemplate(uuid, adRequest);
    }

    @Override
    public boolean isReady() {
        return ready;
    }

    @Override
    @Deprecated
    public void stopLoading() {
    }

    /**
     * Tracks the view showing this ad: the impression is sent once it is visible, and a tap on
     * one of clickViews (or, when that is null or empty, anywhere in the view) sends the click.
     * A view registered before is unregistered first.
     */
    public void registerViewForInteraction(View view, List<View> clickViews) {
        unregisterView();
        // A null or empty list falls back to making the whole view tappable; the list as given,
        // even when empty, still goes to the controller.
        if (clickViews != null && !clickViews.isEmpty()) {
            for (View clickView : clickViews) {
                clickView.setOnClickListener(clickListener);
            }
        } else {
            setClickListener(view);
        }
        controller.registerInteractionView(uuid, view, clickViews);
    }

    /**
     * Sets the click listener where unregisterView clears it: on every descendant of a group, or
     * on the view itself.
     */
    private void setClickListener(View view) {
        // Recurses so that nested groups and their children all get the listener; e.g. root > row
        // > text sets it on row and text, never on root itself.
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                group.getChildAt(i).setOnClickListener(clickListener);
                setClickListener(group.getChildAt(i));
            }
        } else {
            view.setOnClickListener(clickListener);
        }
    }

    /**
     * Called by registerViewForInteraction and destroy, so a new registration always starts from
     * an unregistered state.
     */
    public void unregisterView() {
        controller.cancelTimer();
        controller.unregisterView(uuid);
    }

    public void destroy() {
        // Runs unregisterView first, so the view and timer are released before the controller's
        // web views go.
        unregisterView();
        controller.webViewHandleDestroy();
        controller.removeNotificationListenerMapByUuid(uuid);
        controller.removeNativeDataListenerMapByUuid(uuid);
        ready = false;
    }

    void setMediaView(PelvarixMediaView mediaView) {
        this.mediaView = mediaView;
    }

    public String getAdTitle() {
        return title;
    }

    public String getAdBody() {
        return body;
    }

    public String getAdCallToAction() {
        return actionName;
    }

    public String getAdSocialContext() {
        return socialContext;
    }

    public Image getAdCoverImage() {
        return coverImage;
    }

    public Image getAdIcon() {
        return icon;
    }

    public Rating getAdStarRating() {
        return rating;
    }

    @Override
    public void onReceivedTitle(String title) {
        this.title = title;
    }

    @Override
    public void onReceivedBody(String body) {
        this.body = body;
    }

    @Override
    public void onReceivedActionName(String actionName) {
        this.actionName = actionName;
    }

    @Override
    public void onReceivedCoverImageUrl(String url, int width, int height) {
        // Each callback replaces the previous Image or Rating object instead of updating it, so
        // references the app already holds keep the old values.
        coverImage = new Image(url, width, height);
    }

    @Override
    public void onReceivedIconUrl(String url, int width, int height) {
        icon = new Image(url, width, height);
    }

    @Override
    public void onReceivedRating(double value, double scale) {
        rating = new Rating(value, scale);
    }

    @Override
    public void onReceivedSocialContext(String socialContext) {
        this.socialContext = socialContext;
    }

    @Override
    public void onVponAdReceived() {
        // Set before notifying, so a listener that calls isReady inside onPelvarixReceiveAd sees
        // true.
        ready = true;
        if (adListener != null) {
            adListener.onPelvarixReceiveAd(this);
        }
    }

    @Override
    public void onVponAdFailed(PelvarixAdRequest.PelvarixErrorCode errorCode) {
        if (adListener != null) {
            adListener.onPelvarixFailedToReceiveAd(this, errorCode);
        }
    }

    @Override
    public void onVponPresent() {
        if (adListener != null) {
            adListener.onPelvarixPresentScreen(this);
        }
    }

    /**
     * Left empty: dismiss, leave-application, web-view-ready and expand-mode events are not
     * relayed to the app.
     */
    @Override
    public void onVponDismiss() {
    }

    @Override
    public void onVponLeaveApplication() {
    }

    @Override
    public void onControllerWebViewReady(int width, int height) {
    }

    @Override
    public void onPrepareExpandMode() {
    }

    @Override
    public void onLeaveExpandMode() {
    }
}
