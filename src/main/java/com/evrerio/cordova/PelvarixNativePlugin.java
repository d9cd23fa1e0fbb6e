/*
 * Lets the ad's web pages drive a NativeAdController from JavaScript. execute runs on a WebView
 * background thread: the two URL getters are answered there and then, and every other action is
 * posted to a main-looper Handler and handled by dispatch. dispatch parses the JSON argument
 * array, reads the named fields with defaults for absent keys and calls the matching controller
 * method, passing this plugin's uuid where the method takes one. Errors in a posted action are
 * logged and never reach the page.
 */
package com.evrerio.cordova;

import android.os.Handler;
import android.os.Looper;
import android.webkit.JavascriptInterface;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import pelvarix.Logger;
import pelvarix.NativeAdController;

/**
 * JavaScript bridge of the native ad's web views (the hidden banner page and the click page),
 * registered on each as "VponSdk" for the ad's uuid. An action is the name of the controller
 * method it reaches ("close_native_click_webView" closes the click web view); its arguments are a
 * JSON array holding one object whose keys are that method's parameter names, e.g.
 * execute("doOpenWebAppForSDKPlugIn", "[{\"url\": \"https://...\"}]").
 */
public class PelvarixNativePlugin {
    private final NativeAdController controller;
    private final String uuid;
    /**
     * Bound to the main looper, so every posted action runs on the UI thread in the order execute
     * posted it.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());

    public PelvarixNativePlugin(NativeAdController controller, String uuid) {
        this.controller = controller;
        this.uuid = uuid;
    }

    /**
     * Android calls JavascriptInterface methods on a WebView background thread. The two URL
     * getters answer at once with the URL (null once taken); every other action runs on the UI
     * thread, as the web views and the app's listeners need, and answers null.
     */
    @JavascriptInterface
    public String execute(final String action, final String args) {
        Logger.info("PelvarixNativePlugin", "execute " + action + " args:" + args);
        // These two are answered on the calling background thread so the page gets the URL as the
        // return value; a posted action can only return null.
        if ("getClickUrlAndRemoveClickUrl".equals(action)) {
            return controller.getClickUrlAndRemoveClickUrl();
        } else if ("getImpressionUrlAndRemoveImpressionUrl".equals(action)) {
            return controller.getImpressionUrlAndRemoveImpressionUrl();
        }
        handler.post(new Runnable() {
            @Override
            public void run() {
                try {
                    // Any exception, including a JSONException from malformed args, is caught
                    // here, so one bad call neither crashes the UI thread nor stops later posted
                    // actions.
                    dispatch(action, args);
                } catch (Exception e) {
                    Logger.debug("PelvarixNativePlugin", "execute " + action + " throw exception", e);
                }
            }
        });
        return null;
    }

    private void dispatch(String action, String args) throws JSONException {
        switch (action) {
            case "setNativeAdData": {
                // args must be a JSON array whose first element is an object; "[]" or a non-array
                // string throws JSONException, which execute's runnable logs.
                JSONObject params = new JSONArray(args).getJSONObject(0);
                JSONArray tracks = params.optJSONArray("impTrack");
                // impTrack stays null when the key is absent or not an array, but "impTrack": []
                // yields an empty list, so the controller receives null in one case and an empty
                // list in the other.
                List<String> impTrack = tracks == null ? null : new ArrayList<String>();
                for (int i = 0; tracks != null && i < tracks.length(); i++) {
                    impTrack.add(tracks.getString(i));
                }
                // Absent keys fall back to null for strings and 0 for numbers; e.g. {"title":"A"}
                // sends title "A", body null, coverW 0 and ratingStar 0.0.
                controller.setNativeAdData(uuid, params.optString("title", null), params.optString("body", null),
                        params.optString("actionName", null), params.optString("coverImageUrl", null), params.optInt("coverW"),
                        params.optInt("coverH"), params.optString("iconUrl", null), params.optInt("iconW"), params.optInt("iconH"),
                        params.optString("jsClickFuncStr", null), params.optDouble("ratingStar", 0),
                        params.optDouble("ratingScale", 0), params.optString("socialContext", null), impTrack);
                break;
            }
            case "doOpenWebAppForSDKPlugIn": {
                JSONObject params = new JSONArray(args).getJSONObject(0);
                // The second argument is always null here; absent flags default to false,
                // forceOrientation to "none" and backgroundColor to 0.
                controller.doOpenWebAppForSDKPlugIn(uuid, null, params.optString("url", null), params.optString("html", null),
                        params.optBoolean("isCloseVisible"), params.optBoolean("isUseCustomClose"),
                        params.optString("forceOrientation", "none"), params.optInt("backgroundColor"),
                        params.optBoolean("isShowProgressBar"), params.optBoolean("isShowNavigationBar"),
                        params.optBoolean("isUseWebViewLoadUrl"));
                break;
            }
            case "notifyLeaveApplication":
                controller.notifyLeaveApplication(uuid);
                break;
            case "leaveApplicationFromVponActivity":
                controller.leaveApplicationFromVponActivity();
                break;
            case "presentScreenFromCordovaPlugin":
                controller.presentScreenFromCordovaPlugin(uuid);
                break;
            case "dismissScreen":
                controller.dismissScreen(uuid);
                break;
            case "close_native_click_webView":
                controller.destroyClickWebView();
                break;
            // The two URL getters never reach this point, because execute answers them before
            // posting.
            default:
                Logger.warn("PelvarixNativePlugin", "unknown action: " + action);
        }
    }
}
