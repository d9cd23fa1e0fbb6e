/*
 * Loads and plays an in-read video ad inside an app's own view. loadAd sends a JSON request
 * through jsonCallback, which parses the first ad's VAST text; wrapper URLs are then fetched and
 * parsed by vastCallback until a stop rule holds. startPlayback then stores a VideoPlayer in a
 * ScopedStore under adId in SessionStore, prepares it asynchronously and attaches a ViewCandidate
 * in a way that depends on the container type. VideoMediaListener owns the view, the surface and
 * the click handler, and it starts or pauses that shared player as surfaces and visibility change.
 * While SessionStore holds "_vpon_out_stream_activity_activated", most player work here is
 * skipped, and loadAd reuses the stored session instead of requesting.
 */
package com.pelvarix.ads;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.SurfaceTexture;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Build;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.Surface;
import android.view.TextureView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.evrerio.adapter.AbsRecyclerAdapter;
import com.evrerio.view.ViewCandidate;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import java.io.IOException;
import java.lang.ref.WeakReference;
import java.net.HttpURLConnection;
import java.util.UUID;

import okhttp3.ResponseBody;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.xmlpull.v1.XmlPullParserException;

import pelvarix.AdData;
import pelvarix.AdFetcher;
import pelvarix.AdIdentityProvider;
import pelvarix.AdSessionManager;
import pelvarix.ListAdAdapter;
import pelvarix.Logger;
import pelvarix.NetworkUtils;
import pelvarix.OutStreamAd;
import pelvarix.OutStreamStatusHandler;
import pelvarix.ReceiverManager;
import pelvarix.ResourceLookup;
import pelvarix.ScopedStore;
import pelvarix.SessionStore;
import pelvarix.StreamStatusListener;
import pelvarix.VastParser;
import pelvarix.VideoPlayer;
import pelvarix.VisibilityListener;
import pelvarix.VisibilityScrollListener;

/**
 * The in-read video ad.
 */
public class PelvarixInReadAd implements PelvarixAd {

    /**
     * Interface to provide callbacks of rendering view.
     */
    public interface AdapterViewListener {
        /**
         * Callback function to notice the wrapper view has been created.
         *
         * @param view the view created by inflating parent ViewGroup.
         */
        void noticeViewCreated(final ViewCandidate view);
    }

    /**
     * The class for handling listener callback when clicking UI components on video ad.
     */
    class ClickHandler implements View.OnClickListener {

        /**
         * {@inheritDoc}
         */
        @Override
        @SuppressWarnings("deprecation")
        public void onClick(final View v) {
            // The context is held only weakly and is read only by the audio switcher branch below.
            WeakReference<Context> contextRef = new WeakReference<>(v.getContext());
            if (v.getTag() != null) {
                // The tag is cast to String, so every view bound to this handler must carry a
                // String tag or none; other String tags reach the default branch and do nothing.
                switch ((String) v.getTag()) {
                    case "vpon_video_content":
                        // Full screen is reported only when at least half of the ad's height
                        // shows; at a ratio of 0.4 a tap on the content is ignored.
                        if (statusListener != null && mediaListener.getVisibleRatio() >= 0.5) {
                            statusListener.onVideoFullScreen();
                        }
                        break;
                    case "learnMore":
                        if (statusListener != null) {
                            statusListener.onVideoClicks();
                        }
                        if (adListener != null) {
                            adListener.onPelvarixPresentScreen(PelvarixInReadAd.this);
                        }
                        break;
                    case "replay":
                        if (statusListener != null) {
                            statusListener.onVideoRewind();
                        }
                        if (mediaListener != null) {
                            // Action 1 shows the end card, seeks to 0 and restarts the prepared
                            // player through handleAction.
                            mediaListener.handleAction(1);
                        }
                        break;
                    case "audioSwitcher":
                        if (contextRef.get() != null) {
                            final AudioManager am = (AudioManager) contextRef.get().getSystemService(Context.AUDIO_SERVICE);
                            if (am != null) {
                                // A music volume of 0 counts as muted, so the tap unmutes; any
                                // other level mutes, making the button a toggle on the music
                                // stream.
                                if (am.getStreamVolume(AudioManager.STREAM_MUSIC) == 0) {
                                    // API 23 and later mute through adjustStreamVolume; older
                                    // releases use the deprecated setStreamMute.
                                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                                        am.adjustStreamVolume(AudioManager.STREAM_MUSIC, AudioManager.ADJUST_UNMUTE, AudioManager.FLAG_PLAY_SOUND);
                                    } else {
                                        am.setStreamMute(AudioManager.STREAM_MUSIC, false);
                                    }
                                    ((ViewCandidate) v.getParent().getParent()).setSoundOn(true);
                                    if (statusListener != null) {
                                        statusListener.onVideoUnMute();
                                    }
                                } else {
                                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                                        am.adjustStreamVolume(AudioManager.STREAM_MUSIC, AudioManager.ADJUST_MUTE, AudioManager.FLAG_PLAY_SOUND);
                                    } else {
                                        am.setStreamMute(AudioManager.STREAM_MUSIC, true);
                                    }
                                    ((ViewCandidate) v.getParent().getParent()).setSoundOn(false);
                                    if (statusListener != null) {
                                        statusListener.onVideoMute();
                                    }
                                }
                            }
                        }
                        break;
                    default:
                        break;
                }
            }
        }
    }

    /**
     * Parses the response body returned by the server.
     */
    abstract class ResponseBodyCallback implements Callback<ResponseBody> {

        /**
         * The response body.
         */
        protected ResponseBody body;

        /**
         * Constructs a callback with no body yet.
         */
        ResponseBodyCallback() {
            // The body stays null until onResponse stores it, just before parseBody reads it.
            body = null;
        }

        /**
         * Returns the callback used to fetch the next wrapper URL.
         *
         * @return the {@code Callback<ResponseBody>}.
         */
        protected abstract Callback<ResponseBody> getFallbackCallback();

        /**
         * Parse the response body.
         *
         * @return {@code null} if text of body could be parsed. A non-null errorCode will be returned if failing to parse.
         */
        protected abstract PelvarixAdRequest.PelvarixErrorCode parseBody();

        @Override
        public final void onFailure(final Call<ResponseBody> call, final Throwable th) {
            // Every transport failure maps to NETWORK_ERROR whatever the throwable was; only its
            // message is logged.
            Logger.warn(TAG, "onFailure invoked!!");
            Logger.warn(TAG, "call ? " + th.getMessage());
            PelvarixInReadAd.this.notifyFailure(PelvarixAdRequest.PelvarixErrorCode.NETWORK_ERROR);
        }

        @Override
        public final void onResponse(final Call<ResponseBody> call, final Response<ResponseBody> response) {
            // Only a 200 with a non-null body is parsed, a 204 maps to NO_FILL and any other
            // status to INTERNAL_ERROR.
            if (response.code() == HttpURLConnection.HTTP_OK && response.body() != null) {
                body = response.body();
                // parseBody reads the stored body and replaces the outer vast field on success.
                final PelvarixAdRequest.PelvarixErrorCode errorCode = parseBody();

                if (errorCode == null) {
                    // Playback starts when there is no wrapper URL, when that URL was fetched
                    // before, or when the fetch count in AdData is 5 or more; a chain A to B to A
                    // therefore stops on the second A.
                    if (vast.getWrapperUrl() == null || vast.isFetched(vast.getWrapperUrl()) || vast.getFetchCount() >= 5) {
                        PelvarixInReadAd.this.startPlayback(PelvarixInReadAd.this.vast);
                    } else {
                        // The URL is recorded before it is fetched, so a later wrapper pointing
                        // back at it hits isFetched and ends the chain.
                        PelvarixInReadAd.this.vast.addFetched(PelvarixInReadAd.this.vast.getWrapperUrl());
                        // The next hop uses getFallbackCallback: jsonCallback hands over to
                        // vastCallback, and vastCallback returns itself, so every wrapper response
                        // is parsed as VAST.
                        new AdFetcher().fetch(PelvarixInReadAd.this.activityRef.get(), PelvarixInReadAd.this.vast.getWrapperUrl(), getFallbackCallback());
                    }
                } else {
                    PelvarixInReadAd.this.notifyFailure(errorCode);
                }
            } else if (response.code() == HttpURLConnection.HTTP_NO_CONTENT) {
                PelvarixInReadAd.this.notifyFailure(PelvarixAdRequest.PelvarixErrorCode.NO_FILL);
            } else {
                PelvarixInReadAd.this.notifyFailure(PelvarixAdRequest.PelvarixErrorCode.INTERNAL_ERROR);
            }
        }
    }

    /**
     * Listens to the media player, the texture view and visibility changes of the ad view.
     */
    class VideoMediaListener implements MediaPlayer.OnBufferingUpdateListener, MediaPlayer.OnCompletionListener, MediaPlayer.OnErrorListener, MediaPlayer.OnPreparedListener, TextureView.SurfaceTextureListener, PelvarixInReadAd.AdapterViewListener, VisibilityListener {

        /**
         * The layout container supposed to hold video.
         */
        ViewCandidate candidate;

        /**
         * The surface used to render video.
         */
        private Surface surface;

        /**
         * The click handling for through-clicking.
         */
        private ClickHandler clickHandler;

        /**
         * Aspect ratio of the video.
         */
        double aspectRatio;

        /**
         * The length (millisecond) cached for rendering progress bar.
         */
        private int duration;

        /**
         * One ClickHandler serves all buttons and the texture view, telling them apart by tag;
         * aspectRatio stays 1.0 and duration 0 until onPrepared sets them.
         */
        VideoMediaListener() {
            clickHandler = new ClickHandler();
            surface = null;
            candidate = null;
            aspectRatio = 1.00;
            duration = 0;
        }

        /**
         * Make the endcard to show.
         */
        private void showEndCard() {
            // Nothing is shown before noticeViewCreated has supplied the view.
            if (candidate != null) {
                candidate.showEndCard();
            }
        }

        /**
         * Make the replay to be seen.
         */
        private void showReplayCard() {
            if (candidate != null) {
                candidate.showReplayCard();
            }
        }

        /**
         * Sets the progress bar length and updates the height of the container holding video.
         */
        private void updateProgressBar() {
            if (candidate != null) {
                if (candidate.getProgressBar() != null) {
                    // The progress bar's maximum is the clip length in milliseconds, so the raw
                    // position set in onSurfaceTextureUpdated maps straight onto it.
                    candidate.getProgressBar().setMax(VideoMediaListener.this.duration);
                }

                // Posting waits for a layout pass, so getWidth returns the measured width rather
                // than 0.
                candidate.post(new Runnable() {

                    /**
                     * Update video height.
                     */
                    @Override
                    public void run() {
                        // The height is the width times the aspect ratio plus the ad's extra
                        // height; a width of 1080 and ratio 0.5625 gives 607 plus
                        // getAdHeightInPixel.
                        candidate.getLayoutParams().height = (int) (candidate.getWidth() * aspectRatio) + candidate.getAdHeightInPixel();
                        candidate.setLayoutParams(candidate.getLayoutParams());
                    }
                });
            }
        }

        /**
         * Resumes the paused video playback.
         */
        void resumePlayback() {
            Logger.debug(TAG + ".VideoMediaListener", "resume invoked!!");

            // While the flag is set, another screen owns the player, so resume leaves it alone.
            if (!SessionStore.getInstance().hasValue("_vpon_out_stream_activity_activated")) {
                final VideoPlayer player = SessionStore.getInstance().getMediaPlayerData(adId);

                if (player != null) {
                    final int position = player.getCurrentPosition();
                    // The cached duration is refreshed from the player, since a new listener
                    // starts at 0.
                    VideoMediaListener.this.duration = player.getDuration();

                    // Without a valid surface the ad fails with INTERNAL_ERROR and the player is
                    // not touched.
                    if (surface == null || !surface.isValid()) {
                        Logger.info(TAG + ".VideoMediaListener", "Surface is no longer available...");
                        PelvarixInReadAd.this.notifyFailure(PelvarixAdRequest.PelvarixErrorCode.INTERNAL_ERROR);
                        return;
                    }
                    player.setSurface(surface);

                    // position is the current position and the field duration the total
                    // length. At the end (e.g. 15000 of 15000) the player is parked at the end and
                    // the replay card shows. Mid-clip (e.g. 7000) playback restarts. At 0 with a
                    // positive length nothing starts here, and handleAction starts it on
                    // visibility.
                    if (position == 0 || position == VideoMediaListener.this.duration) {
                        // When both position and length are 0, this branch still seeks to 0 and
                        // shows the replay card.
                        if (position >= VideoMediaListener.this.duration) {
                            player.seekTo(VideoMediaListener.this.duration);
                            showReplayCard();
                        }
                    } else {
                        if (!player.isPlaying()) {
                            player.start();
                        }
                    }

                    // The sound icon follows the music volume now in effect, since it may have
                    // changed while paused.
                    if (activityRef != null && activityRef.get() != null && !activityRef.get().isFinishing()) {
                        final AudioManager am = (AudioManager) activityRef.get().
                                getSystemService(Context.AUDIO_SERVICE);
                        if (am != null) {
                            final int volumeLevel = am.getStreamVolume(AudioManager.STREAM_MUSIC);
                            if (candidate != null) {
                                candidate.setSoundOn(volumeLevel != 0);
                            }
                        }
                    }

                    // Completion and error events are routed to this listener again after a
                    // resume.
                    player.setOnCompletionListener(this);
                    player.setOnErrorListener(this);

                    if (candidate != null && candidate.getTextureView() != null) {
                        // A finished clip does not take content taps; only an unfinished one gets
                        // the click handler back.
                        if (!player.isCompleted()) {
                            candidate.getTextureView().setOnClickListener(clickHandler);
                        }
                    }
                }
            } else {
                Logger.info(TAG + ".VideoMediaListener", "AdActivity is shown, skip resume here!!");
            }
        }

        /**
         * Starts playback for the given action.
         *
         * @param event the identifier of the action assigned to be executed.
         */
        void handleAction(final int event) {
            // Every action is ignored while the flag is set.
            if (SessionStore.getInstance().hasValue("_vpon_out_stream_activity_activated")) {
                return;
            }

            final VideoPlayer player = SessionStore.getInstance().getMediaPlayerData(adId);

            // Nothing happens, including no start, until there is a valid surface and a prepared
            // player.
            if (surface != null && surface.isValid() && player != null && player.isPrepared()) {
                // Replay shows the end card and rewinds before falling through to start.
                if (event == 1) { // replay in card
                    showEndCard();
                    player.seekTo(0);
                } else if (event == 2) { // visible change handler
                    // On becoming visible, a finished clip only shows the replay card and a
                    // playing clip is left alone; any other event value goes straight to start.
                    if (player.isCompleted()) {
                        showReplayCard();
                        return;
                    } else if (player.isPlaying()) {
                        return;
                    }
                }

                // Tapping the video is enabled here, once playback is about to start.
                if (candidate.getTextureView() != null) {
                    candidate.getTextureView().setOnClickListener(clickHandler);
                }

                // The surface is bound only if the player has none yet.
                if (!player.hasSurface()) {
                    player.setSurface(surface);
                }

                // isStarted limits onVideoPlaying to the first start, so replays and resumes do
                // not report it again.
                if (!player.isStarted() && statusListener != null) {
                    statusListener.onVideoPlaying();
                }

                // Starting also resumes a paused clip from its position.
                player.start();
            }
        }

        /**
         * Pauses the playing video.
         */
        void pausePlayback() {
            Logger.debug(TAG + ".VideoMediaListener", "pause invoked!!");

            if (!SessionStore.getInstance().hasValue("_vpon_out_stream_activity_activated")) {
                final VideoPlayer player = SessionStore.getInstance().getMediaPlayerData(adId);
                // Only a playing player is paused; a missing or idle one is left as it is.
                if (player != null && player.isPlaying()) {
                    player.pause();
                }
            } else {
                Logger.info(TAG + ".VideoMediaListener", "AdActivity is shown, skip pause here!!");
            }
        }

        /**
         * Releases the player, the surface and the listeners bound to the ad view.
         */
        void release() {
            Logger.debug(TAG + ".VideoMediaListener", "destroy invoked!!");

            if (!SessionStore.getInstance().hasValue("_vpon_out_stream_activity_activated")) {
                // The player is released (one still preparing allows release() alone), the scoped
                // entry cleared and this adId removed.
                if (SessionStore.getInstance().hasValue(adId)) {
                    // The cast assumes the value stored under adId is the ScopedStore put there by
                    // startPlayback.
                    final ScopedStore scopedStore = (ScopedStore) SessionStore.getInstance().getValue(adId);
                    final VideoPlayer player = SessionStore.getInstance().getMediaPlayerData(adId);
                    // A prepared player goes through releasePlayer; any other player gets plain
                    // release.
                    if (player != null && player.isPrepared()) {
                        player.releasePlayer();
                    } else if (player != null) {
                        player.release();
                    }
                    scopedStore.clear();
                }
                // The adId entry is removed even when it was absent.
                SessionStore.getInstance().removeValue(adId);
            } else {
                Logger.info(TAG + ".VideoMediaListener", "AdActivity activated ..... do skip jobs");
            }

            // The surface is released whatever the flag says, as it belongs to this listener.
            if (surface != null) {
                surface.release();
            }

            // Each click listener is detached so the views drop their reference to the shared
            // handler.
            if (candidate != null) {
                if (candidate.getLearnMore() != null) {
                    candidate.getLearnMore().setOnClickListener(null);
                }

                if (candidate.getReplayPanel() != null) {
                    candidate.getReplayPanel().setOnClickListener(null);
                }

                if (candidate.getLearnMorePanel() != null) {
                    candidate.getLearnMorePanel().setOnClickListener(null);
                }

                if (candidate.getAudioSwitcher() != null) {
                    candidate.getAudioSwitcher().setOnClickListener(null);
                }

                if (candidate.getTextureView() != null) {
                    candidate.getTextureView().setSurfaceTextureListener(null);
                    candidate.getTextureView().setOnClickListener(null);
                }

                if (candidate.getViewTreeObserver() != null) {
                    // This removes the scroll-changed listener that handleGeneralContainer added
                    // to the view tree.
                    candidate.getViewTreeObserver().removeOnScrollChangedListener(scrollListener);
                }
            }

            // The scroll listener is removed in the way it was attached for that container type;
            // for a ListView, any scroll listener is cleared.
            if (container != null) {
                if (container instanceof RecyclerView) {
                    ((RecyclerView) container).removeOnScrollListener(scrollListener);
                }

                if (container instanceof ListView) {
                    ((ListView) container).setOnScrollListener(null);
                }
            }
        }

        /**
         * Pauses the video if it is playing, otherwise binds the surface when playback has not started.
         */
        void togglePlayback() {
            // The flag blocks this path as it does the other player actions.
            if (SessionStore.getInstance().hasValue("_vpon_out_stream_activity_activated")) {
                return;
            }

            final VideoPlayer player = SessionStore.getInstance().getMediaPlayerData(adId);

            if (player != null && player.isPrepared()) {
                // A playing clip is paused when it scrolls under half visible.
                if (player.isPlaying()) {
                    player.pause();
                } else if (!player.isPlaying() && (player.getCurrentPosition() == 0)) {
                    if (surface != null && surface.isValid()) {
                        player.setSurface(surface);
                        player.seekTo(VideoMediaListener.this.duration);
                    }
                }
            }
        }

        /**
         * Returns the visible fraction of the ad view's height.
         */
        double getVisibleRatio() {
            double visibleRatio = 0.0;

            if (candidate != null) {
                // The root view is cast to ViewGroup so getChildVisibleRect can clip the view
                // against the whole window.
                final ViewGroup rootView = (ViewGroup) candidate.getRootView();

                final Rect visibleRect = new Rect();
                // The view's local visible part is the starting rectangle that the root then
                // clips.
                candidate.getLocalVisibleRect(visibleRect);

                // When the view is wholly clipped, this returns false and the ratio stays 0.0.
                if (rootView.getChildVisibleRect(candidate, visibleRect, null)) {
                    final double visibleHeight = visibleRect.bottom - visibleRect.top;
                    final double rootHeight = candidate.getHeight();
                    // The ratio is visible height over full height; 300 visible pixels of 600
                    // gives 0.5, the threshold used for playback and full screen.
                    visibleRatio = visibleHeight / rootHeight;
                }
            }

            return visibleRatio;
        }

        /**
         * {@inheritDoc}
         */
        @Override
        public void noticeViewCreated(final ViewCandidate view) {
            // The view is stored first, since the sizing, progress and click code all read
            // candidate.
            candidate = view;

            if (candidate != null) {
                candidate.getLayoutParams().height = 1;   // prevent from showing at the beginning.
                candidate.setLayoutParams(candidate.getLayoutParams());

                // The texture view, audio switcher, learn-more views and replay panel are used
                // without null checks, so the layout must provide all of them.
                candidate.getTextureView().setSurfaceTextureListener(this);
                candidate.getAudioSwitcher().setOnClickListener(clickHandler);
                candidate.getLearnMore().setOnClickListener(clickHandler);
                candidate.getReplayPanel().setOnClickListener(clickHandler);
                candidate.getLearnMorePanel().setOnClickListener(clickHandler);

                final VideoPlayer player = SessionStore.getInstance().getMediaPlayerData(adId);
                // When the player was prepared before this view existed, sizing happens now;
                // otherwise onPrepared does it.
                if (player != null && player.isPrepared()) {
                    updateProgressBar();
                }
            }
        }

        /**
         * {@inheritDoc}
         */
        @Override
        public void onBufferingUpdate(final MediaPlayer mp, final int percent) {
            // Buffering progress is only logged.
            Logger.debug(TAG + ".VideoMediaListener", "onBufferingUpdate(" + percent + ") invoked!!");
        }

        /**
         * {@inheritDoc}
         */
        @Override
        public void onCompletion(final MediaPlayer mp) {
            Logger.debug(TAG + ".VideoMediaListener", "onCompletion invoked!!");

            // The cast assumes the callback comes from a VideoPlayer.
            final VideoPlayer player = (VideoPlayer) mp;
            // Only a prepared player reports the end and shows the replay card.
            if (player.isPrepared()) {
                if (statusListener != null) {
                    statusListener.onVideoEnded();
                }

                showReplayCard();
            }
        }

        /**
         * {@inheritDoc}
         */
        @Override
        public boolean onError(final MediaPlayer mp, final int what, final int extra) {
            Logger.warn(TAG + ".VideoMediaListener", "onError(" + what + "/" + extra + ") invoked!!");
            // The failure reaches the app listener first and then the status listener.
            PelvarixInReadAd.this.notifyFailure(PelvarixAdRequest.PelvarixErrorCode.INTERNAL_ERROR);

            if (statusListener != null) {
                statusListener.onVideoError();
            }

            // Returning true marks the error handled, so MediaPlayer does not also call
            // onCompletion.
            return true;
        }

        /**
         * {@inheritDoc}
         */
        @Override
        @SuppressWarnings("deprecation")
        public void onPrepared(final MediaPlayer mp) {
            Logger.debug(TAG + ".VideoMediaListener", "onPrepared invoked!!");

            // Duration and aspect ratio are cached before updateProgressBar, which reads both.
            duration = mp.getDuration();
            aspectRatio = ((VideoPlayer) mp).getAspectRatio();

            // This also replaces the 1 pixel placeholder height with the real video height.
            updateProgressBar();

            if (activityRef != null && activityRef.get() != null) {
                final AudioManager am = (AudioManager) activityRef.get().getSystemService(Context.AUDIO_SERVICE);
                if (am != null) {
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                        // Every prepare mutes the music stream, so the ad starts silent. Below
                        // API 23 setStreamMute is used instead.
                        am.adjustStreamVolume(AudioManager.STREAM_MUSIC, AudioManager.ADJUST_MUTE, AudioManager.FLAG_PLAY_SOUND);
                    } else {
                        am.setStreamMute(AudioManager.STREAM_MUSIC, true);
                    }
                }
            }

            // Listeners are bound here only while no other screen owns the player.
            if (!SessionStore.getInstance().hasValue("_vpon_out_stream_activity_activated")) {
                mp.setOnCompletionListener(this);
                mp.setOnErrorListener(this);
            }

            final ScopedStore scopedStore = (ScopedStore) SessionStore.getInstance().getValue(adId);
            // onPelvarixReceiveAd fires once per session. The flag in the scoped store stops repeated
            // onPrepared calls, such as the direct call in startPlayback, from notifying again.
            // scopedStore is expected to exist because startPlayback stores it under adId before
            // preparing.
            boolean adReceived = scopedStore.hasValue("__pelvarix_ad_received");

            if (adReceived) {
                // A stored flag is read back, so only a stored true stops the notification.
                adReceived = (Boolean) scopedStore.getValue("__pelvarix_ad_received");
            }

            if (!adReceived) {
                scopedStore.putValue("__pelvarix_ad_received", true);
                Logger.debug(TAG + ".VideoMediaListener", ">>>>> RECEIVED_AD");
                if (adListener != null) {
                    adListener.onPelvarixReceiveAd(PelvarixInReadAd.this);
                }
            }
        }

        /**
         * {@inheritDoc}
         */
        @Override
        public void onSurfaceTextureAvailable(final SurfaceTexture st, final int width, final int height) {
            Logger.debug(TAG + ".VideoMediaListener", ">>>>>onSurfaceTextureAvailable(" + width + "/" + height + ") invoked!!");

            // Any earlier surface is released before a new one is made from the new texture.
            if (surface != null) {
                surface.release();
            }

            surface = new Surface(st);
            final VideoPlayer player = SessionStore.getInstance().getMediaPlayerData(adId);

            // The new surface is bound only to a prepared player that is not playing, and only
            // while the flag is absent.
            if (player != null && player.isPrepared() && !player.isPlaying()) {
                if (!SessionStore.getInstance().hasValue("_vpon_out_stream_activity_activated")) {
                    player.setSurface(surface);
                }
            }

            // The ad is marked ready once a surface exists, which is what isReady reports.
            ready = true;
            // The visibility check runs at once, so a view already half on screen starts playing
            // without waiting for a scroll.
            onVisibilityChange(getVisibleRatio());
        }

        /**
         * {@inheritDoc}
         */
        @Override
        public boolean onSurfaceTextureDestroyed(final SurfaceTexture st) {
            Logger.debug(TAG + ".VideoMediaListener", ">>>>>onSurfaceTextureDestroyed invoked!!");

            // The player is paused and detached first, so it stops drawing to a texture that is
            // about to go.
            final VideoPlayer player = SessionStore.getInstance().getMediaPlayerData(adId);
            if (player != null) {
                if (!SessionStore.getInstance().hasValue("_vpon_out_stream_activity_activated")) {
                    player.pause();
                    player.setSurface(null);
                }
            }

            if (surface != null) {
                surface.release();
                surface = null;
            }

            if (st != null) {
                st.release();
            }

            // Returning false tells TextureView that this code releases the SurfaceTexture, which
            // it does just above.
            return false;
        }

        /**
         * {@inheritDoc}
         */
        @Override
        public void onSurfaceTextureSizeChanged(final SurfaceTexture st, final int width, final int height) {
            // Size changes are only logged; the height is set from the aspect ratio in
            // updateProgressBar instead.
            Logger.error(TAG + ".VideoMediaListener", "onSurfaceTextureSizeChanged(" + width + "/" + height + ") invoked!!");
        }

        /**
         * {@inheritDoc}
         */
        @Override
        public void onSurfaceTextureUpdated(final SurfaceTexture st) {
            // A surface is made lazily when a frame arrives before one exists.
            if (surface == null) {
                surface = new Surface(st);
            }

            if (candidate != null) {
                final VideoPlayer player = SessionStore.getInstance().getMediaPlayerData(adId);
                if (player != null) {
                    final int currentPosition = player.getCurrentPosition();

                    if (candidate.getProgressBar() != null) {
                        // The progress bar advances on every frame, in milliseconds against the
                        // max set from duration.
                        candidate.getProgressBar().setProgress(currentPosition);
                    }

                    if (candidate.getLearnMore() != null) {
                        // Learn more appears once playback passes 3000 ms; at 3001 ms while
                        // playing it becomes visible and stays so.
                        if (candidate.getLearnMore().getVisibility() != View.VISIBLE && player.isPlaying() &&
                                currentPosition > 3000) {
                            candidate.getLearnMore().setVisibility(View.VISIBLE);
                        }
                    }

                    // Progress is reported only below the cached duration, so the final frame at
                    // 15000 of 15000 is not sent.
                    if (statusListener != null && player.getCurrentPosition() < duration) {
                        statusListener.onVideoProgress(player.getCurrentPosition());
                    }
                }
            }
        }

        /**
         * {@inheritDoc}
         */
        @Override
        public void onVisibilityChange(final double visibleRatio) {
            // At 0.5 or more the clip plays through handleAction(2); below, for example at 0.3,
            // togglePlayback pauses it.
            if (visibleRatio >= 0.5) {
                handleAction(2);
            } else {
                togglePlayback();
            }
        }
    }

    /**
     * Tag used for logging.
     */
    private static final String TAG = PelvarixInReadAd.class.getSimpleName();

    /**
     * The parsed VAST data of the ad.
     */
    AdData vast;

    /**
     * The listener that binds object of developer.
     */
    PelvarixAdListener adListener;

    /**
     * The activity that binds object.
     */
    WeakReference<Activity> activityRef;

    /**
     * The container to hold rendering context.
     */
    ViewGroup container;

    /**
     * The handler to save feature data and to bind rendering context via user interaction.
     */
    PelvarixInReadAd.VideoMediaListener mediaListener;

    /**
     * The listener bound to the container to handle scrolling behavior.
     */
    VisibilityScrollListener scrollListener;

    /**
     * Unique identifier of the ad session.
     */
    String adId;

    /**
     * Mark ready state of video ad.
     */
    boolean ready;
    /**
     * The listener notified of playback and click events.
     */
    StreamStatusListener statusListener;
    /**
     * The callback parsing a VAST document.
     */
    Callback<ResponseBody> vastCallback;

    /**
     * The callback parsing the JSON ad response.
     */
    private Callback<ResponseBody> jsonCallback;

    /**
     * Holding request object.
     */
    private PelvarixAdRequest adRequest;

    /**
     * Ad unit id.
     */
    private String adUnitId;

    /**
     * Constructs an instance with {@link Activity} and ad unit id.
     *
     * @param activity the activity to hold.
     * @param adUnitId the ad unit id.
     */
    public PelvarixInReadAd(final Activity activity, final String adUnitId) {
        // A fresh AdData is created because each parse receives the current one and returns its
        // successor.
        vast = new AdData();
        // The media listener exists from construction, so pause, resume and destroy can call it
        // before any load.
        mediaListener = new VideoMediaListener();
        activityRef = new WeakReference<>(activity);
        adRequest = null;
        adListener = null;
        container = null;
        scrollListener = null;
        this.adId = null;
        ready = false;

        vastCallback = new ResponseBodyCallback() {

            @Override
            protected Callback<ResponseBody> getFallbackCallback() {
                // Returning itself makes each wrapper hop parse VAST again with this same
                // callback.
                return this;
            }

            @Override
            protected PelvarixAdRequest.PelvarixErrorCode parseBody() {
                if (body != null) {
                    // The parser reads the body as a stream and gets the current vast, whose
                    // returned value replaces it.
                    final VastParser parser = new VastParser(body.byteStream());

                    try {
                        vast = parser.parse(vast);
                    } catch (final XmlPullParserException | IOException e) {
                        // An XML or I/O error becomes INTERNAL_ERROR and stops the chain.
                        return PelvarixAdRequest.PelvarixErrorCode.INTERNAL_ERROR;
                    }
                }

                // A null result means success and lets onResponse go on to the wrapper check.
                return null;
            }
        };

        this.jsonCallback = new PelvarixInReadAd.ResponseBodyCallback() {

            /**
             * {@inheritDoc}
             */
            @Override
            protected Callback<ResponseBody> getFallbackCallback() {
                // After the JSON response, any wrapper URL is fetched with the VAST callback.
                return vastCallback;
            }

            /**
             * {@inheritDoc}
             */
            @Override
            protected PelvarixAdRequest.PelvarixErrorCode parseBody() {
                if (body != null) {
                    try {
                        // string reads the whole body into memory.
                        final String text = body.string();
                        final JSONObject json = new JSONObject(text);
                        // getString throws when a key is absent, so both "errorMessage" and
                        // "status" must exist even on success, or the catch gives INTERNAL_ERROR.
                        final String errorMessage = json.getString("errorMessage");
                        final String status = json.getString("status");

                        if ("ok".equals(status)) {
                            final JSONArray adArray = json.getJSONArray("ads");

                            // Only the first ad's "content" is used. An empty array is NO_FILL.
                            if (adArray.length() > 0) { // we select the first object of ads in case of more objects
                                // The chosen ad's "content" string holds the VAST text that is
                                // parsed into vast.
                                final VastParser parser = new VastParser(adArray.getJSONObject(0).getString("content"));
                                vast = parser.parse(vast);
                            } else {
                                return PelvarixAdRequest.PelvarixErrorCode.NO_FILL;
                            }
                        } else {
                            // The message is logged only when it is non-empty and not the literal
                            // text "null".
                            if (errorMessage != null && !errorMessage.isEmpty() && !"null".equals(errorMessage)) {
                                Logger.debug(TAG, "errorMessage : " + errorMessage);
                            }

                            // A "no_bid" status means NO_FILL; any other status except "ok" means
                            // INTERNAL_ERROR.
                            if ("no_bid".equals(status)) {
                                return PelvarixAdRequest.PelvarixErrorCode.NO_FILL;
                            } else {
                                return PelvarixAdRequest.PelvarixErrorCode.INTERNAL_ERROR;
                            }
                        }
                    } catch (IOException | JSONException | XmlPullParserException e) {
                        // Read, JSON and XML errors are logged and mapped to INTERNAL_ERROR.
                        Logger.error(TAG, e.getMessage(), e);
                        return PelvarixAdRequest.PelvarixErrorCode.INTERNAL_ERROR;
                    }
                }

                return null;
            }
        };

        statusListener = null;
        this.adUnitId = adUnitId;

    }

    /**
     * Adds in-read ad session to container view.
     */
    private void handleGeneralContainer() {
        Logger.debug(TAG, "handleGeneralContainer invoked!!");

        // The view is added only to a live, non-finishing activity with a container; otherwise
        // nothing is attached and no failure is reported.
        if (container != null && activityRef != null && activityRef.get() != null
                && !activityRef.get().isFinishing()) {
            // The layout is inflated against the container for its layout params but not attached
            // yet; addView attaches it below.
            final ViewCandidate candidate = (ViewCandidate) LayoutInflater.from(activityRef.get()).inflate(
                    ResourceLookup.getIdentifier(activityRef.get(), "layout",
                            "vpon_inread_ad_container"), container, false);

            // A height of 1 pixel keeps the ad hidden until the video size is known.
            candidate.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 1));
            candidate.setBackgroundColor(Color.TRANSPARENT);
            container.addView(candidate);

            // The media content is expected by notice from container.
            mediaListener.noticeViewCreated(candidate);

            // Scroll changes anywhere in the view tree feed the visibility listener.
            if (scrollListener != null) {
                candidate.getViewTreeObserver().addOnScrollChangedListener(scrollListener);
            }
        }
    }

    /**
     * Notifies to initiator about failure while ad requesting on server side.
     *
     * @param errorCode the reason of failure.
     */
    private void notifyFailure(final PelvarixAdRequest.PelvarixErrorCode errorCode) {
        Logger.debug(TAG, ">>>>> " + errorCode);

        // Without a listener the failure is only logged.
        if (adListener != null) {
            adListener.onPelvarixFailedToReceiveAd(PelvarixInReadAd.this, errorCode);
        }
    }

    /**
     * Prepares the video player and attaches the in-read ad view to the container.
     *
     * @param vast the {@link AdData} holding the VAST data and media file.
     */
    private void startPlayback(final AdData vast) {
        if (!SessionStore.getInstance().hasValue("_vpon_out_stream_activity_activated")) {
            // A new status listener is built for this session's VAST data before the player is
            // stored.
            statusListener = new OutStreamStatusHandler(new OutStreamAd(), activityRef.get(), vast);

            final VideoPlayer player = new VideoPlayer();
            // The scoped store collects the player, VAST data and request, so code that reads
            // SessionStore by adId can resume this session.
            final ScopedStore scopedStore = new ScopedStore(SessionStore.getInstance());
            scopedStore.putValue("_vpon_in_read_media_player", player);
            scopedStore.putValue("_vpon_in_read_vast-", vast);
            scopedStore.putValue("_vpon_in_read_ad_request", adRequest);

            // The listener and this ad are stored only when an app listener is set.
            if (adListener != null) {
                scopedStore.putValue("_vpon_pelvarix_ad_listener", adListener);
                scopedStore.putValue("_pelvarix_ad_", PelvarixInReadAd.this);
            }

            SessionStore.getInstance().putValue(adId, scopedStore);

            try {
                // The media file URL is the data source; prepareAsync returns at once and
                // onPrepared arrives later through mediaListener.
                player.setDataSource(vast.getMediaFile().getUrl());
                player.prepareAsync();
                player.setOnPreparedListener(mediaListener);
            } catch (final IOException e) {
                Logger.error(TAG, e.getMessage(), e);
                // On an I/O error the ad fails and no view is attached.
                PelvarixInReadAd.this.notifyFailure(PelvarixAdRequest.PelvarixErrorCode.INTERNAL_ERROR);
                return;
            }

        } else {
            // When reusing a session, the stored player is treated as prepared and onPrepared is
            // called directly to size the view and bind state.
            final VideoPlayer player = SessionStore.getInstance().getMediaPlayerData(adId);
            mediaListener.onPrepared(player);

            final ScopedStore scopedStore = (ScopedStore) SessionStore.getInstance().getValue(adId);

            // The stored status listener is used when present; otherwise the current one is kept.
            if (scopedStore.hasValue("_vpon_out_stream_status_listener")) {
                statusListener = (StreamStatusListener) scopedStore.getValue("_vpon_out_stream_status_listener");
            }
        }

        // The container comes from the request, so a request without one falls to
        // handleGeneralContainer, which then does nothing.
        container = adRequest.getContainer();

        // Attach the ad according to the type of container.
        if (container instanceof ListView) {
            handleListContainer();
        } else if (container instanceof RecyclerView) {
            handleRecyclerContainer();
        } else {
            handleGeneralContainer();
        }
    }

    /**
     * Adds in-read ad session to {@link RecyclerView} wrapper.
     *
     * @throws IllegalStateException if ad position has not been set or the adapter has not extended on {@link AbsRecyclerAdapter}.
     */
    private void handleRecyclerContainer() throws IllegalStateException {
        Logger.debug(TAG, "handleRecyclerContainer invoked!!");


        // -999 marks an ad position that was never set, which is a precondition for list-style
        // containers.
        if (adRequest.getAdPosition() == -999) {
            throw new IllegalStateException("ad position has not been set, please contact tech-support");
        } else {
            if (container != null) {
                final RecyclerView recyclerView = (RecyclerView) container;

                // The adapter must extend AbsRecyclerAdapter; it receives the request's position
                // and reports the created ad row to mediaListener.noticeViewCreated.
                if (recyclerView.getAdapter() instanceof AbsRecyclerAdapter) {
                    ((AbsRecyclerAdapter) recyclerView.getAdapter()).setAdPosition(adRequest);
                    ((AbsRecyclerAdapter) recyclerView.getAdapter()).setViewCreatedListener(mediaListener);

                    if (scrollListener != null) {
                        // Recycler scroll events feed the same visibility listener used for the
                        // other container types.
                        recyclerView.addOnScrollListener(scrollListener);
                    }
                } else {
                    throw new IllegalStateException("the adapter must inherit from AbsRecyclerAdapter, please contact tech-support");
                }
            }
        }
    }

    /**
     * Adds in-read ad session to {@link ListView} wrapper.
     *
     * @throws IllegalStateException if ad position has not been set.
     */
    private void handleListContainer() throws IllegalStateException {
        Logger.debug(TAG, "handleListContainer invoked!!");

        // The same -999 check applies to ListView containers.
        if (adRequest.getAdPosition() == -999) {
            throw new IllegalStateException("ad position has not been set, please contact tech-support");
        }

        if (container != null) {
            // The ListView's adapter is replaced by a ListAdAdapter built from the request, which
            // reports the ad row to mediaListener.
            final ListAdAdapter listAdAdapter = new ListAdAdapter(adRequest);
            listAdAdapter.setViewCreatedListener(mediaListener);

            final ListView lv = (ListView) container;
            lv.setAdapter(listAdAdapter);

            if (scrollListener != null) {
                // This takes the place of any scroll listener the ListView had.
                lv.setOnScrollListener(scrollListener);
            }
        }
    }

    /**
     * Releases the resources held by this ad.
     */
    public void destroy() {
        // The listener is cleared first, so no later callback reaches the app's listener during or
        // after release.
        adListener = null;
        mediaListener.release();

        // The shared managers are released only while the activity is still live and not
        // finishing.
        if (activityRef != null && activityRef.get() != null && !activityRef.get().isFinishing()) {
            ReceiverManager.getInstance(activityRef.get()).release();
            AdSessionManager.getInstance(activityRef.get()).release();
        }
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public boolean isReady() {
        // True after a surface became available, or at once on the reuse path of loadAd.
        return ready;
    }

    /**
     * Loads ad with {@link PelvarixAdRequest}.
     *
     * @param request the {@link PelvarixAdRequest} holding the container view.
     */
    @Override
    @SuppressWarnings("deprecation")
    public void loadAd(final PelvarixAdRequest request) {

        // A new scroll listener is made on every load, before either path, so both attach one.
        scrollListener = new VisibilityScrollListener(new OutStreamAd(), mediaListener, request);

        // When the flag is set, its value is the adId of a stored session; the VAST data comes
        // from that session's store and no request is sent.
        if (SessionStore.getInstance().hasValue("_vpon_out_stream_activity_activated")) {
            adId = (String) SessionStore.getInstance().getValue("_vpon_out_stream_activity_activated");
            vast = (AdData) ((ScopedStore) SessionStore.getInstance().getValue(adId)).getValue("_vpon_in_read_vast-");
            adRequest = request;
            ready = true;
            startPlayback(vast);
            return;
        } else {
            Logger.debug(TAG, "loadAd invoked!!");
            // Each fresh load gets a new random session id, the key for the player in
            // SessionStore.
            adId = UUID.randomUUID().toString();
            // The id is written only into AdData that has none, so a second load on this instance
            // keeps the first id in the VAST data.
            if (vast != null && vast.getId() == null) {
                vast.setId(adId);
            }
        }

        adRequest = request;

        if (activityRef != null && activityRef.get() != null) {
            if (adUnitId != null && !adUnitId.isEmpty()) {
                if (NetworkUtils.isNetworkAvailable(activityRef.get())) {
                    // The identity refresh runs on its own thread, and any exception there is
                    // logged without failing the load.
                    new Thread(new Runnable() {

                        @Override
                        public void run() {
                            try {
                                AdIdentityProvider.getInstance().refresh(activityRef.get());
                            } catch (final Exception e) {
                                Logger.debug(TAG, e.getMessage(), e);
                            }
                        }
                    }).start();

                    // The result arrives later through jsonCallback, so the method returns here.
                    new AdFetcher().requestAd(activityRef.get(), "https://api-ssp.example/mob", adUnitId, jsonCallback);
                    return;
                }
                // An unreachable network fails at once with NETWORK_ERROR.
                notifyFailure(PelvarixAdRequest.PelvarixErrorCode.NETWORK_ERROR);
                return;
            } else {
                Logger.warn(TAG, "loadAd fail due to adUnitId is empty...");
            }
        } else {
            Logger.warn(TAG, "loadAd fail due to mActivity is null...");
        }

        // Reached when the activity is gone or the ad unit id is empty.
        notifyFailure(PelvarixAdRequest.PelvarixErrorCode.INVALID_REQUEST);
    }

    /**
     * {@inheritDoc}
     * This method has no effect.
     *
     * @deprecated this method has no effect.
     */
    @Override
    @Deprecated
    public void stopLoading() {
    }

    /**
     * Stop video media.
     */
    public void pause() {
        // Pausing is ignored while another screen owns the player.
        mediaListener.pausePlayback();
    }

    /**
     * Resume video playback.
     */
    public void resume() {
        // Resuming needs a valid surface; without one the ad fails with INTERNAL_ERROR.
        mediaListener.resumePlayback();
    }

    /**
     * {@inheritDoc}
     * A {@code null} listener is ignored.
     */
    @Override
    public void setAdListener(final PelvarixAdListener adListener) {
        // Because null is ignored, only destroy can clear a listener once set.
        if (null != adListener) {
            this.adListener = adListener;
        }
    }
}
