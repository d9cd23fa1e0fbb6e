/*
 * Chooses its content from the launch intent's extras in onCreate and finishes at once when none
 * applies. The out-stream path borrows a VideoPlayer and a StreamStatusListener from SessionStore
 * and renders through a TextureView whose surface callbacks attach and detach the player;
 * onDestroy then reports the exit to the listener. The web path fires the click URL when one is
 * given and loads a page or HTML into a WebView.
 */
package com.pelvarix.widget;

import android.app.Activity;
import android.graphics.SurfaceTexture;
import android.os.Bundle;
import android.view.Surface;
import android.view.TextureView;
import android.webkit.WebView;

import pelvarix.AdFetcher;
import pelvarix.Logger;
import pelvarix.ScopedStore;
import pelvarix.SessionStore;
import pelvarix.StreamStatusListener;
import pelvarix.VideoPlayer;

/**
 * Full-screen host of the SDK. Extra "adType": "outStream" plays the in-read ad's player (found
 * through the SessionStore marker that OutStreamStatusHandler.onVideoFullScreen sets) full
 * screen; the other types show their "url" (or "html") in a WebView.
 */
public class PelvarixActivity extends Activity implements TextureView.SurfaceTextureListener {
    private static final String TAG = "PelvarixActivity";
    private VideoPlayer player;
    private StreamStatusListener statusListener;
    private Surface surface;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        final Bundle extras = getIntent().getExtras();
        final String adType = extras == null ? null : extras.getString("adType");
        Logger.debug(TAG, "onCreate(" + adType + ") invoked!!");
        if ("outStream".equals(adType)) {
            final String adId = (String) SessionStore.getInstance().getValue("_vpon_out_stream_activity_activated");
            // With no marker, or no player stored for its id, control falls through to finish()
            // below.
            player = adId == null ? null : SessionStore.getInstance().getMediaPlayerData(adId);
            if (player != null) {
                // Assumes the SessionStore value under adId is a ScopedStore that holds the status
                // listener.
                statusListener = (StreamStatusListener) ((ScopedStore) SessionStore.getInstance().getValue(adId)).getValue("_vpon_out_stream_status_listener");
                final TextureView video = new TextureView(this);
                video.setSurfaceTextureListener(this);
                setContentView(video);
                return;
            }
        } else if (extras != null && extras.getString("url") != null) {
            // The native ad's in-app browser sends the click URL that its controller hands over.
            if (extras.getString("click_url") != null) {
                new AdFetcher().sendGetInBackground(this, extras.getString("click_url"));
            }
            final WebView webView = new WebView(this);
            setContentView(webView);
            if (extras.getString("html") != null) {
                // The url serves as the base URL, so relative links in the html resolve against
                // it.
                webView.loadDataWithBaseURL(extras.getString("url"), extras.getString("html"), "text/html", "UTF-8", null);
            } else {
                webView.loadUrl(extras.getString("url"));
            }
            return;
        }
        // Reached for an unknown adType, a missing url, or an out-stream ad whose player is gone.
        finish();
    }

    @Override
    protected void onDestroy() {
        // Only set on the out-stream path, so web pages close without notifying anyone.
        if (statusListener != null) {
            statusListener.onVideoExitFullScreen();
        }
        super.onDestroy();
    }

    @Override
    public void onSurfaceTextureAvailable(SurfaceTexture st, int width, int height) {
        surface = new Surface(st);
        player.setSurface(surface);
        // Playback that is already running keeps going; only a stopped player is started.
        if (!player.isPlaying()) {
            player.start();
        }
    }

    @Override
    public boolean onSurfaceTextureDestroyed(SurfaceTexture st) {
        // Detached before release so the player never renders into a released surface; returning
        // true lets TextureView release the SurfaceTexture.
        player.setSurface(null);
        surface.release();
        return true;
    }

    @Override
    public void onSurfaceTextureSizeChanged(SurfaceTexture st, int width, int height) {
    }

    @Override
    public void onSurfaceTextureUpdated(SurfaceTexture st) {
    }
}
