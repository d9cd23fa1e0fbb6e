/*
 * AsyncTask that requests the impression URL through AdFetcher.sendGet on a worker thread and
 * passes the HTTP status to onPostExecute, which calls back into NativeAdController on the UI
 * thread. Any exception turns into -1, so network errors reach the same failure callback as bad
 * status codes.
 */
package pelvarix;

import android.content.Context;
import android.os.AsyncTask;

import okhttp3.ResponseBody;
import retrofit2.Response;

/**
 * Sends the impression URL on a worker thread and reports a 2xx as done, anything else (or no
 * response, -1) as failed, on the UI thread.
 */
class ImpressionRequest extends AsyncTask<Object, Integer, Integer> {
    private final String url;
    private final NativeAdController controller;
    private final Context context;

    ImpressionRequest(String url, NativeAdController controller, Object requestConfig, Context context) {
        this.url = url;
        this.controller = controller;
        this.context = context;
    }

    @Override
    protected Integer doInBackground(Object... params) {
        try {
            Response<ResponseBody> response = new AdFetcher().sendGet(context, url);
            // The body is closed unread so the connection is released; only the status code is
            // used.
            if (response.body() != null) {
                response.body().close();
            }
            return response.code();
        } catch (Exception e) {
            Logger.warn("VponNativeAdController", "Send impression throws " + e.getMessage());
            return -1;
        }
    }

    @Override
    protected void onPostExecute(Integer code) {
        // Example: 204 counts as success, while 302, 404 and -1 all count as failure, since only
        // 200 to 299 pass.
        if (code >= 200 && code < 300) {
            controller.onVponBannerImpression(url);
        } else {
            controller.onVponBannerImpressionFailed(new BannerError(code));
        }
    }
}
