/*
 * Performs the native ad request in doInBackground and routes the outcome. A 301, 302 or 303
 * stores the redirect headers on the controller and posts doLoadBanner to the Activity's UI
 * thread. Any other status goes to handleNativeAdResponseWithoutWebView, and an exception reports
 * a network error to the uuid's listener. The task result is 1 only on the redirect path and -1
 * otherwise.
 */
package pelvarix;

import android.app.Activity;
import android.os.AsyncTask;

import com.pelvarix.ads.PelvarixAdRequest.PelvarixErrorCode;

import retrofit2.Response;

import java.net.HttpURLConnection;

import okhttp3.Headers;
import okhttp3.ResponseBody;

class BannerRequestTask extends AsyncTask<Object, Integer, Integer> {
    private String bannerUrl;
    private String uuid;
    /**
     * Stays -1 until a response arrives.
     */
    private int responseCode = -1;
    final NativeAdController outerController;
    BannerRequestTask(NativeAdController controller, String url, String uuid) {
        this.outerController = controller;
        this.bannerUrl = url;
        this.uuid = uuid;
    }

    @Override
    protected Integer doInBackground(Object... params) {
        AdFetcher fetcher = new AdFetcher();
        int returnValue = -1;
        ResponseBody body = null;

        try {
		    // Without a context no request is sent and no listener is told; the task ends with -1.
		    if(outerController.mContext == null)
			return returnValue;
            Response<ResponseBody> response = fetcher.sendRequest(
                    outerController.mContext, bannerUrl, false);
            body = response.body();
            responseCode = response.code();
            final Headers headers = response.headers();
            Logger.debug("VponNativeAdController", "HTTP-STATUS-CODE:" + responseCode);
            if (responseCode == HttpURLConnection.HTTP_MOVED_TEMP || responseCode == HttpURLConnection.HTTP_MOVED_PERM || responseCode == HttpURLConnection.HTTP_SEE_OTHER) {
                outerController.handleRedirectHeaders(headers);

                // Only the uuid is put on the new item, because doLoadBanner takes the URLs from
                // the controller. The cast of mContext to Activity throws for any other Context
                // type, and that exception is caught below and reported as a network error.
                final BannerRequestItem bannerRequestItem = new BannerRequestItem();
                bannerRequestItem.setUuid(uuid);
                ((Activity) outerController.mContext).runOnUiThread(new BannerRequestRunnable(this,
                        bannerRequestItem));
                returnValue = 1;
            } else {
                outerController.handleNativeAdResponseWithoutWebView(responseCode, headers, uuid);
            }
        } catch (Exception e) {
            Logger.warn("VponNativeAdController", "Request Ad throws " + e.getMessage());
            // The failure callback is invoked here on the worker thread, not posted to the UI
            // thread.
            if(outerController.uuidToNotificationMap.get(uuid)!=null){
        	outerController.uuidToNotificationMap.get(uuid).onVponAdFailed(PelvarixErrorCode.NETWORK_ERROR);
            }
        } finally {
            // Closing the body in finally releases the connection on the redirect, error and
            // exception paths alike.
            if (body != null) {
                body.close();
            }

        }

        return Integer.valueOf(returnValue);
    }

}
