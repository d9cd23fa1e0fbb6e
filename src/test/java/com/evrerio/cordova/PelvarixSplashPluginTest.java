/*
 * Checks that PelvarixSplashPlugin's ad_req action, called off the main thread as the page's
 * script would call it, requests the given URL and reports the outcome through
 * AdWebView.onAdResult on the main thread. The subclassed web view records the status, ad data and
 * calling thread; each test starts StandInAdServer and tearDown stops it.
 */
package com.evrerio.cordova;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;

import adserver.StandInAdServer;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import pelvarix.AdWebView;
import pelvarix.ControllerHost;
import pelvarix.PelvarixControllerInterface;
import pelvarix.SplashAdData;

@RunWith(RobolectricTestRunner.class)
public class PelvarixSplashPluginTest {
    private final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
    private String status;
    private SplashAdData data;
    private Thread resultThread;

    /**
     * Supplies only the activity; the URL setters ignore their input.
     */
    class Host implements ControllerHost, PelvarixControllerInterface {
        public Activity getActivity() { return activity; }
        public void setLocationUrl(String url) { }
        public void setImpressionUrl(String url) { }
        public void setClickUrl(String url) { }
    }

    @After
    public void tearDown() {
        StandInAdServer.stop();
    }

    private void request(String query) throws InterruptedException {
        AdWebView webView = new AdWebView("init", activity, null, null) {
            @Override
            public void onAdResult(String result, SplashAdData adData) {
                status = result;
                data = adData;
                resultThread = Thread.currentThread();
            }
        };
        final PelvarixSplashPlugin plugin = new PelvarixSplashPlugin(activity, webView, new Host());
        // the page's JavaScript calls the bridge on a background thread
        Thread bridge = new Thread(() -> plugin.execute("ad_req", "{\"u\":\"https://api.adnetwork.example/api/webviewAdReq?" + query + "\"}"));
        bridge.start();
        // Joining first and then draining the main looper runs whatever the plugin posted, so
        // onAdResult has run before the assertions.
        bridge.join();
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void aRedirectIsReadAndSucceedsOnTheUiThread() throws Exception {
        StandInAdServer.start();
        // The query flags select the server's answer; nocache=1 comes back as a non-cacheable
        // result.
        request("bid=1&nocache=1");
        assertEquals("Success", status);
        assertFalse(data.isCacheable());
        assertTrue(data.isClosable());
        // The result was posted to the main thread rather than delivered on the bridge thread.
        assertEquals(Looper.getMainLooper().getThread(), resultThread);
    }

    /** A status other than 30x. */
    @Test
    public void aStatusOtherThanARedirectFails() throws Exception {
        StandInAdServer.start();
        request("bid=1&nofill=1");
        assertEquals("Fail", status);
        // A failure carries no ad data.
        assertNull(data);
    }
}
