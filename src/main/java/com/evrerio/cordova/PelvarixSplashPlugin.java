/*
 * Bridges JavaScript calls from the ad web view to native splash-ad handling. The single exposed
 * entry point dispatches an action either to store a viewability setting in the shared config
 * store or to fetch an ad. The ad fetch validates the request, calls the ad server, and treats a
 * redirect as success. The redirect's Location query string and tracking headers fill the one
 * shared SplashAdData instance, and the result is then posted to the web view on the UI thread.
 * Context, web view and controller are held only weakly and re-read at each use.
 */
package com.evrerio.cordova;

import android.content.Context;
import android.os.Looper;
import android.webkit.JavascriptInterface;

import retrofit2.Response;

import java.lang.ref.WeakReference;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Headers;
import okhttp3.ResponseBody;

import org.json.JSONObject;

import pelvarix.AdFetcher;
import pelvarix.AdWebView;
import pelvarix.ConfigStore;
import pelvarix.ControllerHost;
import pelvarix.Logger;
import pelvarix.SplashAdData;
import pelvarix.StringUtils;
import pelvarix.PelvarixControllerInterface;

/**
 * JavaScript bridge that requests splash ad data for the ad web view.
 */
public class PelvarixSplashPlugin {

    /**
     * One instance is reused for every request, and setters run only for keys and headers that are
     * present. A field whose key is missing in a later response therefore keeps whatever an
     * earlier response set.
     */
    private final SplashAdData adData = new SplashAdData();
    /**
     * Weak references keep this bridge from holding the context, web view or controller in memory.
     * Each get() may return null once the owner is collected, so the callers check it before use.
     */
    WeakReference<AdWebView> webViewRef;
    private WeakReference<Context> contextRef;
    private WeakReference<ControllerHost> controllerRef;

    public PelvarixSplashPlugin(Context context, AdWebView webView, ControllerHost controller) {
        this.contextRef = new WeakReference<Context>(context);
        this.webViewRef = new WeakReference<AdWebView>(webView);
        this.controllerRef = new WeakReference<ControllerHost>(controller);
    }

    /**
     * Splits the query on '&' and decodes each key and value as UTF-8 into an insertion-ordered
     * map. A repeated key keeps its last value. Any failure returns null: a URL with no query, or
     * a parameter without '=', where indexOf gives -1 and substring throws. For example,
     * "u=a%2Fb&cd=5" yields {u=a/b, cd=5}.
     */
    private Map<String, String> parseQuery(URL url) {
        try {
            String query = url.getQuery();
            Map<String, String> result = new LinkedHashMap<String, String>();
            for (String param : query.split("&")) {
                int pos = param.indexOf("=");
                String key = URLDecoder.decode(param.substring(0, pos), "UTF-8");
                String value = URLDecoder.decode(param.substring(pos + 1), "UTF-8");
                result.put(key, value);
            }
            return result;
        } catch (Exception e) {
            Logger.warn("PelvarixSplashPlugin", "url: " + url.getHost() + "/" + url.getPath() +
                    ", parseUrlParameter throw Exception: " + e.getMessage());
            return null;
        }
    }

    /**
     * Logs the non-redirect status and any of the three server status headers present, then
     * reports "Fail" to the web view. The report is posted through the activity's UI thread, and
     * is skipped if the activity is gone.
     */
    private void handleResponseStatus(int statusCode, Headers headers) {
        Logger.warn("PelvarixSplashPlugin", "doAdReq return status code:" + statusCode);
        String errCode = headers.get("Pelvarix-Status-Code");
        if (errCode != null) {
            Logger.warn("PelvarixSplashPlugin", "doAdReq return error status code:" + errCode);
        }
        String errStatus = headers.get("Pelvarix-Status");
        if (errStatus != null) {
            Logger.warn("PelvarixSplashPlugin", "doAdReq return error status:" + errStatus);
        }
        String errDesc = headers.get("Pelvarix-Status-Desc");
        if (errDesc != null) {
            Logger.warn("PelvarixSplashPlugin", "doAdReq return error status description:" + errDesc);
        }

        Runnable notifyLoadAdFail = new Runnable() {
            @Override
            public void run() {
                if (webViewRef.get() != null) {
                    webViewRef.get().onAdResult("Fail", null);
                }
            }
        };


        if (controllerRef.get().getActivity() != null) {
            controllerRef.get().getActivity().runOnUiThread(notifyLoadAdFail);
        }
    }

    /**
     * Copies known query parameters of the redirect target into adData. If parseQuery returns
     * null, the first containsKey throws and the catch below only logs, so no field is set.
     */
    private void parseAdData(String locationUrl) {
        try {
            URL url = new URL(locationUrl);
            Map<String, String> query = parseQuery(url);

            if (query.containsKey("u")) {
                adData.setUrl(query.get("u"));
            } else {
                Logger.warn("PelvarixSplashPlugin", "Cannot get image URL (cannot find key:u in query url parameters)");
            }
            if (query.containsKey("clk_u")) {
                adData.setClickUrl(query.get("clk_u"));
            } else {
                Logger.warn("PelvarixSplashPlugin", "Cannot get landing page URL (cannot find key:clk_u in query url parameters)");
            }
            if (query.containsKey("clk_a")) {
                adData.setClickArea(query.get("clk_a"));
            } else {
                Logger.warn("PelvarixSplashPlugin", "Cannot get to touch event after click action (cannot find key:clk_a in query url parameters)");
            }
            if (query.containsKey("ex")) {
                // Long.valueOf throws on a non-numeric value. That jumps to the catch, so later
                // fields (cd, ca and the tracking URLs) are left unset for this response.
                adData.setExpireTime(Long.valueOf(query.get("ex")));
            } else {
                Logger.warn("PelvarixSplashPlugin", "Cannot get expire time (cannot find key:ex in query url parameters)");
            }
            if (query.containsKey("cd")) {
                adData.setCountdown(Integer.valueOf(query.get("cd")).intValue());
            } else {
                Logger.warn("PelvarixSplashPlugin", "Cannot get count down second (cannot find key:cd in query url parameters)");
            }
            if (query.containsKey("ca")) {
                // Only the exact string "1" means cacheable; any other value, including "true",
                // sets false.
                boolean cacheable = query.get("ca").equals("1");
                adData.setCacheable(cacheable);
            } else {
                Logger.warn("PelvarixSplashPlugin", "Cannot get cache capability (cannot find key:ca in query url parameters)");
            }

            // Collects tr0 through tr9 in key order and skips the missing ones, so list indexes do
            // not follow the key numbers. With only tr0 and tr2 present, the list is [tr0, tr2],
            // and tr2 sits at index 1.
            List<String> tracking = new ArrayList<String>();

            if (query.containsKey("tr0")) {
                tracking.add(query.get("tr0"));
            } else {
                Logger.verbose("PelvarixSplashPlugin", "Cannot get third party tracking_0" +
                        "(cannot find key:tr0 in query url parameters)");
            }

            if (query.containsKey("tr1")) {
                tracking.add(query.get("tr1"));
            } else {
                Logger.verbose("PelvarixSplashPlugin", "Cannot get third party tracking_1" +
                        "(cannot find key:tr1 in query url parameters)");
            }

            if (query.containsKey("tr2")) {
                tracking.add(query.get("tr2"));
            } else {
                Logger.verbose("PelvarixSplashPlugin", "Cannot get third party tracking_2" +
                        "(cannot find key:tr2 in query url parameters)");
            }

            if (query.containsKey("tr3")) {
                tracking.add(query.get("tr3"));
            } else {
                Logger.verbose("PelvarixSplashPlugin", "Cannot get third party tracking_3" +
                        "(cannot find key:tr3 in query url parameters)");
            }

            if (query.containsKey("tr4")) {
                tracking.add(query.get("tr4"));
            } else {
                Logger.verbose("PelvarixSplashPlugin", "Cannot get third party tracking_4" +
                        "(cannot find key:tr4 in query url parameters)");
            }

            if (query.containsKey("tr5")) {
                tracking.add(query.get("tr5"));
            } else {
                Logger.verbose("PelvarixSplashPlugin", "Cannot get third party tracking_5" +
                        "(cannot find key:tr5 in query url parameters)");
            }

            if (query.containsKey("tr6")) {
                tracking.add(query.get("tr6"));
            } else {
                Logger.verbose("PelvarixSplashPlugin", "Cannot get third party tracking_6" +
                        "(cannot find key:tr6 in query url parameters)");
            }

            if (query.containsKey("tr7")) {
                tracking.add(query.get("tr7"));
            } else {
                Logger.verbose("PelvarixSplashPlugin", "Cannot get third party tracking_7" +
                        "(cannot find key:tr7 in query url parameters)");
            }

            if (query.containsKey("tr8")) {
                tracking.add(query.get("tr8"));
            } else {
                Logger.verbose("PelvarixSplashPlugin", "Cannot get third party tracking_8" +
                        "(cannot find key:tr8 in query url parameters)");
            }

            if (query.containsKey("tr9")) {
                tracking.add(query.get("tr9"));
            } else {
                Logger.verbose("PelvarixSplashPlugin", "Cannot get third party tracking_9" +
                        "(cannot find key:tr9 in query url parameters)");
            }

            // Replaces the tracking list, even when it is empty because no tr key was found.
            adData.setExtraUrls(tracking);
        } catch (Exception e) {
            Logger.debug("PelvarixSplashPlugin", "setPelvarixSplashAdData throw Exception: " + e.getMessage(), e);
        }
    }

    /**
     * Performs the HTTP fetch synchronously on the calling thread and reports the outcome to the
     * web view on the UI thread. An exception is only logged, so in that case neither Success nor
     * Fail reaches the web view.
     */
    private void requestAd(String url, PelvarixControllerInterface controllerInterface) {
        AdFetcher adFetcher = new AdFetcher();
        Context context = contextRef.get();
        // Without a context no fetch can be made, so failure is reported right away.
        if (context == null) {
            Runnable notifyLoadAdFail = new Runnable() {
                @Override
                public void run() {
                    if (webViewRef.get() != null) {
                        webViewRef.get().onAdResult("Fail", null);
                    }
                }
            };

            if (controllerRef.get().getActivity() != null) {
                controllerRef.get().getActivity().runOnUiThread(notifyLoadAdFail);
            }
            return;
        }

        // Declared outside the try so the finally block can close the body on every path,
        // including after an exception.
        ResponseBody responseBody = null;
        try {
            Response<ResponseBody> httpResponse = adFetcher.fetch(context, url);
            responseBody = httpResponse.body();
            int statusCode = httpResponse.code();
            Logger.verbose("PelvarixSplashPlugin", "HTTP-STATUS-CODE:" + statusCode);

            // Only a 301, 302 or 303 redirect counts as a loaded ad, because the ad data travels
            // in the Location header and query. A 200 or any other code goes to the failure path.
            if (statusCode == HttpURLConnection.HTTP_MOVED_TEMP
                    || statusCode == HttpURLConnection.HTTP_MOVED_PERM
                    || statusCode == HttpURLConnection.HTTP_SEE_OTHER) {

                handleResponseHeaders(httpResponse.headers(), controllerInterface);

                // adData is posted after handleResponseHeaders has filled it, so the web view
                // receives the values from this response.
                if (controllerRef.get().getActivity() != null) {
                    controllerRef.get().getActivity().runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            if (webViewRef.get() != null) {
                                webViewRef.get().onAdResult("Success", adData);
                            }
                        }
                    });
                }

            } else {
                // Every non-redirect code, success codes included, is reported as "Fail".
                handleResponseStatus(statusCode, httpResponse.headers());
            }
        } catch (Exception e) {
            // Swallowed after logging; the web view receives no result for this request.
            Logger.debug("PelvarixSplashPlugin", e.getMessage(), e);
        } finally {
            if (responseBody != null) {
                responseBody.close();
            }
        }
    }

    /**
     * Forwards each non-empty header both to the controller interface and into adData. The
     * Location URL also goes through parseAdData, so its query fields are filled before the
     * Success post. An absent Location leaves adData's query-derived fields from any earlier
     * response.
     */
    private void handleResponseHeaders(Headers headers, PelvarixControllerInterface controllerInterface) {
        String locationUrl = headers.get("Location");
        Logger.verbose("PelvarixSplashPlugin", "locationUrl:" + locationUrl);
        if ((locationUrl != null) && (!locationUrl.isEmpty())) {
            controllerInterface.setLocationUrl(locationUrl);
            parseAdData(locationUrl);
        }
        String impressionUrl = headers.get("Pelvarix-Imp");
        Logger.verbose("PelvarixSplashPlugin", "impressionUrl:" + impressionUrl);
        if ((impressionUrl != null) && (!impressionUrl.isEmpty())) {
            controllerInterface.setImpressionUrl(impressionUrl);
            adData.setImpressionUrl(impressionUrl);
        }
        String clicktrackUrl = headers.get("Pelvarix-Clk");
        Logger.verbose("PelvarixSplashPlugin", "clickUrl:" + clicktrackUrl);
        if ((clicktrackUrl != null) && (!clicktrackUrl.isEmpty())) {
            controllerInterface.setClickUrl(clicktrackUrl);
            adData.setClickTrackUrl(clicktrackUrl);
        }
        Logger.verbose("PelvarixSplashPlugin", "splash ad data content: " + adData);
    }

    /**
     * Validates the request from the web view and then runs the fetch on the current thread. Every
     * rejection only logs and returns, so the web view gets no Fail result for a bad request.
     */
    public void doAdReq(String message) {
        try {
            Long currentTime = System.currentTimeMillis();
            Logger.info("PelvarixSplashPlugin", "call doAdReq args:" + message);
            Logger.verbose("PelvarixSplashPlugin", "combine ad url finish, current timeStamp: " + currentTime + " milliseconds.");
            Logger.info("PelvarixSplashPlugin", (Looper.getMainLooper().getThread() == Thread.currentThread()) ? "[Main ui thread] current thread id: " + Thread.currentThread() : "[work thread] current thread id: " + Thread.currentThread());

            AdWebView adView = webViewRef.get();
            if (adView != null) {
                String adViewId = adView.getVponWebViewId();
                // A request is accepted only from a web view whose id is "init" or "init-finish".
                // If the web view has already been collected, this check is skipped and the
                // request proceeds.
                if (!(adViewId.equals("init") || adViewId.equals("init-finish"))) {
                    Logger.warn("PelvarixSplashPlugin", "ERROR!, call doAdReq from PelvarixAdWebView ID:" + adView.getVponWebViewId());
                    return;
                }
            }

            // Malformed JSON throws here and is caught below. A missing "u" leaves url null, which
            // the empty check rejects.
            JSONObject jsonData = new JSONObject(message);
            String url = null;
            if (jsonData.has("u")) {
                url = jsonData.getString("u");
            }
            if (StringUtils.isEmpty(url)) {
                Logger.warn("PelvarixSplashPlugin", "ERROR!, cannot get url!");
                return;
            }
            if (!(url.toLowerCase().startsWith("http://") || url.toLowerCase().startsWith("https://"))) {
                Logger.warn("PelvarixSplashPlugin", "ERROR!, url format error!");
                return;
            }

            ControllerHost controller = controllerRef.get();
            // The controller must also implement PelvarixControllerInterface, because the response
            // headers are handed to it.
            if (!(controller instanceof PelvarixControllerInterface)) {
                Logger.warn("PelvarixSplashPlugin", "controller instanceof PelvarixControllerInterface is false at doAdReq");
                return;
            }
            PelvarixControllerInterface controllerInterface = (PelvarixControllerInterface) controller;
            requestAd(url, controllerInterface);
        } catch (Exception e) {
            Logger.debug("PelvarixSplashPlugin", "throw exception at doAdReq Exception:" + e.getMessage(), e);
        }
    }

    /**
     * Reads "viewable_rate" as a double and stores it in the config store singleton under the same
     * key. A missing or non-numeric value makes getDouble throw; the catch logs it and nothing is
     * stored.
     */
    public void doLoadSdkConstants(String message) {
        try {
            Logger.info("PelvarixSplashPlugin", "call doLoadSdkConstants args:" + message);
            Logger.info("PelvarixSplashPlugin", (Looper.getMainLooper().getThread() == Thread.currentThread()) ? "[Main ui thread] current thread id: " + Thread.currentThread() : "[work thread] current thread id: " + Thread.currentThread());

            JSONObject jsonData = new JSONObject(message);
            ConfigStore configStore = ConfigStore.getInstance();

            double viewableRate = jsonData.getDouble("viewable_rate");
            Logger.info("PelvarixSplashPlugin", "cover rate:" + viewableRate);
            configStore.putValue("viewable_rate", Double.valueOf(viewableRate));
        } catch (Exception e) {
            Logger.debug("PelvarixSplashPlugin", "throw exception at doAdReq Exception:" + e.getMessage(), e);
        }
    }

    /**
     * The only method annotated for JavaScript, so script in the web view can reach the other
     * public methods only through it. On Android such calls arrive on a background bridge thread,
     * which is why results are posted with runOnUiThread.
     */
    @JavascriptInterface
    public boolean execute(String action, String args) {
        try {
            if ("load_sdk_constants".equals(action)) {
                doLoadSdkConstants(args);
                return true;
            } else if ("ad_req".equals(action)) {
                doAdReq(args);
                return true;
            }
            // Unknown actions also return true, and both handlers catch their own Exceptions.
            // False is returned only when an exception escapes a handler's catch.
            return true;
        } catch (Exception e) {
            Logger.debug("PelvarixSplashPlugin", "execute throw exception", e);
            return false;
        }
    }
}
