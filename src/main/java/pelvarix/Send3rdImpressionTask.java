/*
 * Sends one GET to a third-party tracking URL in the background and only logs the outcome.
 * Statuses above 399 and exceptions are logged and never reported to listeners, and the result is
 * 1 on every path.
 */
package pelvarix;

import android.os.AsyncTask;

import retrofit2.Response;


import okhttp3.ResponseBody;

class Send3rdImpressionTask extends AsyncTask<Object, Integer, Integer> {
    private final Send3rdImpressionRunnable runnable;
    private int statusCode = -1;

    Send3rdImpressionTask(Send3rdImpressionRunnable runnable) {
        this.runnable = runnable;
    }

    @Override
    protected Integer doInBackground(Object... params) {
        AdFetcher fetcher = new AdFetcher();
        ResponseBody body = null;

        try {
            if (runnable.controller.mContext == null) {
                // With no context, no request is made.
                return 1;
            }
            Response<ResponseBody> response = fetcher.sendGet(
                    runnable.controller.mContext, runnable.url);
            body = response.body();
            statusCode = response.code();
            if (statusCode > 399) {
                Logger.warn("VponNativeAdController", "send3rdImpressionToServer return status code:" + statusCode);
            }
        } catch (Exception e) {
            Logger.error("VponNativeAdController", "send3rdImpressionToServer asyncTask throw Exception:", e);
        } finally {
            // The body is closed on every path, so the connection is released even after an
            // exception.
            if (body != null) {
                body.close();
            }

        }

        return 1;
    }
}
