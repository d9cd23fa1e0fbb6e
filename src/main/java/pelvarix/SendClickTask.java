/*
 * Sends a splash click URL as a plain GET through HttpURLConnection, using the controller's
 * user-agent header. It logs status 200 or 201 as success and any other status as failure. It
 * blocks on the network, so it must run off the main thread.
 */
package pelvarix;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;

class SendClickTask implements Runnable {

    final SplashController outer;
    final String clickUrl;

    SendClickTask(final SplashController outer, final String clickUrl) {
        this.outer = outer;
        this.clickUrl = clickUrl;
    }

    @Override
    public void run() {

        // msg starts as the IOException text, so an IOException caught by the empty handler below
        // is logged with this message unchanged.
        String msg = "send click to server throw IOException.";

        try {
            final URL url = new URL(this.clickUrl);
            final HttpURLConnection conn = (HttpURLConnection)url.openConnection();
            conn.setRequestMethod("GET");
            conn.setUseCaches(false);
            conn.setAllowUserInteraction(false);
            // Connecting and reading each time out after 3000 ms. A timeout surfaces as an
            // IOException and ends up in the error log.
            conn.setConnectTimeout(3000);
            conn.setReadTimeout(3000);
            conn.setRequestProperty("User-Agent", this.outer.userAgentHeader);
            conn.connect();
            switch (conn.getResponseCode()) {
                case HttpURLConnection.HTTP_OK:
                case HttpURLConnection.HTTP_CREATED: {
                    msg = "send splash click url success!";
                    break;
                }
                default: {
                    msg = "send splash click url fail!";
                    break;
                }
            }
            // Only the status code is needed, so the response body is never read before
            // disconnecting.
            conn.disconnect();

            Logger.verbose("PelvarixSplashController", msg);
            // Returning here keeps both the success and the non-2xx outcomes at verbose level;
            // only exceptions reach the error log below.
            return;
        }
        catch (MalformedURLException e) {
            msg = "send click to server throw MalformedURLException.";
        }
        catch (IOException e) {
        }
        Logger.error("PelvarixSplashController", msg);

    }
}
