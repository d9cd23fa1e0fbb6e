package pelvarix;

import okhttp3.ResponseBody;

import network.HttpCall;
import network.HttpCallback;
import network.HttpResponse;

/**
 * Response handler for tracking pings: the body is never read, and failures are only logged.
 */
class ReportCallback implements HttpCallback<ResponseBody> {

    final OutStreamStatusHandler outer;
    final String eventName;

    ReportCallback(final OutStreamStatusHandler outer, final String eventName) {
        this.outer = outer;
        this.eventName = eventName;
    }

    @Override
    public void onFailure(final HttpCall<ResponseBody> call, final Throwable t) {
        Logger.debug("PelvarixInReadAd.OutStreamStatusHandler", "report(" + this.eventName + ").onFailure : " + t.getMessage());
    }

    @Override
    public void onResponse(final HttpCall<ResponseBody> call, final HttpResponse<ResponseBody> response) {
        Logger.debug("PelvarixInReadAd.OutStreamStatusHandler", "report." + this.eventName + " : " + response.getCode());

        // cleanup resource
        if (response.getBody() != null) {
            // Closing the OkHttp body releases its connection; an error while closing is ignored.
            try {
                response.getBody().close();
            } catch (Exception ignored) {
            }
        }
    }
}
