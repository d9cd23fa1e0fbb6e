/*
 * Retrofit callback for a single tracking request. It only logs the outcome with its event name
 * and, when a response arrives, closes the body so the connection's resources are released.
 */
package pelvarix;

import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

class ReportCallback implements Callback<ResponseBody> {

    final OutStreamStatusHandler outer;
    final String eventName;

    ReportCallback(final OutStreamStatusHandler outer, final String eventName) {
        this.outer = outer;
        this.eventName = eventName;
    }

    @Override
    public void onFailure(final Call<ResponseBody> call, final Throwable t) {
        // A network failure is only logged at debug level; it is not retried or reported to any
        // listener.
        Logger.debug("PelvarixInReadAd.OutStreamStatusHandler", "report(" + this.eventName + ").onFailure : " + t.getMessage());
    }

    @Override
    public void onResponse(final Call<ResponseBody> call, final Response<ResponseBody> response) {
        Logger.debug("PelvarixInReadAd.OutStreamStatusHandler", "report." + this.eventName + " : " + response.code());

        // cleanup resource
        if (response.body() != null) {
            try {
                // The body is never read, so it must be closed here. A failure while closing is
                // ignored because the status code has already been logged.
                response.body().close();
            } catch (Exception ignored) {
            }
        }
    }
}
