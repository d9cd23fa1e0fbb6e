/*
 * Tests YoutubePlayer2Activity's step playback from subtitle lines of the form "h:m:s|text", with
 * an optional "|seconds" field. open() stores the "video_auto_pending" and "delay_sec" preferences
 * in COOK_PERF and then launches the activity with a FoodVideoItem. run() advances the main
 * looper's clock and then idles repeatedly to take in messages posted from another thread. close()
 * tears the activity down after every test.
 */
package com.talsavel.videocookbook.activity;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Color;
import android.os.Message;
import android.support.v4.app.DialogFragment;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.talsavel.videocookbook.R;
import com.talsavel.videocookbook.models.FoodVideoItem;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToneGenerator;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class YoutubePlayer2ActivityTest {
    /**
     * Three steps, starting at 0, 3 and 5 seconds.
     */
    private static final String STEPS = "0:0:0|Boil water\n0:0:3|Add eggs\n0:0:5|Serve";
    private ActivityController<YoutubePlayer2Activity> controller;

    private YoutubePlayer2Activity open(String subtitles, String pending, String delay) {
        System.setProperty("pelvarix.server", "http://127.0.0.1:1"); // the last line's ad asks this machine
        // commit() writes synchronously, so both values are stored before the activity is built
        // and reads them.
        RuntimeEnvironment.getApplication().getSharedPreferences("COOK_PERF", 0).edit()
                .putString("video_auto_pending", pending).putString("delay_sec", delay).commit();
        FoodVideoItem item = new FoodVideoItem();
        item.setTitle("Egg soup");
        item.setVideo("https://www.youtube.com/watch?v=egg123");
        item.setSubtitles(subtitles);
        item.setTags("#egg#soup");
        controller = Robolectric.buildActivity(YoutubePlayer2Activity.class,
                new Intent().putExtra("YOUTUBE_PARAM", item)).setup();
        return controller.get();
    }

    /** Runs the clock (the stand-in player's too) by ms, then takes in the worker's messages. */
    private void run(long ms) throws InterruptedException {
        // idleFor moves the virtual clock forward and runs the delayed tasks that fall due.
        // Fifteen rounds of a 100 ms real sleep plus idle then give about 1.5 s for messages from
        // the worker thread.
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(ms));
        for (int i = 0; i < 15; i++) {
            Thread.sleep(100);
            shadowOf(getMainLooper()).idle();
        }
    }

    private int rowColor(YoutubePlayer2Activity a, int row) {
        // Builds the view for the given row and reads its text colour, which marks the current
        // line.
        return ((TextView) a.getSubtitleItemView(row, a.lvSubtitle)
                .findViewById(R.id.tvSubtitle)).getCurrentTextColor();
    }

    @After
    public void close() {
        controller.pause().stop().destroy();
    }

    @Test
    public void playingHighlightsTheCurrentLineAndShowsItsHint() throws Exception {
        // With no pause and no delay, at 3.5 s the step starting at 3 s is current. The next step
        // at 5 s is 1.5 s away, shown as "00:01". The current row is white and the others black.
        YoutubePlayer2Activity a = open(STEPS, "0", "0");
        assertEquals(3, a.lvSubtitle.getCount());

        a.findViewById(R.id.youtubePlayerView).performClick();
        run(3500);

        assertEquals("Add eggs", a.tvPlayHint.getText().toString());
        assertEquals("00:01", a.tvCountdown.getText().toString());
        assertEquals(Color.WHITE, rowColor(a, 1));
        assertEquals(Color.BLACK, rowColor(a, 0));
    }

    @Test
    public void pauseStepWithAutoPendingWaitsItsOwnTimeThenResumes() throws Exception {
        // The third field of "Simmer|4" gives that step its own wait time. The player is paused at
        // 2.5 s, still paused at 5.5 s and playing again at 7 s.
        YoutubePlayer2Activity a = open("0:0:0|Simmer|4\n0:0:3|Serve\n0:0:9|Done", "1", "1");
        a.findViewById(R.id.youtubePlayerView).performClick();
        run(2500);
        assertTrue(a.pausedForDelay);
        assertFalse(a.youTubePlayer.isPlaying());

        run(3000);
        assertFalse(a.youTubePlayer.isPlaying());

        run(1500);
        assertTrue(a.youTubePlayer.isPlaying());
        assertFalse(a.pausedForDelay);
    }

    @Test
    public void countdownEndRingsOnceOnlyWhileTheRingOptionIsOn() throws Exception {
        // Beeping is on for the first pause, which rings once. It is switched off before the
        // second pause, which ends without a new tone, so the option is read again each time and
        // not fixed at launch.
        YoutubePlayer2Activity a = open("0:0:0|Boil\n0:0:2|Stir\n0:0:4|Serve\n0:0:9|Done", "1", "1");
        a.prefs.putString("is_done_beep", "1");
        a.findViewById(R.id.youtubePlayerView).performClick();
        run(1500);
        assertTrue(a.pausedForDelay);
        run(1500);
        assertEquals(1, ShadowToneGenerator.getPlayedTones().size());

        a.prefs.putString("is_done_beep", "0");
        run(1500);
        assertTrue(a.pausedForDelay);
        run(1500);
        assertTrue(a.youTubePlayer.isPlaying());
        assertEquals(1, ShadowToneGenerator.getPlayedTones().size());
    }

    @Test
    public void aMessageWithoutASubtitleIsPassedOver() {
        YoutubePlayer2Activity a = open(STEPS, "0", "0");
        // An empty Message carries no subtitle, so lastSubtitle stays null.
        new SubtitleHandler(a).handleMessage(new Message());
        assertNull(a.lastSubtitle);
    }

    @Test
    public void tappingALineSeeksToIt() {
        YoutubePlayer2Activity a = open(STEPS, "0", "0");
        // Row 2 starts at 0:0:5, so tapping it seeks to 5000 ms.
        a.lvSubtitle.performItemClick(null, 2, 2);
        assertEquals(5000, a.youTubePlayer.getCurrentTimeMillis());
    }

    @Test
    public void settingsChangedFromThePlayerApplyTheNewDelay() throws Exception {
        YoutubePlayer2Activity a = open(STEPS, "0", "0");
        // The settings dialog is found by its tag. Dismissing it applies the 2 s delay and the
        // pause option, which gives a pause at 2.5 s that is still held at 3.5 s and released by 5
        // s.
        shadowOf(a).clickMenuItem(R.id.menu_player_settings);
        shadowOf(getMainLooper()).idle();
        DialogFragment settings = (DialogFragment) a.getSupportFragmentManager().findFragmentByTag("settings");
        ((EditText) settings.getView().findViewById(R.id.edDelaySec)).setText("2");
        ((CheckBox) settings.getView().findViewById(R.id.cbVideoPending)).setChecked(true);
        settings.dismiss();
        shadowOf(getMainLooper()).idle();

        a.findViewById(R.id.youtubePlayerView).performClick();
        run(2500);
        assertTrue(a.pausedForDelay);
        run(1000);
        assertFalse(a.youTubePlayer.isPlaying());
        run(1500);
        assertTrue(a.youTubePlayer.isPlaying());
    }

    @Test
    public void relatedVideosFromTheMenuShareTheVideosTags() {
        // Only the salad shares "#egg" with the opened video's tags "#egg#soup"; the stew's
        // "#beef" shares none. The opened item itself is never saved, so it cannot appear in the
        // related list.
        FoodVideoItem salad = new FoodVideoItem(0, "Egg salad", "");
        salad.setVideo("https://www.youtube.com/watch?v=salad1");
        salad.setTags("#egg#salad");
        salad.save();
        FoodVideoItem stew = new FoodVideoItem(0, "Beef stew", "");
        stew.setVideo("https://www.youtube.com/watch?v=stew1");
        stew.setTags("#beef");
        stew.save();
        YoutubePlayer2Activity a = open(STEPS, "0", "0");
        shadowOf(a).clickMenuItem(R.id.menu_player_related);
        shadowOf(getMainLooper()).idle();
        DialogFragment related = (DialogFragment) a.getSupportFragmentManager().findFragmentByTag("related");
        ListView list = related.getView().findViewById(R.id.lvVideoSeries);
        assertEquals(1, list.getAdapter().getCount());
        assertEquals("Egg salad", ((TextView) list.getAdapter().getView(0, null, list).findViewById(R.id.tvVname)).getText().toString());
    }
}
