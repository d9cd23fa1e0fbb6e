/*
 * Plays a recipe video beside its subtitle list. onCreate reads the item and preferences, starts a
 * SubtitleWorker on its own thread and initializes the YouTube view; onInitializationSuccess then
 * cues the video and hands the player to the worker, and play and pause events are forwarded to it
 * as states. handleCountDownText, using SubtitleHandler's subtitleChanged flag and lastSubtitle,
 * may pause the video and start a PlayCountdownTimer, which cancelCountDown undoes. The menu opens
 * the recipe, note, related, discuss, settings and share screens, and onDestroy passes a final
 * state to the worker and releases the timer, ad and tone generator.
 */
package com.talsavel.videocookbook.activity;

import android.content.Intent;
import android.media.AudioManager;
import android.media.ToneGenerator;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.facebook.CallbackManager;
import com.facebook.share.model.ShareLinkContent;
import com.facebook.share.widget.ShareDialog;
import com.google.android.youtube.player.YouTubePlayerView;
import com.google.android.youtube.player.YouTubePlayer;
import com.talsavel.videocookbook.R;
import com.talsavel.videocookbook.adapters.SubtitleAdapter;
import com.talsavel.videocookbook.ads.AdProvider;
import com.talsavel.videocookbook.ads.VponAdbertProvider;
import com.talsavel.videocookbook.core.CookPreferences;
import com.talsavel.videocookbook.core.SubtitleWorker;
import com.talsavel.videocookbook.core.VideoHelper;
import com.talsavel.videocookbook.fragment.DiscussFragment;
import com.talsavel.videocookbook.fragment.NoteDialogFragment;
import com.talsavel.videocookbook.fragment.RecipeDialogFragment;
import com.talsavel.videocookbook.fragment.SettingsDialogFragment;
import com.talsavel.videocookbook.fragment.SettingsListener;
import com.talsavel.videocookbook.fragment.StepsDialogFragment;
import com.talsavel.videocookbook.fragment.VideoRelatedFragment;
import com.talsavel.videocookbook.models.FoodVideoItem;
import com.talsavel.videocookbook.models.VideoSubtitle;
import com.talsavel.videocookbook.services.firebase.RecipeRepository;

import java.util.ArrayList;

/**
 * Plays the video under YOUTUBE_PARAM with its subtitle list kept in step by a SubtitleWorker.
 * With auto-pending on, the video pauses at each step's end for delay_sec, or the step's own pause
 * time, and resumes when the countdown ends.
 */
public class YoutubePlayer2Activity extends AppCompatActivity implements SettingsListener,
        YouTubePlayer.OnInitializedListener, YouTubePlayer.PlaybackEventListener {
    static final String TAG = "YoutubePlayer2Activity";
    static String playerErrorMsg = "Player error: ";

    /**
     * Fields from here to lastSubtitle are package-private so that helper classes in this package
     * can read and set them.
     */
    CookPreferences prefs;
    boolean autoPending;
    int delaySec;
    /**
     * True while a countdown holds the video paused; handleCountDownText does nothing until
     * cancelCountDown clears it.
     */
    boolean pausedForDelay = false;
    YouTubePlayer youTubePlayer;
    TextView tvCountdown;
    TextView tvPlayHint;
    ListView lvSubtitle;
    SubtitleAdapter subtitleAdapter;
    VideoSubtitle lastSubtitle;

    private FoodVideoItem item;
    private CompoundButton swAutoPending;
    private SubtitleHandler subtitleHandler;
    private SubtitleWorker subtitleWorker;
    private PlayCountdownTimer countDownTimer;
    private AdProvider adProvider;
    private ToneGenerator toneGenerator;
    private CallbackManager callbackManager = CallbackManager.Factory.create();
    /**
     * Starts at row 0, matching the worker's index reset in onCreate.
     */
    private int highlightedRow = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_youtube_player2);
        item = (FoodVideoItem) getIntent().getSerializableExtra("YOUTUBE_PARAM");
        setTitle(item.getTitle());

        prefs = new CookPreferences(this);
        // delay_sec must hold a decimal integer string; the default "0" gives 0.
        delaySec = Integer.parseInt(prefs.getString("delay_sec", "0"));
        // Any stored value other than "0" turns auto-pending on.
        autoPending = !prefs.getString("video_auto_pending", "0").equals("0");

        tvCountdown = (TextView) findViewById(R.id.tvCountdown);
        tvPlayHint = (TextView) findViewById(R.id.tvPlayHint);
        lvSubtitle = (ListView) findViewById(R.id.lvSubtitle);
        swAutoPending = (CompoundButton) findViewById(R.id.swAutoPending);
        swAutoPending.setChecked(autoPending);
        swAutoPending.setOnCheckedChangeListener(new AutoPendingToggleListener(this));

        subtitleHandler = new SubtitleHandler(this);
        subtitleWorker = new SubtitleWorker(item.getSubtitles(), null, subtitleHandler);
        // The index is static, so it is reset here to make a new player start at the first
        // subtitle even if an earlier player moved it.
        SubtitleWorker.setCurrentIndex(0);
        subtitleAdapter = new SubtitleAdapter(this, subtitleWorker.getSubtitles());
        lvSubtitle.setAdapter(subtitleAdapter);
        lvSubtitle.setOnItemClickListener(new SubtitleClickListener(this));
        // The worker thread starts before the player exists; it gets the player later through
        // setPlayer.
        new Thread(subtitleWorker).start();

        ((YouTubePlayerView) findViewById(R.id.youtubePlayerView)).initialize(this);
        RecipeRepository.getInstance().incrementWatched(item);
    }

    @Override
    public void onInitializationSuccess(YouTubePlayerView view, YouTubePlayer player, boolean wasRestored) {
        youTubePlayer = player;
        player.setPlaybackEventListener(this);
        // cueVideo loads the video without playing it, so playback waits for the user.
        player.cueVideo(VideoHelper.extractYoutubeId(item.getVideo()));
        subtitleWorker.setPlayer(player);
    }

    @Override
    public void onPlaying() {
        // Keeps the worker in step with the player: each playback event replaces its state.
        subtitleWorker.setState(1);
    }

    @Override
    public void onPaused() {
        subtitleWorker.setState(2);
    }

    /**
     * A step with its own pause time counts down that time instead of delay_sec.
     */
    boolean isAdNeeded(VideoSubtitle subtitle) {
        return subtitle.getType() == VideoSubtitle.PAUSE_SUBTITLE && subtitle.getPauseTimeSec() > 0;
    }

    /**
     * Shows the seconds left in the current step; at a step's end, with auto-pending on, pauses
     * once per step and counts countdownSec down.
     */
    void handleCountDownText(int timeSecRemaining, int countdownSec) {
        // Returns early while paused for a countdown, so the shown time freezes and no second
        // pause can start.
        if (pausedForDelay) return;
        // Minutes and seconds, zero-padded: 125 seconds shows 02:05.
        tvCountdown.setText(String.format("%02d:%02d", timeSecRemaining / 60, timeSecRemaining % 60));
        // All four must hold: auto-pending on, the step's time used up, a step change not yet
        // handled, and the last subtitle not marked final; lastSubtitle must be set by then.
        if (autoPending && timeSecRemaining == 0 && subtitleHandler.subtitleChanged && !lastSubtitle.isFinal()) {
            // Clearing the flag limits the pause to once per step, even if the remaining time
            // stays 0 on later calls.
            subtitleHandler.subtitleChanged = false;
            pausedForDelay = true;
            youTubePlayer.pause();
            // Seconds widen to long milliseconds before multiplying; e.g. countdownSec 30 gives a
            // 30000 ms timer ticking every 1000 ms.
            countDownTimer = new PlayCountdownTimer(this, countdownSec * 1000L, 1000);
            countDownTimer.start();
        }
    }

    void cancelCountDown() {
        if (countDownTimer != null) {
            countDownTimer.cancel();
            countDownTimer = null;
        }
        // Cleared even when no timer is running, so the countdown text resumes updating.
        pausedForDelay = false;
    }

    /**
     * Rings once when the settings' ring option reads "1", as the settings dialog writes it.
     */
    void ringIfAsked() {
        if (!prefs.getString("is_done_beep", "0").equals("1")) return;
        // Created on the first ring and reused; onDestroy releases it.
        if (toneGenerator == null) toneGenerator = new ToneGenerator(AudioManager.STREAM_MUSIC, ToneGenerator.MAX_VOLUME);
        toneGenerator.startTone(ToneGenerator.TONE_PROP_BEEP, 200);
    }

    void showAdOnce() {
        // Guarded by the field, so at most one ad is attached per activity; onDestroy destroys it.
        if (adProvider != null) return;
        adProvider = new VponAdbertProvider(this);
        adProvider.attachTo((RelativeLayout) findViewById(R.id.rlAdBodyPlayer));
    }

    /**
     * The highlighted subtitle row.
     */
    int getHighlightedRow() {
        return highlightedRow;
    }

    void setHighlightedRow(int row) {
        highlightedRow = row;
    }

    /**
     * The shown row view at position, or a new one from the adapter when it is off screen.
     */
    View getSubtitleItemView(int position, ListView listView) {
        int first = listView.getFirstVisiblePosition();
        // Visible rows map to child indexes by offset; e.g. first visible 5 with 4 children covers
        // 5 to 8, so position 7 is child 2, and 9 gets a fresh adapter view that is not one of the
        // list's children.
        if (position < first || position >= first + listView.getChildCount()) {
            return listView.getAdapter().getView(position, null, listView);
        }
        return listView.getChildAt(position - first);
    }

    @Override
    public void onSettingsChanged(int delay, boolean isPending) {
        delaySec = delay;
        // setChecked fires AutoPendingToggleListener when the state changes, before autoPending is
        // assigned on the next line.
        swAutoPending.setChecked(isPending);
        autoPending = isPending;
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.player, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem menuItem) {
        switch (menuItem.getItemId()) {
            case R.id.menu_player_steps:
                StepsDialogFragment.newInstance(item, true).show(getSupportFragmentManager(), "steps");
                return true;
            case R.id.menu_player_ingredients:
                RecipeDialogFragment.newInstance(item, true).show(getSupportFragmentManager(), "ingredients");
                return true;
            case R.id.menu_player_note:
                NoteDialogFragment.newInstance(item).show(getSupportFragmentManager(), "note");
                return true;
            case R.id.menu_player_related:
                // Only the "#"-joined tags string is filled for fetched or stored items
                ArrayList<String> tags = new ArrayList<>();
                // Empty and blank parts are dropped, but kept parts are not trimmed; e.g. "#egg#
                // #soup" gives egg and soup.
                for (String tag : item.getTags().split("#")) {
                    if (!tag.trim().isEmpty()) tags.add(tag);
                }
                VideoRelatedFragment.newInstance(tags, item.getTopic()).show(getSupportFragmentManager(), "related");
                return true;
            case R.id.menu_player_discuss:
                new DiscussFragment(item).show(getSupportFragmentManager(), "discuss");
                return true;
            case R.id.menu_player_settings:
                new SettingsDialogFragment(this).show(getSupportFragmentManager(), "settings");
                return true;
            case R.id.menu_player_share:
                shareVideo();
                return true;
        }
        return super.onOptionsItemSelected(menuItem);
    }

    private void shareVideo() {
        ShareDialog shareDialog = new ShareDialog(this);
        shareDialog.registerCallback(callbackManager, new ShareCallback(this));
        // When the share dialog cannot show link content, nothing happens and no message is shown.
        if (ShareDialog.canShow(ShareLinkContent.class)) {
            shareDialog.show(new ShareLinkContent.Builder()
                    .setContentUrl(Uri.parse(RecipeRepository.getInstance().buildShareLink(item)))
                    .build());
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Forwarding to callbackManager lets the share callback registered in shareVideo receive
        // its result.
        callbackManager.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected void onDestroy() {
        subtitleWorker.setState(3);
        // The countdown timer is cancelled here too, so it cannot tick on a destroyed activity.
        cancelCountDown();
        if (adProvider != null) adProvider.destroy();
        if (toneGenerator != null) toneGenerator.release();
        super.onDestroy();
    }
}
