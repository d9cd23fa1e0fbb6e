package com.evrerio.cordova;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;

import adserver.StandInAdServer;

import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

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
    private final Map<String, String> urls = new HashMap<String, String>();
    private String status;
    private SplashAdData data;

    class Host implements ControllerHost, PelvarixControllerInterface {
        public Activity getActivity() { return activity; }
        public void setLocationUrl(String url) { urls.put("location", url); }
        public void setImpressionUrl(String url) { urls.put("imp", url); }
        public void setClickUrl(String url) { urls.put("clk", url); }
    }

    @After
    public void tearDown() {
        StandInAdServer.stop();
    }

    private void request(String query) {
        AdWebView webView = new AdWebView("init", activity, null, null) {
            @Override
            public void onAdResult(String result, SplashAdData adData) {
                status = result;
                data = adData;
            }
        };
        new PelvarixSplashPlugin(activity, webView, new Host())
                .execute("ad_req", "{\"u\":\"https://api.adnetwork.example/api/webviewAdReq?" + query + "\"}");
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void redirectIsParsedAndOtherStatusFails() throws Exception {
        String base = StandInAdServer.start();
        request("bid=1");
        assertEquals("Success", status);
        assertEquals(base + "/media/splash.png", data.getUrl());
        assertEquals(base + "/landing", data.getClickUrl());
        assertEquals("0", data.getClickArea());
        assertEquals(3, data.getCountdown());
        assertTrue(data.isCacheable());
        assertTrue(data.getExpireTime() > System.currentTimeMillis());
        assertEquals(Arrays.asList(base + "/track/splash-3rd"), data.getExtraUrls());
        assertEquals(base + "/imp/splash", data.getImpressionUrl());
        assertEquals(base + "/clk/splash", data.getClickTrackUrl());
        assertTrue(urls.get("location").startsWith(base + "/splash?"));

        request("bid=1&nofill=1");
        assertEquals("Fail", status);
        assertNull(data);
    }
}
