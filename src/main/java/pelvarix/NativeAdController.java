/*
 * Drives a native ad through request, data delivery, visibility tracking and clicks for one or
 * more uuids. loadInitHtmlTemplate builds a query URL and runs BannerRequestTask. A redirect leads
 * back to doLoadBanner, which either parses the ad fields from the redirect URL or sends a banner
 * request, and setNativeAdData hands the fields to the uuid's listeners. registerInteractionView
 * adds a 1 dp detector view and polls isViewCovered every second until the view shows, then sends
 * impressions. Listeners and views sit in synchronized maps keyed by uuid, while the web views,
 * click script, trackers and timer are shared by all uuids.
 */
package pelvarix;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.location.Location;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.WebView;
import android.widget.RelativeLayout;

import com.evrerio.cordova.PelvarixNativePlugin;
import com.pelvarix.ads.PelvarixAdRequest;
import com.pelvarix.ads.PelvarixAdRequest.PelvarixErrorCode;
import com.pelvarix.ads.PelvarixAdSize;
import com.pelvarix.widget.PelvarixActivity;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.UUID;

import okhttp3.Headers;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements the listener interfaces itself, so it passes this as the callback target to web
 * views, detector views and requests.
 */
public class NativeAdController extends BaseAdController implements NativeImpressionListener, NativeVideoListener,AdDownloadListener, WebViewListener{
	/**
	 * Static, so enabling it switches every controller in the process. doLoadBanner needs it
	 * together with the template URL check, and sendImpressionToServer lets it bypass the
	 * impression-done guard.
	 */
	@Deprecated
	private static boolean dontUseWebView;
	private AdWebView hiddenWebView;
	/**
	 * Set by loadHiddenBanner. Its impression-done flag gates sendImpressionToServer, and its
	 * coordinates feed the distance extra of launched activities.
	 */
	private BannerItem bannerData;
	/**
	 * Recomputed by each registerInteractionView call, so the most recently registered view
	 * decides the use_media_view flag on the impression URL.
	 */
	private boolean usingMediaView=false;
	/**
	 * Created lazily by scheduleCoveredCheck and nulled by cancelCoveredCheckTimer, because a
	 * cancelled java.util.Timer rejects new tasks.
	 */
	private Timer coveredCheckTimer;
	/**
	 * Device orientation read from system resources, refreshed before each activity launch and
	 * passed on as beforeActivityOrientation.
	 */
	private int originalOrientation = -1;
	/**
	 * Third-party impression URLs from the last setNativeAdData call; TrackingUrlsRunnable sends
	 * them once and then sets the field to null.
	 */
	List<String> trackingUrls;
	
	/**
	 * Cleared at each load start and set once setNativeAdData has delivered data; sendClickEvent
	 * refuses to run while it is false.
	 */
	private boolean nativeDataReady = false;
	private String clickJs;

	private AdWebView initWebView;

	/**
	 * The map and each list created here are synchronized per call, but a containsKey followed by
	 * get is two separate calls.
	 */
	private Map<String, List<InteractionViewData>> uuidToViewDatasMap = Collections
	        .synchronizedMap(new HashMap<String, List<InteractionViewData>>());
	/**
	 * Package-private so the runnables and BannerRequestTask can notify the uuid's listener; a
	 * null value can be stored, and callers check for it before each call.
	 */
	Map<String, AdEventListener> uuidToNotificationMap = Collections
	        .synchronizedMap(new HashMap<String, AdEventListener>());
	private Map<String, NativeAdListener> uuidToNativeDataListenerMap = Collections
	        .synchronizedMap(new HashMap<String, NativeAdListener>());

	/**
	 * Registers both listeners under nativeUuid, so callbacks for that uuid reach them without any
	 * later setter call.
	 */
	public NativeAdController(Context context, AdEventListener notificationListener,
	        NativeAdListener iNativeDataListener, String nativeUuid) {
		super(context);
		Logger.debug("VponNativeAdController", "Call VponNativeAdController this:" + this.toString()
		        + " ,uuid:" + nativeUuid);
		uuidToNotificationMap.put(nativeUuid, notificationListener);
		uuidToNativeDataListenerMap.put(nativeUuid, iNativeDataListener);
		originalOrientation = Resources.getSystem().getConfiguration().orientation;
	}

	/**
	 * Returns the child count when child is absent, so isViewCovered starts past the last index
	 * and checks no sibling. Example: a parent with 3 children gives 3, and the scan starts at 4.
	 */
	private int indexOfChild(View child, ViewGroup parent) {
		int index = 0;
		while (index < parent.getChildCount() && parent.getChildAt(index) != child) {
			++index;
		}
		return index;
	}

	/**
	 * Builds the request URL from the JSON parameters and mutates pubParams on the way: ms is
	 * replaced by ms_not_accs, and four capability names are appended to a cap array. Strings and
	 * Integer, Long or Double values become query parameters as text, arrays become their elements
	 * joined by underscores, and other types and empty arrays are skipped. Example: cap ["v"]
	 * becomes cap=v_crazyAd_cal_stoPic_exp.
	 */
	private String buildServerUrl(JSONObject pubParams) {

		final Uri.Builder builder = new Uri.Builder();
		builder.scheme("https").authority("api.adnetwork.example").appendPath("api")
		        .appendPath("webviewAdReq");

		try {
			if (pubParams.has("ms") && pubParams.has("ms_not_accs")) {
				pubParams.remove("ms");
				pubParams.put("ms", pubParams.get("ms_not_accs"));
				pubParams.remove("ms_not_accs");
			}
			if (pubParams.has("cap") && pubParams.get("cap") instanceof JSONArray) {
				((JSONArray) pubParams.get("cap")).put("crazyAd").put("cal").put("stoPic")
				        .put("exp");
			}

			Iterator<String> iKeys = pubParams.keys();
			while (iKeys.hasNext()) {
				String key = iKeys.next();
				Object rawValue = pubParams.get(key);
				String value;

				if (rawValue instanceof String) {
					value = (String) rawValue;
				} else if (rawValue instanceof Integer || rawValue instanceof Long || rawValue instanceof Double) {
					value = String.valueOf(rawValue);
				} else if (rawValue instanceof JSONArray) {
					// Brackets, commas and quotes are stripped from the JSON text, including
					// inside element strings, so ["a,b"] yields a_b.
					value = rawValue.toString().replace("[", "").replace("]", "").replace(",", "_")
					        .replace("\"", "");
					if (value.equals("")) {
						continue;
					}
				} else {
					continue;
				}

				builder.appendQueryParameter(key, value);
			}
		} catch (JSONException e) {
			// A JSONException ends the loop; parameters appended before it stay in the URL.
			Logger.warn("VponNativeAdController", "combineServerUrlFromJSON throws JSONException!");
		}

		return builder.build().toString();
	}

	/**
	 * handle native response without WebView
	 */
	void handleNativeAdResponseWithoutWebView(int responseCode, Headers headers,
	        String uuid) {
		// Called from the worker thread for any status other than 301, 302 or 303. Only
		// Pelvarix-Status is kept on the item. BannerErrorRunnable maps NO_FILL to NO_FILL and
		// anything else, including a missing header, to INTERNAL_ERROR. mContext must be an
		// Activity, because the failure is posted to its UI thread.
		final BannerRequestItem defaultBannerRequestItem = new BannerRequestItem();
		defaultBannerRequestItem.setUuid(uuid);

		Logger.debug("VponNativeAdController", "get Native ad without WebView return status code:"
		        + responseCode);

		// The error code and description headers are only logged and do not affect the error
		// reported.
		String errorCodeStr = headers.get("Pelvarix-Status-Code");
		if (errorCodeStr != null) {
			Logger.verbose("VponNativeAdController", "doAdReq return error status code : "
			        + errorCodeStr);
		}
		String statusCodeStr = headers.get("Pelvarix-Status");
		if (statusCodeStr != null) {
			Logger.verbose("VponNativeAdController", "doAdReq return status code : " + statusCodeStr);
			defaultBannerRequestItem.setErrorStatus(statusCodeStr);
		} else {
			Logger.warn("VponNativeAdController",
			        "get Native ad without WebView return error but cannot find out errorStatus Code");
		}
		String statusDesString = headers.get("Pelvarix-Status-Desc");
		if (statusDesString != null) {
			Logger.verbose("VponNativeAdController", "doAdReq return error status description :"
			        + statusDesString);
		}
		((Activity) mContext).runOnUiThread(new BannerFailureRunnable(this, defaultBannerRequestItem));
	}

	/**
	 * Clears the click listener of every descendant of vg, recursing into each child group, but
	 * leaves vg's own listener in place.
	 */
	private void clearAllClickListeners(ViewGroup vg) {
		int count = vg.getChildCount();
		for (int i = count - 1; i >= 0; i--) {
			View child = vg.getChildAt(i);
			if (child instanceof ViewGroup) {
				final ViewGroup parentNode = (ViewGroup) child;
				child.setOnClickListener(null);
				clearAllClickListeners(parentNode);

			} else if (child != null) {
				child.setOnClickListener(null);

			}
		}
	}

	/**
	 * Walks the tree like clearAllClickListeners but clears only views contained in clearViews.
	 * The recursion enters every group, listed or not, so listed views at any depth are reached. A
	 * null clearViews clears nothing.
	 */
	private void clearClickListenersInList(ViewGroup vg, List<View> clearViews) {
		int count = vg.getChildCount();
		for (int i = count - 1; i >= 0; i--) {
			View child = vg.getChildAt(i);
			if (child instanceof ViewGroup) {
				final ViewGroup parentNode = (ViewGroup) child;
				if (clearViews != null && clearViews.contains(child)) {
					child.setOnClickListener(null);
				}
				clearClickListenersInList(parentNode, clearViews);

			} else if (child != null) {
				if (clearViews != null && clearViews.contains(child)) {
					child.setOnClickListener(null);
				}
			}
		}
	}

	/**
	 * parse location url to get native data
	 */
	private void parseLocationUrlToGetNativeData(String uuid, String locationUrl) {
		// Reads the ad fields from the query parameters of the redirect URL and passes them to
		// setNativeAdData, so no web view is needed. Sizes and ratings that are absent or not
		// numeric fall back to icon 128x128, cover 1200x627 and ratings of 5; parsing a null value
		// throws and lands in the same catch.
		Logger.debug("VponNativeAdController", "JNA: Call parseLocationUrlToGetNativeDataDirectly");
		String title = "";
		String body = "";
		String clickUrl = "";
		String actionName = "";
		String coverImageUrl = "";
		String iconUrl = "";

		int coverW = 0;
		int coverH = 0;
		int iconW = 0;
		int iconH = 0;
		double r_s = 0;
		double r_v = 0;
		String social_c = "";

		Uri uri = Uri.parse(locationUrl);
		// Missing text parameters stay null; setNativeAdData rejects a null title or action name.
		clickUrl = uri.getQueryParameter("lnk");

		iconUrl = uri.getQueryParameter("icon_url");

		title = uri.getQueryParameter("title");

		String icon_w = uri.getQueryParameter("icon_w");
		try {
			iconW = Integer.parseInt(icon_w);
		} catch (Exception e) {
			Logger.warn("VponNativeAdController", "parse icon_w throws Exception icon_w:" + icon_w);
			iconW = 128;
		}

		String icon_h = uri.getQueryParameter("icon_h");
		try {
			iconH = Integer.parseInt(icon_h);
		} catch (Exception e) {
			Logger.warn("VponNativeAdController", "parse icon_h throws Exception icon_h:" + icon_h);
			iconH = 128;
		}

		coverImageUrl = uri.getQueryParameter("cover_url");

		actionName = uri.getQueryParameter("action_name");

		String cover_w = uri.getQueryParameter("cover_w");
		try {
			coverW = Integer.parseInt(cover_w);
		} catch (Exception e) {
			Logger.warn("VponNativeAdController", "parse cover_w throws Exception cover_w:" + cover_w);
			coverW = 1200;
		}

		String cover_h = uri.getQueryParameter("cover_h");
		try {
			coverH = Integer.parseInt(cover_h);
		} catch (Exception e) {
			Logger.warn("VponNativeAdController", "parse cover_h throws Exception cover_h:" + cover_h);
			coverH = 627;
		}

		social_c = uri.getQueryParameter("social_c");

		body = uri.getQueryParameter("body");

		String r_s_str = uri.getQueryParameter("r_s");
		try {
			r_s = Double.parseDouble(r_s_str);
		} catch (Exception e) {
			Logger.warn("VponNativeAdController", "parse r_s throws Exception r_s:" + r_s_str);
			r_s = 5;
		}

		String r_v_str = uri.getQueryParameter("r_v");
		try {
			r_v = Double.parseDouble(r_v_str);
		} catch (Exception e) {
			Logger.warn("VponNativeAdController", "parse r_v throws Exception r_v:" + r_v_str);
			r_v = 5;
		}

		List<String> impTracks = null;
		
		String thrackTrack = uri.getQueryParameter("thr_track");

		if (thrackTrack != null && thrackTrack.toLowerCase().startsWith("http")) {
			impTracks = new ArrayList<String>();
			impTracks.add(thrackTrack);
		}
		
		List<String> trs = new ArrayList<String>();
		// Only indexes 0 through 9 are read; tr10 and higher are ignored.
		for (int i = 0; i < 10; i++) {
			String valueTr = uri.getQueryParameter("tr" + i);
			if (valueTr != null && valueTr.toLowerCase().startsWith("http")) {
				trs.add(valueTr);
			}
		}
		
		
		// impTracks stays null when no tracker qualifies, and setNativeAdData then stores null as
		// trackingUrls.
		if(trs.size()>0) {
			if (impTracks == null) {
				impTracks = new ArrayList<String>();
			}
			for (int i = 0; i < trs.size(); i++) {
				impTracks.add(trs.get(i));
			}
		}
		
		// The click script calls the page helper's click and openBrowser with the lnk value as a
		// JavaScript string. String.valueOf turns a missing lnk into the text null, so the script
		// passed here is never null.
		setNativeAdData(uuid, title, body, actionName, coverImageUrl, coverW, coverH, iconUrl,
				iconW, iconH, "vpsdk.click();vpsdk.openBrowser(undefined, undefined, "
		                + toJsStringLiteral(String.valueOf(clickUrl)) + ");", r_s, r_v, social_c,impTracks);
	}

	/**
	 * Makes a double-quoted JavaScript string literal that can also sit inside an HTML script
	 * element. JSONObject.quote escapes quotes, backslashes and control characters. U+2028 and
	 * U+2029 are escaped because they end lines in JavaScript source, and angle brackets become
	 * unicode escapes so a value such as a closing script tag cannot end the element in the click
	 * page.
	 */
	private static String toJsStringLiteral(String value) {
		return JSONObject.quote(value).replace("\u2028", "\\u2028").replace("\u2029", "\\u2029")
		        .replace("<", "\\u003c").replace(">", "\\u003e");
	}

	/**
	 * handle three important parameters from response headers
	 */
	void handleRedirectHeaders(Headers headers) {
		// Each header overwrites its stored URL only when present; an absent header leaves the
		// previous value in place.
		String location = headers.get("Location");
		if (location != null) {
			setBannerUrl(location);
		}
		String impression = headers.get("Pelvarix-Imp");
		if (impression != null) {
			setImpressionUrl(impression);
		}
		String click = headers.get("Pelvarix-Clk");
		if (click != null) {
			setClickUrl(click);
		}
	}

	/*
	 * do SendNativeAdRequestTask
	 */
	private void sendReqToServerWithoutCoreJs(JSONObject collectedParamsWithPubParameters, String uuid) {
		String publisherParametersString = buildServerUrl(collectedParamsWithPubParameters);

		final boolean psSucess = publisherParametersString.contains("format=na");
		if (psSucess) {
			// Added only when the URL holds format=na, which collectPushlierParams sets, so a
			// query string already exists for the & to join. Math.random in [0,1) times 5,
			// truncated, plus 1 gives 1 to 5; for example 0.73 gives 4.
			int rand = (int) (Math.random() * 5) + 1;
			publisherParametersString += "&random=" + rand;
		}

		try {
			// Request failures from here on are reported by BannerRequestTask; this catch only
			// logs an exception raised while starting it.
			HttpSender.execute(newSendAdRequestAsyncTask(publisherParametersString, uuid));
		} catch (Exception e) {
			Logger.error("VponNativeAdController", "sendReqToServerWithoutCoreJs throw Exception", e);
		}
	}

	/*
	 * render the banner html in a hidden web view
	 */
	private void loadHiddenBanner(BannerItem bannerItem) {
		// Does nothing once the controller is destroyed or has no context. bannerItem must be a
		// BannerRequestItem for the uuid cast. bannerData is stored before loading, because
		// impression and distance logic read it later.
		Logger.debug("VponNativeAdController", "Enter loadHiddenBanner");
		if(mContext==null || mIsDestroy) {
			if(mContext == null)
				Logger.warn("VponNativeAdController", "mHiddenWebView mContext == null");
			if(mIsDestroy)
				Logger.warn("VponNativeAdController", "mHiddenWebView mIsDestroy == true");
			return;
		}
		
		// This controller is passed as both listeners, so onWebViewLoadPageFinish receives this
		// view's page finish and destroys it by its id.
		hiddenWebView = new AdWebView("nativeAdHiddenWebview", mContext, this, this);
		hiddenWebView.setAcceptThirdPartyCookiesEnable(true); // important to add this
		String uuid = ((BannerRequestItem) bannerItem).getUuid();
		hiddenWebView.setNativeAdUuid(uuid);
		// The bridge object is exposed to the page under the name the banner script calls, and it
		// is bound to this uuid.
		hiddenWebView.addJavascriptInterface(new PelvarixNativePlugin(this, uuid), "VponSdk");
		this.bannerData = bannerItem;
		final String bannerHtml = bannerItem.getBannerHtml();
		Logger.debug("VponNativeAdController", "real get Native ad BannerHtml:" + bannerHtml);
		
		beforeLoadBanner();

		// The stored banner URL serves as the base, so relative references in the HTML resolve
		// against it.
		final String baseUrl = mUrlMap.get("url_type_banner");
		Logger.debug("VponNativeAdController", "baseUrl:" + formatUrlForLog(baseUrl));
		hiddenWebView.loadDataWithBaseURL(baseUrl, bannerHtml, "text/html", "utf-8", null);
	}

	/**
	 * Checks the banner id, context, permissions and banner URL in that order. Each failed check
	 * reports INTERNAL_ERROR, except a missing context, which returns silently. When all checks
	 * pass it starts a BannerAdRequest for the uuid.
	 */
	void sendBannerRequest(BannerRequestItem bannerRequestItem) {
		final String uuid = bannerRequestItem.getUuid();
		if (StringUtils.isBlank(mBannerId)) {
			Logger.warn("VponNativeAdController",
			        "Invalid Banner ID!! StringUtils.isBlank(mBannerId) return true");
			if (uuidToNotificationMap.containsKey(uuid) && uuidToNotificationMap.get(uuid) != null) {
				uuidToNotificationMap.get(uuid).onVponAdFailed(PelvarixErrorCode.INTERNAL_ERROR);
			}
			return;
		}
		if (mContext == null) {
			return;
		}
		if (NetworkUtils.hasRequiredPermissions(mContext)) {
			final String bannerUrl = mUrlMap.get("url_type_banner");
			if (bannerUrl != null) {
				NetworkUtils.prepareRequest();
				try {
					HttpSender.execute(new BannerAdRequest(bannerUrl, this, mRequestConfig, uuid, mContext));
				} catch (Exception e) {
					Logger.error("VponNativeAdController", "sendRequestToServer throw Exception", e);
				}

			} else {
				Logger.warn("VponNativeAdController",
				        "mUrlMap.get(VponControllerInterface.URL_TYPE_BANNER) return null");
				if (uuidToNotificationMap.containsKey(uuid)
				        && uuidToNotificationMap.get(uuid) != null) {
					uuidToNotificationMap.get(uuid).onVponAdFailed(
					        PelvarixErrorCode.INTERNAL_ERROR);

				}
			}
		} else {
			Logger.warn("VponNativeAdController", "permission-checking is failed!!");
			if (uuidToNotificationMap.containsKey(uuid) && uuidToNotificationMap.get(uuid) != null) {
				uuidToNotificationMap.get(uuid).onVponAdFailed(
				        PelvarixErrorCode.INTERNAL_ERROR);
			}
		}
	}

	/**
	 * Each call makes a fresh task, because an AsyncTask instance can be executed only once.
	 */
	private AsyncTask<Object, Integer, Integer> newSendAdRequestAsyncTask(
	        String publisherParametersString, String uuid) {
		return new BannerRequestTask(this,
		        publisherParametersString, uuid);
	}

	/**
	 * If collectParams throws, pubParams is returned as passed in and without format=na, so
	 * sendReqToServerWithoutCoreJs then adds no random parameter.
	 */
	private JSONObject collectPushlierParams(JSONObject pubParams, PelvarixAdRequest adRequest,
	        long referralTimeStamp, long clickTimeStamp) {
		// load collected params
		try {
			pubParams = collectParams(pubParams, adRequest, referralTimeStamp,
			        clickTimeStamp);
			pubParams.put("format", "na");

		} catch (Exception e) {
			Logger.error("VponNativeAdController", "collectPushlierParams throw Exception", e);

		}
		return pubParams;
	}
	/**
	 * Depth-first over descendants, not v itself. Returns true as soon as a tag's String.valueOf
	 * equals "PelvarixMediaView". A view that is not a group gives false.
	 */
	private Boolean hasMediaViewInChildren(View v) {
		Boolean usingMvChildren=false;
		
    	if (v instanceof ViewGroup) {
    		ViewGroup vg = (ViewGroup) v;
    		for (int i = 0; i < vg.getChildCount(); i++) {         
    			View child = vg.getChildAt(i);
    			if(child.getTag() != null && String.valueOf(child.getTag()).equals("PelvarixMediaView")){
    				Logger.debug("VponNativeAdController",	"native ad is using " + child.getTag() +".");
    				return true;
    			}else{
    				// The || short-circuits, so once usingMvChildren is true no further child is
    				// searched, though the loop keeps visiting the remaining siblings' tags.
    				usingMvChildren = usingMvChildren || hasMediaViewInChildren(child);
    			}
    		}
    	}

    	return usingMvChildren;
    }

	/*
	 * Returns true when the view is hidden or mostly covered by a visible sibling
	 * drawn above it or above one of its parents.
	 */
	private boolean isViewCovered(View registerView) {
		if (registerView == null)
			return true;

		View currentView = registerView;

		// check rect is empty or not
		Rect currentViewRect = new Rect();
		// getGlobalVisibleRect returns false when no part is on screen, and the width and height
		// checks also treat a zero-size visible rect as covered.
		final boolean partialVisible = currentView.getGlobalVisibleRect(currentViewRect);
		final boolean heightVisible = (currentViewRect.bottom - currentViewRect.top) > 0;
		final boolean widthVisible = (currentViewRect.right - currentViewRect.left) > 0;
		final boolean totalViewVisible = partialVisible && heightVisible && widthVisible;
		if (!totalViewVisible) {
			return true;
		}

		// Walks from the view up to the root. At each level only siblings with a higher index,
		// which are drawn on top, are tested.
		while (currentView.getParent() instanceof ViewGroup) {
			ViewGroup currentParent = (ViewGroup) currentView.getParent();

			// An ancestor that is not visible hides the view, so it counts as covered.
			if (currentParent.getVisibility() != View.VISIBLE) {
				return true;
			}

			int start = indexOfChild(currentView, currentParent) + 1;
			for (int i = start; i < currentParent.getChildCount(); i++) {

				Rect viewRect = new Rect();
				registerView.getGlobalVisibleRect(viewRect);

				View brotherView = currentParent.getChildAt(i);
				if (brotherView == null) {
					Logger.warn("VponNativeAdController",
					        "isViewCovered throw NullPointException at currentParent.getChildAt(i)");
					continue;
				}

				// Hidden siblings are ignored, and so are siblings whose background alpha is 0,
				// which includes any sibling without a ColorDrawable background.
				if (brotherView.getVisibility() == View.GONE
						|| brotherView.getVisibility() == View.INVISIBLE
						|| isTransparent(brotherView)) {

					continue;
				}

				Rect brotherViewRect = new Rect();
				brotherView.getGlobalVisibleRect(brotherViewRect);

				if (Rect.intersects(viewRect, brotherViewRect)) {
					// Compares the overlap with the view's visible area. Example: view 100x100 and
					// a sibling over 80x80 of it give 6400/10000 = 0.64, which is over the 0.5 default.
					brotherViewRect.intersect(viewRect);
					final double coverage = (double) (brotherViewRect.width() * brotherViewRect
							.height())
						/ (double) (viewRect.width() * viewRect
								.height());
						
					double viewable_rate = 0.0;
					 
					try{				
					  // The config value must be a Double. Any failure to read it leaves 0, and a
					  // rate of zero or less falls back to 0.5.
					  viewable_rate = (Double)ConfigStore.getInstance().getValue("viewable_rate");
					  }catch(Exception e){
						  e.printStackTrace();
					  } 
					 if (viewable_rate<=0){
						 viewable_rate =0.5;
					 }					 

					if (coverage > viewable_rate) {
						return true;
					}

				}
			}

			currentView = currentParent;
		}

		// Reaching the root without a sibling that covers the view means the view counts as
		// visible.
		return false;
	}

	/**
	 * Tests the alpha byte. Example: 0x80FF0000 >>> 24 is 0x80, so the sibling is not transparent,
	 * while 0x00FFFFFF gives 0 and is transparent.
	 */
	private boolean isTransparent(final View brotherView) {
		final int backgroundColor = getBackgroundColor(brotherView);
		return (backgroundColor >>> 24 == 0);
	}

	/**
	 * Only a ColorDrawable background yields a color; every other background returns 0, which
	 * isTransparent reads as transparent.
	 */
	private int getBackgroundColor(final View brotherView) {
		int backgroundColorInt = 0;
		if (brotherView.getBackground() instanceof ColorDrawable) {
			ColorDrawable colorDrawable = null;
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
				colorDrawable = (ColorDrawable) brotherView.getBackground();
				backgroundColorInt = colorDrawable.getColor();
			} else {
				// Before Honeycomb the color is read by drawing the drawable into a 1x1 bitmap and
				// sampling that pixel. Its bounds are saved in pixelRect first and restored
				// afterwards so the view still draws at its own size.
				initPixelBitmap();
				colorDrawable = (ColorDrawable) brotherView.getBackground();
				pixelRect.set(colorDrawable.getBounds());
				colorDrawable.setBounds(0, 0, 1, 1);
				colorDrawable.draw(pixelCanvas);
				backgroundColorInt = pixelBitmap.getPixel(0, 0);
				colorDrawable.setBounds(pixelRect); // restore bounds
			}

		} else {
			backgroundColorInt = 0; // TRANSPARENT
		}

		return backgroundColorInt;
	}

	/**
	 * Reused 1x1 scratch surface for getBackgroundColor, created once by initPixelBitmap together
	 * with pixelCanvas and pixelRect.
	 */
	private Bitmap pixelBitmap;

	private Canvas pixelCanvas;

	private Rect pixelRect;

	/**
	 * Load native ads without a web view.
	 */
	@Deprecated
	public static void enableDontUseWebView() {
		Logger.debug("VponNativeAdController", "JNA: call enableDontUseWebView");
		dontUseWebView = true;
	}

	/**
	 * Load native ads through a web view again.
	 */
	@Deprecated
	public static void disableDontUseWebView() {
		dontUseWebView = false;
	}

	/**
	 * Cancel and release the covered check timer.
	 */
	private synchronized void cancelCoveredCheckTimer() {
		// Cancelling discards any pending CoveredCheckTask, so polling stops even while the view
		// is still covered.
		if (coveredCheckTimer != null) {
			Logger.debug("VponNativeAdController", "cancelCoveredCheckTimer()");
			coveredCheckTimer.cancel();
			coveredCheckTimer.purge();
			coveredCheckTimer = null;
		}
	}

    /**
     * 送出第三方追蹤網址
     * @param url 送出追蹤的網址
     */
     final void send3rdImpressionToServer(final String url) {
		if (url != null) {
			Logger.debug("VponNativeAdController",
			        "----------->>>[native] Send impression to 3rd tracking server impressionUrl:"
			                + url);
			try {
				Logger.debug("VponNativeAdController", "call send3rdImpressionToServer in VponNativeAdController url:" + url);
				if (StringUtils.isBlank(url)) {
					Logger.warn("VponNativeAdController",
					        "send3rdImpressionToServer StringUtils.isBlank(url) is True");

					return;

				}
				if (!url.toLowerCase().startsWith("http://")
				        && !url.toLowerCase().startsWith("https://")) {
					Logger.warn("VponNativeAdController",
					        "!url.toLowerCase().startsWith(http://) && !url.toLowerCase().startsWith(https://)");
					return;
				}

				final Send3rdImpressionRunnable sendTracker = new Send3rdImpressionRunnable(
				        this, url);
				if(mContext instanceof Activity) {
				((Activity)mContext).runOnUiThread(sendTracker);
				}else {
					Handler mainHandler = new Handler(mContext.getMainLooper());
					mainHandler.post(sendTracker);
				}
				
			} catch (Exception e) {
				Logger.error("VponNativeAdController",
				        "throw exception at send3rdImpressionToServer Exception:" + e.getMessage(), e);
			}

		} else {
			Logger.warn("VponNativeAdController", "Cannot get native 3rd tracking impression URL");
		}

	}
    
     /**
      * Any exception is logged, and the text with the replacements done so far is returned. A null
      * input therefore comes back as null, which send3rdImpressionToServer then drops.
      */
     final  String replaceTrackingUrl(final String unreplacedUrl) {
    	 String replacedUrl = unreplacedUrl;
       try {
	       // Each macro is replaced only when present, and a null GUID becomes empty. Example:
	       // sid={Pelvarix-Sid} with session 42 becomes sid=42. "{Pelvarix-gaid}" includes its closing
	       // brace, so it never matches inside "{Pelvarix-gaid-md5}".
	       if(replacedUrl.contains("{Pelvarix-Guid}")){
	    	   replacedUrl = replacedUrl.replace("{Pelvarix-Guid}", GuidUtil.getGuid()==null?"":GuidUtil.getGuid());				 
		  }	  
	       
    	   if(replacedUrl.contains("{Pelvarix-Sid}")){
    		   
    		   replacedUrl = replacedUrl.replace("{Pelvarix-Sid}", "" +this.getSessionId());				 
    	   }
    	   
    		if(replacedUrl.contains("{Pelvarix-Seq}")){  
    		   replacedUrl = replacedUrl.replace("{Pelvarix-Seq}", "" +this.getSequenceNumber());				 
    		}
    		
    	if(replacedUrl.contains("{Pelvarix-app}")){
 	    	   replacedUrl = replacedUrl.replace("{Pelvarix-app}", AdIdentityProvider.getInstance().getAppId());				 
 		  }	
    	
    	if(replacedUrl.contains("{Pelvarix-gaid}")){
 	    	   replacedUrl = replacedUrl.replace("{Pelvarix-gaid}",AdIdentityProvider.getInstance().getGaid());				 
 		  }	
    	
    	if(replacedUrl.contains("{Pelvarix-gaid-md5}")){
 	    	   replacedUrl = replacedUrl.replace("{Pelvarix-gaid-md5}", AdIdentityProvider.getInstance().getGaidMd5());				 
 		  }	

       } catch (Exception e) {
			Logger.error("VponNativeAdController", "replaceTrackingUrl throw Exception", e);		}

		return replacedUrl;
	}

	/**
	 * Creates the scratch objects only once; getBackgroundColor calls this only on its
	 * pre-Honeycomb path.
	 */
	private void initPixelBitmap() {
		if (pixelBitmap == null) {
			pixelBitmap = Bitmap.createBitmap(1, 1, Bitmap.Config.ARGB_8888);
			pixelCanvas = new Canvas(pixelBitmap);
			pixelRect = new Rect();
		}

	}

	
	private DetectedNativeBehaviorView generateDetectedView(String uuid) {
		Logger.debug("VponNativeAdController", "call generateDetectedView uuid:" + uuid);
		return new DetectedNativeBehaviorView(mContext, uuid, this);
	}

	/**
	 * Sends the impression url of the native ad to the ad server.
	 */
    final void sendImpressionToServer(){		
    // Sends only while the banner impression is not yet done, or always in no-web-view mode. The
    // impression URL is removed from the map, so a second call sends nothing until a new URL is
    // stored. Example: imp?id=7 with a media view becomes imp?id=7&use_media_view=1.
    Logger.debug("VponNativeAdController", "JNA: Call sendImpressionToServer()");

		if(mContext== null)
		return;
		if((bannerData!=null && !bannerData.isImpressionDone()) || dontUseWebView)
		{
		final String impressionUrl = mUrlMap.remove("url_type_impression");
		final String impressionUrlMedia  = impressionUrl == null ? null : (usingMediaView?impressionUrl+"&use_media_view=1":impressionUrl+"&use_media_view=0"); 
		if (impressionUrlMedia != null) {
			Logger.debug("VponNativeAdController",
			        "----------->>>[native] Send impression to server impressionUrl:"
			                + impressionUrlMedia);
			try {

				HttpSender.execute(new ImpressionRequest(impressionUrlMedia,
				        this, mRequestConfig, mContext));
			} catch (Exception e) {
				Logger.error("VponNativeAdController", "sendImpressionToServer throw Exception", e);
			}

		} else {
			Logger.warn("VponNativeAdController", "Cannot get native impression URL");
		}
		}

	}
    
    

	/**
	 * Stops loading, drops child views and releases the web view, then nulls the field so later
	 * checks and destroys see none.
	 */
	private synchronized void destroyInitWebView() {
		if (initWebView != null) {
			Logger.debug("VponNativeAdController", "destroy mInitWebView");

			initWebView.stopLoading();
			initWebView.removeAllViews();
			initWebView.release();
			initWebView = null;
		}
	}

	/**
	 * Same teardown as destroyInitWebView, for the banner web view created by loadHiddenBanner.
	 */
	private synchronized void destroyHiddenWebView() {
		if (hiddenWebView != null) {
			Logger.debug("VponNativeAdController", "destroy mHiddenWebView");

			hiddenWebView.stopLoading();
			hiddenWebView.removeAllViews();
			hiddenWebView.release();
			hiddenWebView = null;
		}
	}
	 @Override
	    protected void doLoadBanner(Object bannerRequestItem) {
		    // Chooses between local parsing and a network request. Example: with no-web-view mode
		    // on and the banner URL containing the native template path, the URL itself is parsed
		    // for the ad data. Any other combination sends a banner request for a
		    // BannerRequestItem and then calls afterLoadBanner.
		    boolean doLoadBannerUseJSNA = false;

			final String bannerUrl = mUrlMap.get("url_type_banner");
			if (bannerUrl != null) {
				doLoadBannerUseJSNA = bannerUrl.contains("m.adnetwork.example/tpl/native-tpl.html?t=na&a=1");
			}
			if (dontUseWebView && doLoadBannerUseJSNA) {
				Logger.debug("VponNativeAdController", "JNA: Call doLoad Banner and dontUseWebView is true!");
				setCurrentAction("doLoadBanner");
				parseLocationUrlToGetNativeData(((BannerRequestItem) bannerRequestItem).getUuid(), bannerUrl);
			} else {
				Logger.debug("VponNativeAdController", "doLoadBanner");
				if( bannerRequestItem != null && bannerRequestItem instanceof BannerRequestItem) {
				sendBannerRequest((BannerRequestItem) bannerRequestItem);
				afterLoadBanner();	
				}else
					Logger.warn(
					        "VponNativeAdController",
					        "doLoadBanner happen Error!");
			}
	    }

	/**
	 * Removes the view data of the given view when unregisterView was called.
	 */
	public void removeUuidToViewDatasMapByUuidAndView(String uuid, View viewToRemove) {
		// Removes only the first entry whose view is the same object. The break right after the
		// removal keeps the for-each from advancing over a list it has just modified. An emptied
		// list is removed from the map, so later lookups report no registration.
		Logger.debug("VponNativeAdController", "call removeUuidToViewDatasMapByUuididAndView, uuid" + uuid);
		if (uuidToViewDatasMap.containsKey(uuid)) {
			List<InteractionViewData> iNativeViewDatas = uuidToViewDatasMap.get(uuid);
			for (InteractionViewData viewData : iNativeViewDatas) {
				if (viewData.getView() == viewToRemove) {
					iNativeViewDatas.remove(viewData);
					break;
				}
			}
			if (uuidToViewDatasMap.get(uuid).size() == 0) {
				uuidToViewDatasMap.remove(uuid);
			}
		} else {
			Logger.verbose("VponNativeAdController",
			        "call removeUuidToViewDatasMapByUuididAndView !mUuidToViewDatasMap.containsKey(uuid), uuid:"
			                + uuid);
		}

	}

	/**
	 * Registers the view that the publisher wants to track for the given uuid.
	 */
	public synchronized void registerInteractionView(String uuid, View registerView, List<View> viewList) {
		// Appends to the uuid's list instead of replacing it, so one uuid can track several views.
		// An exception after the map update leaves the entry registered, but without a detector or
		// a covered check.
		Logger.debug("VponNativeAdController", "Call registerInteractionView, uuid:" + uuid);
		try {

			final InteractionViewData viewData = new InteractionViewData(
			        this, registerView, viewList);
			if (uuidToViewDatasMap.containsKey(uuid)) {
				uuidToViewDatasMap.get(uuid).add(viewData);
			} else {
				List<InteractionViewData> iNativeViewDatas = Collections
				        .synchronizedList(new ArrayList<InteractionViewData>());
				iNativeViewDatas.add(viewData);
				uuidToViewDatasMap.put(uuid, iNativeViewDatas);
			}

			// The detector view is 1 dp square, converted to pixels for this context's density.
			int viewSize = (int) PelvarixAdSize.convertDpToPixel(1, mContext);
			RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(viewSize,
			        viewSize);
			if (registerView instanceof ViewGroup) {
				ViewGroup vg = (ViewGroup) registerView;
				vg.addView(generateDetectedView(uuid), params);

			} else {
				Logger.warn("VponNativeAdController",
				        "(registerView instanceof ViewGroup) IS FALSE, CANNOT add DetectedNativeBehaviorView.");
			}

			// Computed before the first covered check, since a check that finds the view visible
			// sends the impression with this flag.
			usingMediaView=hasMediaViewInChildren(registerView);	
			scheduleCoveredCheck(registerView);

		} catch (Exception e) {
			Logger.error("VponNativeAdController", "registerInteractionView throw Exception.", e);
		}

	}


    /**
     * Collects the request parameters and requests the native ad data.
     */
      public void loadInitHtmlTemplate(String uuid, PelvarixAdRequest adRequest) {
    	// Resets the destroyed and ready flags so a load after webViewHandleDestroy works again;
    	// an offline device gets NETWORK_ERROR at once.
    	Logger.debug("VponNativeAdController", "---->enter loadInitHtmlTemplate");
    	mIsDestroy = false;
		nativeDataReady = false;
		if (!isNetworkAvailable()) {
			Logger.warn("VponNativeAdController", "Device is not on-line, Cannot get the NativeAd");
			if (uuidToNotificationMap.containsKey(uuid) && uuidToNotificationMap.get(uuid) != null) {
				uuidToNotificationMap.get(uuid).onVponAdFailed(PelvarixErrorCode.NETWORK_ERROR);
			}
			return;
		}
		
		JSONObject params = getPubParams();

		refreshTimeStamps();

		// Read after refreshTimeStamps so the request carries the new values.
		final long responseTimeStamp = mReferralTimeStamp;
		final long clickTimeStamp = mClickTimeStamp;
		final JSONObject collectedParams = collectPushlierParams(params, adRequest,
		        responseTimeStamp, clickTimeStamp);

		// Must run before sendReqToServerWithoutCoreJs, because buildServerUrl overwrites ms with
		// ms_not_accs in this same object; setMsParam thus receives the original ms.
		if( collectedParams.has("ms") && collectedParams.has("ms_not_accs")){
			try {
				setMsParam(collectedParams.getString("ms"));
			} catch (JSONException e) {
			}

		}

		sendReqToServerWithoutCoreJs(collectedParams, uuid);	

		
	}

    
    /**
     * Passes the received native ad data to the listeners of the given uuid.
     */
    public void setNativeAdData(String uuid,String title, String body, String actionName,
			String coverImageUrl, int coverW, int coverH, String iconUrl, int iconW, int iconH,
			String jsClickFuncStr, double ratingStar, double ratingScale, String socialContext, List<String> impTrack) {
		// trackingUrls and clickJs are stored before validation, so even rejected data replaces
		// the previous trackers and click script.
		Logger.debug("VponNativeAdController", "Call setNativeAdData(...), uuid: " + uuid);

        trackingUrls = impTrack;
        clickJs = jsClickFuncStr;

        // The return sits inside the listener check, so with no listener for the uuid the missing
        // fields do not stop the method, and it goes on to mark the data ready.
        if (title == null || actionName == null || jsClickFuncStr == null) {
            if (uuidToNotificationMap.containsKey(uuid) && uuidToNotificationMap.get(uuid) != null) {
                uuidToNotificationMap.get(uuid).onVponAdFailed(PelvarixErrorCode.INTERNAL_ERROR);
                Logger.warn("VponNativeAdController", "Ad Tech Team forget to fill title or actionName or jsClickFuncStr property \n title: " + title + ", actionName: " + actionName + ", jsClickFuncStr: " + jsClickFuncStr);
                return;
            }
        }
			
		// A zero width or height resets both sides of the pair: a 0x500 cover becomes 1200x627,
		// and a 64x0 icon becomes 128x128.
		if(coverW==0||coverH==0){
			coverW=1200;
			coverH=627;

		}

		if(iconW==0||iconH==0){
			iconW=128;
			iconH=128;
		}


		if (uuidToNativeDataListenerMap.containsKey(uuid)
				&& uuidToNativeDataListenerMap.get(uuid) != null) {
			NativeAdListener iNativeDataListener = uuidToNativeDataListenerMap
					.get(uuid);
			iNativeDataListener.onReceivedActionName(actionName);
			iNativeDataListener.onReceivedTitle(title);
			iNativeDataListener.onReceivedBody(body);
			iNativeDataListener.onReceivedCoverImageUrl(coverImageUrl, coverW,
					coverH);
			iNativeDataListener.onReceivedIconUrl(iconUrl, iconW,
					iconH);
			// ratingStar holds the scale (r_s) and ratingScale the value (r_v). The rating is passed
			// only when the scale is non-zero and at least the value, as (value, scale).
			if ((ratingStar != 0) && ((ratingStar >= ratingScale))) {
				iNativeDataListener.onReceivedRating(ratingScale, ratingStar);
			} else if (ratingStar < ratingScale) {
				Logger.warn("VponNativeAdController", "ratingScale < ratingValue");
			}
			iNativeDataListener.onReceivedSocialContext(socialContext);

		}

		Logger.debug("VponNativeAdController", "mIsGetNativeData IS TRUE!");
		// Set after the data listener has received every field and before the received callback,
		// so a click issued from that callback is accepted.
		nativeDataReady = true;

		if (uuidToNotificationMap.containsKey(uuid)
				&& uuidToNotificationMap.get(uuid) != null) {
			uuidToNotificationMap.get(uuid).onVponAdReceived();
		}
	}

	
    /**
     * Sets the view data list of the given uuid.
     */
    public void setUuidAndViewDatas(String uuid, List<InteractionViewData> viewDatas) {
		// Replaces any existing list for the uuid and stores the given reference as it is, without
		// the synchronized wrapper that registerInteractionView uses.
		Logger.debug("VponNativeAdController", "call setUuidAndViewDatas, uuid" + uuid);
		uuidToViewDatasMap.put(uuid, viewDatas);
	}

    
    /**
     * Sets the notification listener of the given uuid.
     */
    public void setUuidAndNotificationMap(String uuid, AdEventListener iNotificationListener) {
		// Overwrites the listener for the uuid; a stored null is skipped by the null checks
		// elsewhere.
		Logger.debug("VponNativeAdController", "call setUuidAndNotificationMap, uuid:" + uuid);
		uuidToNotificationMap.put(uuid, iNotificationListener);
	}
    
    /**
     * Opens the web app activity for the SDK plug-in.
     */
    @SuppressLint("WrongConstant")
    public void doOpenWebAppForSDKPlugIn(String uuid, PluginCallbackContext callbackContext,
			   String url, String html, boolean isCloseVisible, boolean isUseCustomClose,
			   String forceOrientation, int backgroundColor,
			   boolean isShowProgressBar, boolean isShowNavigationBar, boolean isUseWebViewLoadUrl) {

		// Launches PelvarixActivity with everything it needs in the intent extras, then reports
		// the present event; any exception is logged and no present event is sent.
		try {
			Logger.info("VponNativeAdController", "===========>>Enter doOpenWebAppForSDKPlugIn");
			Bundle bundle = new Bundle();
			bundle.putString("adType", "sdkOpenWebApp");
			bundle.putString("url", url);
			bundle.putBoolean("isUseCustomClose", isUseCustomClose);

			final String controllerKey = UUID.randomUUID().toString();
			bundle.putString("getControllerKey", controllerKey);
			bundle.putString("getNativeUuid", uuid);
			final ConfigStore bundleStore = ConfigStore.getInstance();
			// The controller and the callback go into ConfigStore under fresh random keys, and
			// only the keys travel in the extras.
			bundleStore.putValue(controllerKey, this);

			final String callbackContextKey = UUID.randomUUID().toString();
			bundle.putString("getCallbackContextKey", callbackContextKey);
			bundleStore.putValue(callbackContextKey, callbackContext);

			// -1 is sent when the context is not an Activity, which has no requested orientation
			// to restore.
			int originalRequestedOrientation = -1;
			if (mContext instanceof Activity) {
				originalRequestedOrientation = ((Activity) mContext).getRequestedOrientation();
			}

			originalOrientation = Resources.getSystem().getConfiguration().orientation;
			bundle.putInt("originalRequestedOrientation", originalRequestedOrientation);
			bundle.putInt("beforeActivityOrientation", originalOrientation);
			bundle.putString("forceOrientation", forceOrientation);

			bundle.putBoolean("isAllowOrientationChange", isUseCustomClose);

			// calculate status bar hight
			int statusBarHeight = 0;
			// With an Activity the status bar height is the top of its visible display frame;
			// otherwise the system status_bar_height dimension is used, and the value stays 0 if
			// that resource is missing.
			if (mContext instanceof Activity) {
				Rect rectangle = new Rect();
				Window window = ((Activity) mContext).getWindow();
				window.getDecorView().getWindowVisibleDisplayFrame(rectangle);

				statusBarHeight = rectangle.top;
			} else {
				// for banner in banner case
				int resourceId = Resources.getSystem().getIdentifier("status_bar_height",
						"dimen", "android");
				if (resourceId > 0) {
					statusBarHeight = Resources.getSystem().getDimensionPixelSize(resourceId);
				}
			}
			bundle.putInt("statusBarHeight", statusBarHeight);
			
			if(bannerData !=null)
			{
				// The distance extra is added only when banner data and a last known location both
				// exist.
				Location currentLocation = ReceiverManager.getInstance(mContext).getLastLocation();
				if (currentLocation != null) {
					int dis = NetworkUtils.calculateDistance(bannerData.getLatitude(), bannerData.getLongitude(), currentLocation.getLatitude(),currentLocation.getLongitude());						
					bundle.putInt("distance", dis);
				}					    	
		    }
		

			if (html != null) {
				bundle.putString("html", html);
			}

			bundle.putInt("backgroundColor", backgroundColor);
			bundle.putBoolean("isShowProgressBar", isShowProgressBar);
			bundle.putBoolean("isShowNavigationBar", isShowNavigationBar);
			bundle.putBoolean("isUseWebViewLoadUrl", isUseWebViewLoadUrl);
			bundle.putString("click_url", mUrlMap.get("url_type_click"));
			bundle.putLong("session_id", getSessionId());

			bundle.putLong("sequence_number", getSequenceNumber());

			Intent intent = new Intent(mContext, PelvarixActivity.class);

			intent.setFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
			// NEW_TASK lets startActivity work from a context that is not an Activity, which
			// Android otherwise rejects.
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

			boolean isFullscreen = false;
			if(mContext instanceof Activity){
			final int fullScreenFlag = WindowManager.LayoutParams.FLAG_FULLSCREEN;
			// Full screen comes from the Activity window's FLAG_FULLSCREEN bit; any other context
			// reports false.
			isFullscreen = (((Activity)mContext).getWindow().getAttributes().flags & fullScreenFlag) != 0;
			}
			bundle.putBoolean("isFullScreen", isFullscreen);

			intent.putExtras(bundle);
			mContext.startActivity(intent);
			// The present callback fires only after startActivity returns without throwing.
			if (uuidToNotificationMap.containsKey(uuid) && uuidToNotificationMap.get(uuid) != null) {
				uuidToNotificationMap.get(uuid).onVponPresent();
			}
		} catch (Exception e) {
			Logger.error("VponNativeAdController",
					"doOpenWebAppForSDKPlugIn throw Exception:" + e.getMessage(), e);
		}
	}

	/**
	 * Points the detected views of the given view data at this controller.
	 */
    public void changeDetectedNativeBehaviorListener(List<InteractionViewData> dataList) {
		// Searches only the direct children of each registered group, which is where
		// registerInteractionView adds detectors, and points their notifications at this
		// controller, for example when another controller reloads the ad.
		Logger.debug("VponNativeAdController", "call changeDetectedNativeBehaviorListener");
		for (InteractionViewData data : dataList) {
			View regView = data.getView();
			if (regView instanceof ViewGroup) {
				ViewGroup vg = (ViewGroup) regView;
				for (int i = 0; i < vg.getChildCount(); i++) {
					View child = vg.getChildAt(i);

					if (!(child instanceof ViewGroup)
					        && (child instanceof DetectedNativeBehaviorView)) {
						((DetectedNativeBehaviorView) child).setDetectedViewNotificationListener(this);
					}
				}

			} else {
				Logger.warn(
				        "VponNativeAdController",
				        "(regView instanceof ViewGroup) IS FALSE, NativeAd reload Ad but CANNOT change DetectedNativeBehavior listener");
			}
		}

	}

	/**
	 * Returns true if a detected view was already added to the view.
	 */
    public boolean checkPublisherViewRegistered(View registerView) {
		// Looks at direct children only, so a detector nested deeper, or a view that is not a
		// group, gives false.
		Logger.debug("VponNativeAdController", "call checkPublisherViewRegistered");
		if (registerView instanceof ViewGroup) {
			ViewGroup vg = (ViewGroup) registerView;
			for (int i = 0; i < vg.getChildCount(); i++) {
				View child = vg.getChildAt(i);
				if (!(child instanceof ViewGroup) && (child instanceof DetectedNativeBehaviorView)) {
					return true;
				}
			}
		} else {
			Logger.warn(
			        "VponNativeAdController",
			        "(registerView instanceof ViewGroup) IS FALSE, CANNOT be checked whether PublisherView has Registered or not.");
		}
		return false;
	}

	/**
	 * Removes the detected views from the registered view.
	 */
    public void removeDetectedNativeBehaviorView(View registerView) {
		Logger.debug("VponNativeAdController", "call removeDetectedNativeBehaviorView");
		if (registerView instanceof ViewGroup) {
			ViewGroup vg = (ViewGroup) registerView;
			for (int i = 0; i < vg.getChildCount(); i++) {
				View child = vg.getChildAt(i);

				if (!(child instanceof ViewGroup) && (child instanceof DetectedNativeBehaviorView)) {
					vg.removeView(child);
					// The next child shifts into the freed index, so i steps back. Example:
					// children A, D1, D2; removing D1 at 1 moves D2 to 1, and i-- makes the loop
					// test index 1 again.
					i--;
				}
			}
		} else {
			Logger.warn("VponNativeAdController",
			        "(registerView instanceof ViewGroup) IS FALSE, CANNOT remove DetectedNativeBehaviorView.");
		}
	}

	@Override
	protected void doLoadBannerFail(Object bannerRequestItem) {
		// When called through BannerFailureRunnable this runs on the UI thread, so the no-argument
		// Handler binds to that looper and the error runnable runs on a later pass rather than
		// inside this call.
		new Handler().post(new BannerErrorRunnable(this, bannerRequestItem));

	}

	/**
	 * Sends the impressions once the view is not covered, otherwise checks again a second later.
	 */
    public void scheduleCoveredCheck(final View registerView) {
		// When the view is visible, impressions are posted to the main thread and the timer stops.
		// Otherwise a one-shot CoveredCheckTask repeats the check after 1000 ms. The checks
		// continue until the view is visible or cancelTimer runs.
		if (!isViewCovered(registerView)) {
			
			// 排程送出 Impression
			final TrackingUrlsRunnable track = new TrackingUrlsRunnable(this);
			// Impressions run on the main thread either way: runOnUiThread for an Activity, a
			// main-looper Handler otherwise.
			if(mContext instanceof Activity) 
			((Activity)mContext).runOnUiThread(track);
			else
			{
			Handler mainHandler = new Handler(mContext.getMainLooper());										
			mainHandler.post(track);	
			}
			// Cancelling after posting stops further CoveredCheckTasks; the impression already
			// posted still runs.
			cancelCoveredCheckTimer();

		} else {
			if (coveredCheckTimer == null) {
				coveredCheckTimer = new Timer();

			}
			try {
				// An exception from schedule, such as on a cancelled timer, is logged and ends the
				// polling for this view.
				coveredCheckTimer.schedule(new CoveredCheckTask(this, registerView),
				        1000);
			} catch (Exception e) {
				Logger.error("VponNativeAdController",
				        "mCoveredCheckTimer.schedule throw Exception:", e);
			}

		}

	}

	@Override
	public void prepareBanner(Object bannerItem) {
		// bannerItem must be a BannerItem, and loadHiddenBanner also casts it to BannerRequestItem.
		final BannerItem bannerData = (BannerItem) bannerItem;
		try {
			loadHiddenBanner(bannerData);
		} catch (Exception e) {
			Logger.error("VponNativeAdController", "prepareBanner throw Exception", e);
		}
	}

	@Override
	public void cacheVideoByUrl(PluginCallbackContext callbackContext, String strVideoURL,
	                            String videoPath) {
		try {
			// Native ads do not cache video; the callback receives an error object whose e field
			// holds the message.
			JSONObject jso = new JSONObject();
			jso.put("e", "Banner cannot call cacheVideoByUrl. ");
			callbackContext.sendError(jso);
		} catch (JSONException e) {

		}
		Logger.warn("VponNativeAdController", "Banner cannot call cacheVideoByUrl. ");

	}

	@Override
	public void controlNativeVideoPlayer(String uuid, JSONArray actionArray,
	                                     PluginCallbackContext callbackContext) {
		try {
			// Replies with an error object in the same way, because this controller does not drive
			// a video player.
			JSONObject jso = new JSONObject();
			jso.put("e", "Banner cannot call controlNativeVideoPlayer. ");
			callbackContext.sendError(jso);
		} catch (JSONException e) {

		}
		Logger.warn("VponNativeAdController", "Banner cannot call controlNativeVideoPlayer. ");

	}

	@Override
	public void onDetectedViewChangeToVisible(Object uuid) {
		String nativeUuid = (String) uuid;
		Logger.debug("VponNativeAdController",
		        "Call onDetectedViewChangeToVisible in NativeAd, uuid:"
		                + nativeUuid);
		// A detector becoming visible while a screen is presented for the same uuid is taken as
		// the user having returned, so the presented state is cleared and a dismissal is reported.
		// Other uuids, or no presented screen, leave things unchanged.
		if (mIsScreenPresented && uuid.equals(mPresentedUuid)) {
			mIsScreenPresented = false;
			mPresentedUuid = null;
			dismissScreen(nativeUuid);
		}

	}

	
	@Override
	public void dismissScreen(Object uuid) {
		String uuidInMethod = (String) uuid;
		Logger.debug("VponNativeAdController", "call dismissScreen, uuid:" + uuidInMethod);
		// The presented state is cleared regardless of which uuid it belongs to, and the dismiss
		// callback goes to the given uuid.
		if (mIsScreenPresented) {
			mIsScreenPresented = false;
			mPresentedUuid = null;
		}
		if (uuidToNotificationMap.containsKey(uuidInMethod)
		        && uuidToNotificationMap.get(uuidInMethod) != null) {
			uuidToNotificationMap.get(uuidInMethod).onVponDismiss();
		}

	}

	@Override
	public void onDetectedViewChangeToInvisible(Object uuid) {
		String nativeUuid = (String) uuid;
		Logger.debug("VponNativeAdController",
		        "Call onDetectedViewChangeToInVisible in NativeAd, uuid:"
		                + nativeUuid);
	}

	public List<InteractionViewData> getViewDatasMapByUuid(String uuid) {
		Logger.debug("VponNativeAdController", "call getViewDatasMapByUuid, uuid:" + uuid);
		// Returns the live list, so changes made by the caller alter the registration; null means
		// the uuid has none.
		if (uuidToViewDatasMap.containsKey(uuid)) {
			return uuidToViewDatasMap.get(uuid);
		} else {
			return null;
		}
	}

	public void removeViewDatasMapByUuid(String uuid) {
		Logger.debug("VponNativeAdController", "call removeViewDatasMapByUuid, uuid:" + uuid);
		// Drops the list without clearing click listeners or detectors, unlike unregisterView.
		if (uuidToViewDatasMap.containsKey(uuid)) {
			uuidToViewDatasMap.remove(uuid);
		}

	}

	public void removeNotificationListenerMapByUuid(String uuid) {
		Logger.debug("VponNativeAdController", "call removeNotificationListenerMapByUuid, uuid:"
		        + uuid);
		// After removal, every guarded callback for this uuid is silently skipped.
		if (uuidToNotificationMap.containsKey(uuid)) {
			uuidToNotificationMap.remove(uuid);
		}

	}

	public void removeNativeDataListenerMapByUuid(String uuid) {
		Logger.debug("VponNativeAdController", "call removeNativeDataListenerMapByUuid, uuid:"
		        + uuid);
		if (uuidToNativeDataListenerMap.containsKey(uuid)) {
			uuidToNativeDataListenerMap.remove(uuid);
		}

	}

	public void cancelTimer() {
		try {
			// Public wrapper that stops covered-check polling and logs any exception instead of
			// throwing it.
			cancelCoveredCheckTimer();

		} catch (Exception e) {
			Logger.error("VponNativeAdController", "cancelTimer() throws Exception!", e);

		}

	}

	public void unregisterView(String uuid) {
		synchronized (this) {
			Logger.debug("VponNativeAdController", "call unregisterView, uuid:" + uuid);
			try {

				// Removes the detectors first, then clears click listeners. A null or empty list
				// clears every descendant of a group but not the group itself, or a lone view's
				// own listener; a non-empty list clears only the listed views. The list is then
				// cleared and the uuid entry removed. Runs under this controller's monitor, like
				// registerInteractionView, so the two do not interleave.
				if (uuidToViewDatasMap.containsKey(uuid)) {
					List<InteractionViewData> dataList = uuidToViewDatasMap.get(uuid);
					for (InteractionViewData viewData : dataList) {
                        removeDetectedNativeBehaviorView(viewData.getView());
						if (viewData.getView() != null
						        && (viewData.getViewList() == null || viewData.getViewList()
						                .size() == 0)) {
							boolean regViewIsGroup = (viewData.getView() instanceof ViewGroup);
							if (regViewIsGroup) {
								ViewGroup vg = (ViewGroup) viewData.getView();
								clearAllClickListeners(vg);
							} else {
								viewData.getView().setOnClickListener(null);
							}
						} else if (viewData.getView() != null && viewData.getViewList() != null
						        && viewData.getViewList().size() > 0) {

							boolean regViewIsGroup = (viewData.getView() instanceof ViewGroup);
							List<View> viewList = viewData.getViewList();
							if (regViewIsGroup) {

								ViewGroup vg = (ViewGroup) viewData.getView();
								clearClickListenersInList(vg, viewList);
							} else {
								if (viewList != null && viewList.contains(viewData.getView())) {
									viewData.getView().setOnClickListener(null);
								}
							}
						} else {
							Logger.warn("VponNativeAdController",
							        "Something wrong! at unregisterView");
						}

					}

					dataList.clear();
					uuidToViewDatasMap.remove(uuid);
				} else {

					Logger.warn(
					        "VponNativeAdController",
					        "Call unregisterView mUuidToViewDatasMap.containsKey(uuid) return false uuid:"
					                + uuid);

				}

			} catch (Exception e) {
				Logger.error("VponNativeAdController", "unregisterView throw Exception", e);			}

		}

	}

	public void webViewHandleDestroy() {
		Logger.debug("VponNativeAdController", "call webViewHandleDestroy");

		// The flag is set before teardown, so loadHiddenBanner refuses to build a new banner web
		// view until loadInitHtmlTemplate clears it.
		mIsDestroy = true;

		destroyHiddenWebView();
		destroyInitWebView();
		destroyClickWebView();
    }

	public void presentScreenFromCordovaPlugin(String uuid) {
		Logger.debug("VponNativeAdController", "call presentScreenFromCordovaPlugin, uuid:" + uuid);
		// Records the uuid that onDetectedViewChangeToVisible compares against when the detector
		// becomes visible again.
		mIsScreenPresented = true;
		mPresentedUuid = uuid;
		if (uuidToNotificationMap.containsKey(uuid) && uuidToNotificationMap.get(uuid) != null) {
			uuidToNotificationMap.get(uuid).onVponPresent();
		}

	}

	@Override
	public void leaveApplicationFromVponActivity() {
		// do nothing
	}

	public synchronized void destroyClickWebView() {
		// sendClickEvent calls this before building a new click web view, so at most one exists at
		// a time.
		if (clickWebView != null) {
			Logger.debug("VponNativeAdController", "destory mClickWebView");
			clickWebView.stopLoading();
			clickWebView.removeAllViews();
			clickWebView.release();
			clickWebView = null;
		}
	}

	public void notifyLeaveApplication(String uuid) {
		if (uuidToNotificationMap.containsKey(uuid)
		        && uuidToNotificationMap.get(uuid) != null) {
			uuidToNotificationMap.get(uuid).onVponLeaveApplication();
		}
	}

	@Override
	public void onExpandModePressBackKey() {
		//do nothing
		Logger.warn("VponNativeAdController", "onExpandModePressBackKey. Native Ad do nothing.");
	}

	/**
	 * Web view that runs the click script; sendClickEvent replaces it on each call.
	 */
	private AdWebView clickWebView;

    /**
     * Runs the click script of the native ad in a separate web view.
     */
    public void sendClickEvent(final String uuid) {
		// A click arriving before setNativeAdData has delivered data is dropped with a warning
		// only, and no failure callback is sent.
		if (!isNativeDataReady()) {
			Logger.warn("VponNativeAdController",
			        "Cannot call sendClickEvent while NativeAd is not ready!");
			return;
		}
		try {
			if (clickJs != null ) {
				destroyClickWebView();
				clickWebView = new AdWebView("nativeAdClickJSWebView", mContext, this, this);
				clickWebView.setAcceptThirdPartyCookiesEnable(true); // important to add this
				Logger.debug("VponNativeAdController", "SendClickEvent, uuid:" + uuid);
				clickWebView.setNativeAdUuid(uuid);
				clickWebView.addJavascriptInterface(new PelvarixNativePlugin(this, uuid), "VponSdk");
				// The page loads the helper script and runs the click script once the helper fires
				// ready. The placeholder is replaced by the click script followed by a bridge call
				// that asks the plugin to close this web view.
				final String clickJsFormatStr = "<!DOCTYPE html> <html> <head>"
				        + " <meta charset=\"utf-8\"><script type=\"text/javascript\" charset=\"utf-8\" src=\"https://m.adnetwork.example/sdk/sdk-util-v1.js\">\n"
				        + "</script></head><body><script type=\"text/javascript\">"
				        + " var hookEvent; " + "hookEvent = function(ret) { "
				        + "REPLACE_JS_CLICK" + " }; "
				        + "vpsdk.addEventListener('ready', hookEvent);\n"
				        + "</script> </body> </html>";

				String customerJs = clickJs;
				String bridgeJs = "cordova.exec( undefined, undefined, \"VponSdk\", \"close_native_click_webView\", [{}]);";
				customerJs = customerJs+";"+bridgeJs;				
				final String htmlDataName = clickJsFormatStr.replace("REPLACE_JS_CLICK",
				        customerJs);
				// Loading with the banner URL as base gives the click page that origin.
				String baseUrl = mUrlMap.get("url_type_banner");
				clickWebView.loadDataWithBaseURL(baseUrl, htmlDataName, "text/html", "utf-8",
				        null);
				
			} else {
				// A null script after the data is ready reports INTERNAL_ERROR to the uuid.
				if (uuidToNotificationMap.containsKey(uuid)
				        && uuidToNotificationMap.get(uuid) != null) {
					uuidToNotificationMap.get(uuid).onVponAdFailed(
					        PelvarixErrorCode.INTERNAL_ERROR);
				}
				Logger.warn("VponNativeAdController",
				        "Ad Tech Team forget to fill title or actionName or jsClickFuncStr property");
			}

		} catch (Exception e) {
			Logger.error("VponNativeAdController", "sendClickEvent throw Exception", e);
		}

	}

	public boolean isNativeDataReady() {
		return nativeDataReady;
	}
	
    @Override
	public void notifyImpressionFailed() {
    	// Forwards to the impression callback only when one is set.
    	if(mImpressionCallback!=null)
    	mImpressionCallback.impFailed();
	}
	
	@Override
	public void notifyImpressionOk() {
		// Forwards to the impression callback only when one is set.
		if(mImpressionCallback!=null)
			mImpressionCallback.impOk();
	}

	@Override
	public void notifyClickOk() {
	}
	
	@Override
	public void notifyClickFailed() {
	}
	
	
	@Override
	public void notifyToVisible() {
		// Logs that a native ad should not become visible, then still runs the base behavior.
		Logger.warn("VponNativeAdController", "Native ad should not be visible");
		super.notifyToVisible();
	}

	@Override
	public void setUseCustomClose(boolean useCustomeClose) {
		Logger.debug("VponNativeAdController", "setUseCustomClose. Native ad do nothing");
	}

	@Override
	public void onWebViewSizeChanged(int newWidth, int newHeight) {

	}

	@Override
	public void onWebViewChangeToVisible() {

	}

	@Override
	public void onWebViewChangeToInvisible() {

	}

	@Override
	public void onWebViewLayoutChanged(int visibleLeft, int visibileTop, int visibleWidth,
	                                   int visibleHeight) {

	}

	@Override
	public void onWebViewReceivedError(WebView view, int errorCode, String description,
	                                   String failingUrl, String uuid) {
		Logger.warn("VponNativeAdController", "onWebViewReceivedError errorCode:" + errorCode
		        + " des:" + description + " failingUrl:" + failingUrl);
		// view is dereferenced only after the null check, and the cast assumes it is an AdWebView.
		if (view == null) {
			Logger.warn("VponNativeAdController", "webView is null in onWebViewReceivedError");
		} else {
			Logger.warn("VponNativeAdController",
			        "vponWebView ID:" + ((AdWebView) view).getVponWebViewId());

		}

		// The listener check is done here, so InvalidRequestRunnable can call the listener
		// directly; mContext must be an Activity for runOnUiThread.
		if (uuidToNotificationMap.containsKey(uuid)
		        && uuidToNotificationMap.get(uuid) != null) {
			((Activity) mContext).runOnUiThread(new InvalidRequestRunnable(this, uuid));
		}

	}

	@Override
	public void onWebViewLoadPageFinish(final String url) {
		// The web view is identified by its id. An init view still named init is renamed to
		// init-finish and kept; the banner web view is destroyed once its page loads; any other
		// finish destroys the init view. A later finish from the renamed init view therefore falls
		// through to the later branches.
		if (initWebView != null && initWebView.getVponWebViewId().equals("init")) {
			initWebView.setVponWebViewId("init-finish");
			Logger.info("VponNativeAdController", "Load init html template finish");

		} else if (hiddenWebView != null
		        && hiddenWebView.getVponWebViewId().equals("nativeAdHiddenWebview")) {
			Logger.debug("VponNativeAdController", "onWebViewLoadPageFinish -> destroyHiddenWebView()");
			destroyHiddenWebView();
		} else {
			Logger.debug("VponNativeAdController", "onWebViewLoadPageFinish -> destroyInitWebView()");
			destroyInitWebView();
		}

	}

	@Override
	@SuppressLint("WrongConstant")
	public void playVideoOnNativePlayer(final PluginCallbackContext callbackContext, final VideoData videoData,
	        String uuid) {

		// Follows the same launch steps as doOpenWebAppForSDKPlugIn and also stores the video data
		// under its own random key. Here the status bar height stays -1 rather than 0 when no
		// resource is found.
		try {
			Logger.debug("VponNativeAdController", "===========>>Enter playVideoOnNativePlayer");
			Bundle bundle = new Bundle();

			bundle.putString("adType",
			        "playVideoWithNativePlayer");

			final String controllerKey = UUID.randomUUID().toString();
			bundle.putString("getControllerKey", controllerKey);

			Logger.warn("VponNativeAdController", "playVideoOnNativePlayer ,uuid:" + uuid);
			bundle.putString("getNativeUuid", uuid);

			final ConfigStore bundleStore = ConfigStore.getInstance();
			bundleStore.putValue(controllerKey, this);

			final String callbackContextKey = UUID.randomUUID().toString();
			bundle.putString("getCallbackContextKey", callbackContextKey);
			bundleStore.putValue(callbackContextKey, callbackContext);

			final String videoDataKey = UUID.randomUUID().toString();
			bundle.putString("getVideoDataKey", videoDataKey);
			bundleStore.putValue(videoDataKey, videoData);

			int originalRequestedOrientation = -1;
			if (mContext instanceof Activity) {
				originalRequestedOrientation = ((Activity) mContext).getRequestedOrientation();
			}

			originalOrientation = Resources.getSystem().getConfiguration().orientation;
			bundle.putInt("originalRequestedOrientation", originalRequestedOrientation);
			bundle.putInt("beforeActivityOrientation", originalOrientation);

			// calculate status bar hight
			int statusBarHeight = -1;
			if (mContext instanceof Activity) {
				Rect rectangle = new Rect();
				Window window = ((Activity) mContext).getWindow();
				window.getDecorView().getWindowVisibleDisplayFrame(rectangle);

				statusBarHeight = rectangle.top;
			} else {
				// for banner in banner case
				int resourceId = Resources.getSystem().getIdentifier("status_bar_height",
						"dimen", "android");
				if (resourceId > 0) {
					statusBarHeight = Resources.getSystem().getDimensionPixelSize(resourceId);
				}
			}
			bundle.putInt("statusBarHeight", statusBarHeight);
			
			if(bannerData !=null)
			{
				Location currentLocation = ReceiverManager.getInstance(mContext).getLastLocation();
				if (currentLocation != null) {
					int dis = NetworkUtils.calculateDistance(bannerData.getLatitude(), bannerData.getLongitude(), currentLocation.getLatitude(),currentLocation.getLongitude());						
					bundle.putInt("distance", dis);
				}
			}
					    	

			// Set force portrait or landscape or does not change device
			// orientation
			String iForceOrientation = "none";
			// Example: a forced landscape video sends landscape, any other forced video sends
			// portrait, and an unforced one sends none.
			if (videoData.isForceOrientation()) {
				if (videoData.isLandscape()) {
					iForceOrientation = "landscape";
				} else {
					iForceOrientation = "portrait";
				}
			}

			bundle.putString("forceOrientation", iForceOrientation);
			
			bundle.putString("click_url", mUrlMap.get("url_type_click"));			
			bundle.putLong("session_id", getSessionId());			
			bundle.putLong("sequence_number", getSequenceNumber());

			Intent intent = new Intent(mContext, PelvarixActivity.class);

			intent.setFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

			boolean isFullscreen = false;
			if(mContext instanceof Activity){
			final int fullScreenFlag = WindowManager.LayoutParams.FLAG_FULLSCREEN;
			isFullscreen = (((Activity)mContext).getWindow().getAttributes().flags & fullScreenFlag) != 0;
			}
			bundle.putBoolean("isFullScreen", isFullscreen);

			intent.putExtras(bundle);
			mContext.startActivity(intent);
			if (uuidToNotificationMap.containsKey(uuid)
			        && uuidToNotificationMap.get(uuid) != null) {
				uuidToNotificationMap.get(uuid).onVponPresent();
			}
		} catch (Exception e) {
			Logger.error("VponNativeAdController",
			        "playVideoOnNativePlayer throw Exception:" + e.getMessage(), e);
		}
	}

	/**
	 * Video tracking events get no handling in this controller.
	 */
	@Override
	public void onVideoTrackStart(String eventUrl, int position) {

	}

	@Override
	public void onVideoTrackFirstQuartile(String eventUrl, int position) {

	}

	@Override
	public void onVideoTrackMidpoint(String eventUrl, int position) {

	}

	@Override
	public void onVideoTrackThirdQuartile(String eventUrl, int position) {

	}

	@Override
	public void onVideoTrackComplete(String eventUrl, int position) {

	}

	@Override
	public void onVideoTrackReplay(String eventUrl, int position) {
	}

	@Override
    public void onVideoTrackProgressTime(String eventUrl, String uuid, int position) {
	}
	
	@Override
	public void onVponBannerImpression(Object uuid) {
		Logger.debug("VponNativeAdController", "call onVponBannerImpression");
		// Success and failure both mark the impression done. sendImpressionToServer then sends
		// nothing for this banner unless the no-web-view mode is on.
		if(bannerData!=null)
		bannerData.markImpressionDone();
	}

	@Override
	public void onVponBannerImpressionFailed(BannerError returnCode) {
		// returnCode must not be null, since its code is read for the log.
		Logger.warn("VponNativeAdController", "call onVponBannerImpressionFailed VponReturnCode:"
		        + returnCode.getCode());
		if(bannerData!=null)
		bannerData.markImpressionDone();
	}
}
