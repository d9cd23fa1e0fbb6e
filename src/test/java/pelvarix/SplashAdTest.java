/*
 * Robolectric tests run a splash ad against StandInAdServer and check three things: the events
 * list, the views placed in the container, and the paths recorded by StandInAdServer.requests().
 * setUp starts the server and makes a FrameLayout the Activity's content. Each test builds a
 * Splash, whose listener callbacks append to the shared events list. load() handles startup: it
 * calls loadAd, waits for the controller's initWebView, then sends the ad request through the
 * "VponSdk" JavaScript interface. tearDown stops the server, which also clears the recorded paths
 * before the next test.
 */
package pelvarix;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import adserver.StandInAdServer;

import com.evrerio.cordova.PelvarixSplashPlugin;
import com.pelvarix.ads.PelvarixAd;
import com.pelvarix.ads.PelvarixAdRequest;
import com.pelvarix.ads.PelvarixAdSplashListener;
import com.pelvarix.ads.PelvarixSplashAd;

import java.io.File;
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

@RunWith(RobolectricTestRunner.class)
public class SplashAdTest {
    /**
     * Its path and query reach StandInAdServer's splash branch because they contain none of
     * nofill, format=na or nocache. So the redirect there carries ca=1, cd=3 and a clk_u ending in
     * /landing.
     */
    private static final String AD_REQ = "{\"u\":\"https://api.adnetwork.example/api/webviewAdReq?bid=pub-1\"}";
    private Activity activity;
    private FrameLayout container;
    /**
     * Synchronized because the test reads it while work started on other threads, such as the
     * bridge thread in load, may append to it.
     */
    private final List<String> events = Collections.synchronizedList(new ArrayList<String>());

    /** The app's part: a splash ad in a container, its callbacks recorded. */
    class Splash extends PelvarixSplashAd implements PelvarixAdSplashListener {
        Splash(String publisherId) {
            super(activity, publisherId, container);
            setAdListener(this);
        }

        SplashController controller() {
            return adController;
        }

        public void onPelvarixReceiveAd(PelvarixAd ad) { events.add("received"); }
        /**
         * The error code is appended by name, giving entries such as "failed EXCEED_ENDURANCE"
         * that the timeout test compares.
         */
        public void onPelvarixFailedToReceiveAd(PelvarixAd ad, PelvarixAdRequest.PelvarixErrorCode code) { events.add("failed " + code); }
        public void onPelvarixClickAd(PelvarixAd ad) { events.add("click"); }
        public void onPelvarixLeaveApplication(PelvarixAd ad) { events.add("leave"); }
        public void onPelvarixAllowToDismissAd(PelvarixAd ad) { events.add("dismiss"); destroy(); }   // as the README's app
    }

    @Before
    public void setUp() throws Exception {
        StandInAdServer.start();
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        // granted at install on a device when the manifest declares them
        shadowOf(activity.getApplication()).grantPermissions(Manifest.permission.INTERNET,
                Manifest.permission.ACCESS_NETWORK_STATE);
        container = new FrameLayout(activity);
        activity.setContentView(container);
    }

    @After
    public void tearDown() {
        StandInAdServer.stop();
    }

    /**
     * Polls at most 400 times. Each round runs main-looper tasks due within 5 ms of looper time,
     * then sleeps 10 ms so background threads progress. That gives at most 2 s of looper time and
     * about 4 s of sleep. The condition is checked once more after the loop, with the events list
     * as the failure message.
     */
    private void waitFor(Callable<Boolean> condition) throws Exception {
        for (int i = 0; i < 400 && !condition.call(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(5));
            Thread.sleep(10);
        }
        assertTrue(events.toString(), condition.call());
    }

    /** loadAd, then the init page's part: the ad request through the registered JS bridge. */
    private Splash load(final String adReq) throws Exception {
        final Splash splash = new Splash("pub-1");
        splash.loadAd(new PelvarixAdRequest());
        // getJavascriptInterface only works once initWebView exists, so this wait has to come
        // first.
        waitFor(() -> splash.controller().initWebView != null);
        final PelvarixSplashPlugin plugin = (PelvarixSplashPlugin) shadowOf(splash.controller().initWebView)
                .getJavascriptInterface("VponSdk");
        // On a device, JavaScript interface methods are called on a background thread rather than
        // the main thread, so both calls run here on a separate thread in this order; join makes
        // load return only after both have returned.
        Thread bridge = new Thread(() -> {
            plugin.execute("load_sdk_constants", "{\"viewable_rate\":0.5}");
            plugin.execute("ad_req", adReq);
        });
        bridge.start();
        bridge.join();
        return splash;
    }

    private ImageView shownImage() {
        // Assumes the splash put one ViewGroup into the container with the ImageView as its first
        // child. An empty container gives a NullPointerException, and any other layout a
        // ClassCastException.
        return (ImageView) ((ViewGroup) container.getChildAt(0)).getChildAt(0);
    }

    @Test
    public void loadAdShowsImageCountsDownAndSendsImpression() throws Exception {
        Splash splash = load(AD_REQ);
        waitFor(() -> events.contains("received"));
        assertTrue(splash.isReady());
        assertEquals(3, splash.getExhibitionSecond());
        assertNotNull(shownImage().getDrawable());
        // nextSplashShowsCachedAdOnce expects this same path to be removed once the cached ad has
        // been shown.
        assertTrue(new File(activity.getFilesDir(), "pelvarix_splash_metaData_cache/PelvarixSplashAdData").exists());
        // /imp/splash comes from the redirect's Pelvarix-Imp header and /track/splash-3rd from its
        // tr0 parameter; both are polled because they can arrive after "received".
        waitFor(() -> StandInAdServer.requests().contains("/imp/splash")
                && StandInAdServer.requests().contains("/track/splash-3rd"));
        // Moves the looper clock 4 s, past the 3-second countdown, so the dismiss callback has
        // fired and is the last event.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4));
        assertEquals("dismiss", events.get(events.size() - 1));
    }

    @Test
    public void nextSplashShowsCachedAdOnce() throws Exception {
        load(AD_REQ);
        waitFor(() -> events.contains("received"));
        // Emptying both lets shownImage and the wait for "received" see only the next splash.
        container.removeAllViews();
        events.clear();

        Splash gone = new Splash("pub-1");
        gone.loadAd(new PelvarixAdRequest());
        gone.destroy();   // before the task that shows the cached ad runs: it is kept for the next
        // idle() runs only tasks already due, so these 30 rounds let queued work finish without
        // moving the looper clock.
        for (int i = 0; i < 30; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        Splash cached = new Splash("pub-1");
        cached.loadAd(new PelvarixAdRequest());
        waitFor(() -> events.contains("received"));
        assertNotNull(shownImage().getDrawable());
        // One fetch across both loads: the cached ad is shown without downloading the image again.
        assertEquals(1, Collections.frequency(StandInAdServer.requests(), "/media/splash.png"));
        assertFalse(new File(activity.getFilesDir(), "pelvarix_splash_metaData_cache/PelvarixSplashAdData").exists());
    }

    @Test
    public void timeoutAndMissingPublisherIdFail() throws Exception {
        Splash splash = new Splash("pub-1");
        // Two seconds of endurance, and no ad_req is ever sent through the bridge. Advancing the
        // clock 3 s therefore passes the limit, and the only event is the timeout failure.
        splash.setEndurableSecond(2);
        splash.loadAd(new PelvarixAdRequest());
        waitFor(() -> splash.controller().initWebView != null);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertEquals(Collections.singletonList("failed EXCEED_ENDURANCE"), events);

        events.clear();
        // Checked right after loadAd with no waiting, so a null publisher id must be reported
        // synchronously.
        new Splash(null).loadAd(new PelvarixAdRequest());
        assertEquals(Collections.singletonList("failed INVALID_REQUEST"), events);
    }

    @Test
    public void clickSendsClickTrackingAndOpensLandingPage() throws Exception {
        load(AD_REQ);
        waitFor(() -> events.contains("received"));
        shownImage().performClick();
        Intent landing = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, landing.getAction());
        assertTrue(landing.getDataString().endsWith("/landing"));
        assertTrue(events.containsAll(java.util.Arrays.asList("click", "dismiss", "leave")));
        waitFor(() -> StandInAdServer.requests().contains("/clk/splash")
                && StandInAdServer.requests().contains("/imp/splash"));
    }
}
