/*
 * Robolectric tests of PelvarixNativeAd against StandInAdServer: fields loaded from the response,
 * the cover shown by PelvarixMediaView, impression and third-party URLs held back until the
 * registered view is visible, the web-view path where the test plays the pages' script through the
 * bridge, and failure codes. setUp switches NativeAdController to its no-web-view mode and
 * tearDown switches it back, since the switch is set on the class and would otherwise carry into
 * other tests. events is a synchronized list because it is read while callbacks append to it.
 */
package com.pelvarix.ads;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evrerio.cordova.PelvarixNativePlugin;
import com.pelvarix.widget.PelvarixActivity;

import adserver.StandInAdServer;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Callable;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import pelvarix.NativeAdController;

@RunWith(RobolectricTestRunner.class)
public class PelvarixNativeAdTest {
    private String base;
    private Activity activity;
    private FrameLayout container;
    private final List<String> events = Collections.synchronizedList(new ArrayList<String>());

    @Before
    public void setUp() throws Exception {
        base = StandInAdServer.start();
        NativeAdController.enableDontUseWebView();
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        container = new FrameLayout(activity);
        activity.setContentView(container);
    }

    @After
    public void tearDown() {
        NativeAdController.disableDontUseWebView();
        StandInAdServer.stop();
    }

    private PelvarixNativeAd load(String adUnitId) {
        PelvarixNativeAd ad = new PelvarixNativeAd(activity, adUnitId);
        ad.setAdListener(new PelvarixAdListener() {
            public void onPelvarixReceiveAd(PelvarixAd ad) { events.add("received"); }
            public void onPelvarixFailedToReceiveAd(PelvarixAd ad, PelvarixAdRequest.PelvarixErrorCode code) {
                events.add("failed " + code);
            }
            public void onPelvarixPresentScreen(PelvarixAd ad) { events.add("present"); }
        });
        ad.loadAd(new PelvarixAdRequest());
        return ad;
    }

    private void waitFor(Callable<Boolean> condition) throws Exception {
        for (int i = 0; i < 300 && !condition.call(); i++) {
            // idleFor advances the main looper's clock by 5 ms so delayed posts also run; it does
            // not assert on timeout, so callers check the outcome themselves.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(5));
            Thread.sleep(10);
        }
    }

    private boolean received(String path) {
        for (String request : StandInAdServer.requests()) {
            // Prefix match, since recorded paths can carry query strings.
            if (request.startsWith(path)) {
                return true;
            }
        }
        return false;
    }

    @Test
    public void loadAdDeliversTheFieldsAndTheMediaViewShowsTheCover() throws Exception {
        PelvarixNativeAd ad = load("native-unit");
        waitFor(() -> !events.isEmpty());

        assertEquals("[received]", events.toString());
        assertTrue(ad.isReady());
        // The first recorded request is the ad request itself.
        String request = StandInAdServer.requests().get(0);
        assertTrue(request, request.startsWith("/api/webviewAdReq?") && request.contains("bid=native-unit")
                && request.contains("format=na"));
        assertEquals("Stand-in title", ad.getAdTitle());
        assertEquals("Stand-in body", ad.getAdBody());
        assertEquals("Open", ad.getAdCallToAction());
        assertEquals("42 likes", ad.getAdSocialContext());
        assertEquals(base + "/media/icon.png", ad.getAdIcon().getUrl());
        assertEquals(base + "/media/cover.png", ad.getAdCoverImage().getUrl());
        assertEquals(64, ad.getAdCoverImage().getWidth());
        assertEquals(4.0, ad.getAdStarRating().getValue(), 0);
        assertEquals(5.0, ad.getAdStarRating().getScale(), 0);

        PelvarixMediaView mediaView = new PelvarixMediaView(activity);
        container.addView(mediaView);
        // Setting the ad makes the media view add an ImageView as child 0 and fetch the cover into
        // it.
        mediaView.setNativedAd(ad);
        final ImageView cover = (ImageView) mediaView.getChildAt(0);
        // The image is loaded asynchronously, so the test polls for a drawable.
        waitFor(() -> cover.getDrawable() != null);
        assertNotNull(cover.getDrawable());
        assertTrue(received("/media/cover.png"));
    }

    @Test
    public void impressionAndThirdPartyUrlsAreSentOnceTheRegisteredViewIsVisible() throws Exception {
        PelvarixNativeAd ad = load("native-unit");
        LinearLayout adView = new LinearLayout(activity);
        TextView title = new TextView(activity);
        title.setText("ad");
        adView.addView(title);
        container.addView(adView, new FrameLayout.LayoutParams(200, 100));
        View below = new View(activity);   // drawn over the ad's bottom 10 px only
        below.setBackgroundColor(Color.GRAY);
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(-1, -1);
        params.topMargin = 90;
        container.addView(below, params);
        // Hidden container: the registered view is not visible yet.
        container.setVisibility(View.INVISIBLE);
        waitFor(() -> ad.isReady());

        ad.registerViewForInteraction(adView, null);
        // A condition that never holds runs the full 300 rounds, giving any premature impression
        // time to arrive.
        waitFor(() -> false);
        assertFalse(received("/imp/native"));

        // Once visible, with only the bottom 10 px covered, both the impression and the
        // third-party tracking URL are sent.
        container.setVisibility(View.VISIBLE);
        waitFor(() -> received("/imp/native") && received("/track/native-3rd"));
        // The impression path ends with use_media_view=0, matched exactly here rather than by
        // prefix.
        assertTrue(StandInAdServer.requests().contains("/imp/native&use_media_view=0"));
        assertTrue(received("/track/native-3rd"));
        // Registering also puts click listeners on the view's children.
        assertTrue(title.hasOnClickListeners());
    }

    /** The web view's registered bridge, through which the test plays its page's part. */
    private PelvarixNativePlugin bridge(PelvarixNativeAd ad, String webView) throws Exception {
        // Reads the private controller and then its named WebView field by reflection; a null
        // field means that web view does not exist at the moment.
        Field controller = PelvarixNativeAd.class.getDeclaredField("controller");
        Field view = NativeAdController.class.getDeclaredField(webView);
        controller.setAccessible(true);
        view.setAccessible(true);
        WebView web = (WebView) view.get(controller.get(ad));
        // The bridge is the JavaScript interface registered on the web view under the name looked
        // up here.
        return web == null ? null : (PelvarixNativePlugin) shadowOf(web).getJavascriptInterface("VponSdk");
    }

    private void call(PelvarixNativePlugin bridge, String action, String args) throws Exception {
        // Runs the action on its own thread and joins, like a page script calling the bridge.
        Thread page = new Thread(() -> bridge.execute(action, args));
        page.start();
        page.join();
    }

    @Test
    public void onTheDefaultPathTheBannerPageDeliversTheFieldsAndTheClickPageOpensTheLanding() throws Exception {
        // Restores the web-view path that setUp turned off; tearDown's call leaves it the same.
        NativeAdController.disableDontUseWebView();
        shadowOf(activity.getApplication()).grantPermissions(Manifest.permission.INTERNET,
                Manifest.permission.ACCESS_NETWORK_STATE);
        PelvarixNativeAd ad = load("native-unit");
        // Waits until the hidden web view exists and has its bridge registered.
        waitFor(() -> bridge(ad, "hiddenWebView") != null);
        // The test plays the banner page, handing the fields over as a JSON array.
        call(bridge(ad, "hiddenWebView"), "setNativeAdData", "[{\"title\":\"Page title\",\"actionName\":\"Go\","
                + "\"coverImageUrl\":\"" + base + "/media/cover.png\",\"jsClickFuncStr\":\"vpsdk.click();\"}]");
        waitFor(() -> !events.isEmpty());
        assertEquals("[received]", events.toString());
        assertEquals("Page title", ad.getAdTitle());
        assertEquals("Go", ad.getAdCallToAction());
        assertEquals(base + "/media/cover.png", ad.getAdCoverImage().getUrl());

        LinearLayout adView = new LinearLayout(activity);
        TextView title = new TextView(activity);
        adView.addView(title);
        container.addView(adView);
        ad.registerViewForInteraction(adView, null);
        // Clicking a registered child opens the click web view, whose bridge the test then drives.
        title.performClick();
        PelvarixNativePlugin clickPage = bridge(ad, "clickWebView");
        call(clickPage, "doOpenWebAppForSDKPlugIn", "[{\"url\":\"" + base + "/landing\"}]");
        // Closing the click page reports present and clears the clickWebView field.
        call(clickPage, "close_native_click_webView", "[{}]");
        waitFor(() -> events.contains("present"));
        assertNull(bridge(ad, "clickWebView"));

        // Opening the landing started PelvarixActivity; building it from that intent shows its web
        // view loaded the landing URL.
        Intent landing = shadowOf(activity).getNextStartedActivity();
        PelvarixActivity browser = Robolectric.buildActivity(PelvarixActivity.class, landing).setup().get();
        WebView page = (WebView) ((ViewGroup) browser.findViewById(android.R.id.content)).getChildAt(0);
        assertEquals(base + "/landing", shadowOf(page).getLastLoadedUrl());
        // Click tracking is polled for, as it is sent asynchronously.
        waitFor(() -> received("/clk/native"));
        assertTrue(received("/clk/native"));
    }

    @Test
    public void aResponseWithoutTitleOrNoNetworkFailsWithItsCode() throws Exception {
        // The ad unit id selects a response lacking a title.
        PelvarixNativeAd ad = load("native-notitle");
        waitFor(() -> !events.isEmpty());
        assertEquals("[failed INTERNAL_ERROR]", events.toString());
        assertFalse(ad.isReady());

        events.clear();
        ConnectivityManager cm = (ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(cm).setActiveNetworkInfo(null);
        int sent = StandInAdServer.requests().size();
        load("native-unit");
        // No polling here: with no network the failure is reported during loadAd, before any
        // request, so the count is unchanged.
        assertEquals("[failed NETWORK_ERROR]", events.toString());
        assertEquals(sent, StandInAdServer.requests().size());
    }
}
