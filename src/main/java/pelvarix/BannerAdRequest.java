/*
 * Runs as an AsyncTask. doInBackground does a blocking GET through AdFetcher that follows
 * redirects, and always returns a BannerRequestItem tagged with the uuid. onPostExecute then
 * routes that item by whether HTML was set.
 */
package pelvarix;

import android.content.Context;
import android.os.AsyncTask;

import okhttp3.ResponseBody;
import retrofit2.Response;

/**
 * Fetches the banner HTML on a worker thread. On the UI thread a banner goes to prepareBanner, and
 * a failure (with the server's Pelvarix-Status) to doLoadBannerFail.
 */
class BannerAdRequest extends AsyncTask<Object, Integer, BannerRequestItem> {
    private final String bannerUrl;
    private final NativeAdController controller;
    private final String uuid;
    private final Context context;

    BannerAdRequest(String bannerUrl, NativeAdController controller, Object requestConfig, String uuid,
            Context context) {
        this.bannerUrl = bannerUrl;
        this.controller = controller;
        this.uuid = uuid;
        this.context = context;
    }

    @Override
    protected BannerRequestItem doInBackground(Object... params) {
        // Always returned, never null, so onPostExecute needs no null check.
        final BannerRequestItem item = new BannerRequestItem();
        item.setUuid(uuid);
        try {
            Response<ResponseBody> response = new AdFetcher().sendGet(context, bannerUrl);
            if (response.isSuccessful() && response.body() != null) {
                // string() reads the whole body and closes it. Even an empty body counts as a
                // banner.
                item.setBannerHtml(response.body().string());
            } else {
                // A non-2xx answer or a missing body stores the status header, which is null when
                // the header is absent.
                item.setErrorStatus(response.headers().get("Pelvarix-Status"));
            }
        } catch (Exception e) {
            // A network failure sets neither field, so it is reported as a failure with a null
            // status.
            Logger.warn("VponNativeAdController", "Request banner throws " + e.getMessage());
        }
        return item;
    }

    @Override
    protected void onPostExecute(BannerRequestItem item) {
        if (item.getBannerHtml() != null) {
            controller.prepareBanner(item);
        } else {
            controller.doLoadBannerFail(item);
        }
    }
}
