/*
 * Robolectric tests for the video dialogs shown over a bare FragmentActivity: blog links, notes,
 * ingredients and steps, related videos, discussion and settings. They also cover the adapters
 * behind these dialogs and how the dialogs come back after the activity is recreated. Each dialog
 * is shown through the support FragmentManager, and the main looper is idled so its view exists
 * before it is inspected. Pages come from a local HttpServer, and clicks are checked through the
 * next intent the application started.
 */
package com.talsavel.videocookbook.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.sun.net.httpserver.HttpServer;
import com.talsavel.videocookbook.R;
import com.talsavel.videocookbook.WebViewActivity;
import com.talsavel.videocookbook.activity.YoutubePlayer2Activity;
import com.talsavel.videocookbook.adapters.BlogListAdapter;
import com.talsavel.videocookbook.adapters.DiscussionAdapter;
import com.talsavel.videocookbook.core.CookPreferences;
import com.talsavel.videocookbook.models.BlogPost;
import com.talsavel.videocookbook.models.FoodVideoItem;
import com.talsavel.videocookbook.models.VideoNote;

import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.time.Duration;
import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class VideoDialogsTest {
    /**
     * Kept so the restoration test can recreate this same activity.
     */
    private ActivityController<FragmentActivity> controller;
    private FragmentActivity activity;

    @Before
    public void setUp() {
        System.setProperty("pelvarix.server", "http://127.0.0.1:1");
        controller = Robolectric.buildActivity(FragmentActivity.class).setup();
        activity = controller.get();
    }

    /**
     * Fragment transactions commit asynchronously, so the looper is idled before returning;
     * without this, getView would still be null.
     */
    private <T extends DialogFragment> T show(T f) {
        f.show(activity.getSupportFragmentManager(), "dialog");
        idle();
        return f;
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Builds an unsaved item whose description is the title followed by " desc" and whose watch
     * URL ends with the given id.
     */
    private static FoodVideoItem video(String id, String title, String tags) {
        FoodVideoItem v = new FoodVideoItem(0, title, title + " desc");
        v.setVideo("https://www.youtube.com/watch?v=" + id);
        v.setTags(tags);
        return v;
    }

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    private static Intent nextStarted() {
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    @Test
    public void blogsDialogListsOpenGraphTitlesAndOpensThePost() throws Exception {
        // Port 0 lets the system pick a free port, which is read back below to build the URLs.
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", ex -> {
            // Path /a serves Open Graph title and description tags, while any other path serves
            // only a plain title element. The two rows therefore show both ways a title is found.
            byte[] body = (ex.getRequestURI().getPath().equals("/a")
                    ? "<html><head><meta property=\"og:title\" content=\"番茄炒蛋食記\">"
                    + "<meta property=\"og:description\" content=\"酸甜下飯\"></head></html>"
                    : "<html><head><title>紅燒肉</title></head></html>").getBytes(StandardCharsets.UTF_8);
            ex.sendResponseHeaders(200, body.length);
            ex.getResponseBody().write(body);
            ex.close();
        });
        server.start();
        try {
            String base = "http://127.0.0.1:" + server.getAddress().getPort();
            FoodVideoItem v = video("blog1", "番茄炒蛋", "");
            v.setBlogUrls(Arrays.asList(base + "/a", base + "/b"));
            BlogsFragment f = show(BlogsFragment.newInstance(v));
            ListView list = f.getView().findViewById(R.id.lvBlogList);
            // Results arrive some time after the fragment is shown, so the loop polls for up to
            // 200 × 50 ms = 10 s, idling the looper each round.
            for (int i = 0; i < 200 && list.getAdapter().getCount() < 2; i++) {
                Thread.sleep(50);
                idle();
            }
            assertEquals(2, list.getAdapter().getCount());
            // Titles are compared as a set because the two fetches may finish in either order; the
            // row for /a is kept for the description and click checks.
            Set<String> titles = new HashSet<>();
            View rowA = null;
            for (int i = 0; i < 2; i++) {
                View row = list.getAdapter().getView(i, null, list);
                titles.add(text(row, R.id.tvBlogTitle));
                if (text(row, R.id.tvBlogTitle).equals("番茄炒蛋食記")) rowA = row;
            }
            assertEquals(new HashSet<>(Arrays.asList("番茄炒蛋食記", "紅燒肉")), titles);
            assertEquals("酸甜下飯", text(rowA, R.id.tvBlogDesc));
            // The loading indicator is hidden once both rows are in.
            assertEquals(View.GONE, f.getView().findViewById(R.id.pbBlogsLoading).getVisibility());

            // Clicking the row's parent layout opens WebViewActivity. The post URL goes under
            // "URL_KEU" and the Open Graph title under "TITLE".
            rowA.findViewById(R.id.rlBlogParent).performClick();
            Intent open = nextStarted();
            assertEquals(WebViewActivity.class.getName(), open.getComponent().getClassName());
            assertEquals(base + "/a", open.getStringExtra("URL_KEU"));
            assertEquals("番茄炒蛋食記", open.getStringExtra("TITLE"));
        } finally {
            // Stopped in finally, so a failed assertion does not leave the server bound.
            server.stop(0);
        }
    }

    @Test
    public void blogRowReusedForAPostWithoutImageDropsTheEarlierImage() throws Exception {
        BlogPost withImage = new BlogPost(), without = new BlogPost();
        // An android.resource URI lets the image load from the app's own drawable without any
        // network.
        withImage.setImage("android.resource://" + activity.getPackageName() + "/" + R.drawable.level_1);
        without.setImage("");
        BlogListAdapter adapter = new BlogListAdapter(activity, Arrays.asList(withImage, without));
        View row = adapter.getView(0, null, null);
        ImageView image = row.findViewById(R.id.ivBlogImage);
        // Polls for up to 100 rounds, advancing the looper clock each time so the loaded image can
        // be delivered.
        for (int i = 0; i < 100 && image.getDrawable() == null; i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(250)); // Picasso hands results over in batches
        }
        assertNotNull(image.getDrawable());
        // Reusing the same row for a post with an empty image must clear the earlier drawable;
        // otherwise the old picture would stay on screen.
        adapter.getView(1, row, null);
        assertNull(image.getDrawable());
    }

    @Test
    public void noteIsSavedAndShownAgainWithLaterEdits() {
        FoodVideoItem v = video("note1", "滷肉飯", "");
        NoteDialogFragment first = show(NoteDialogFragment.newInstance(v));
        EditText edit = first.getView().findViewById(R.id.edVideoNote);
        edit.setText("五花肉切丁");
        // Saving confirms with a toast.
        first.getView().findViewById(R.id.ivNoteSave).performClick();
        assertEquals("筆記儲存成功！", ShadowToast.getTextOfLatestToast());
        // The text is changed after saving and the dialog is then dismissed. The reopened dialog
        // shows this later text, so closing the dialog stores the note as well.
        edit.setText("五花肉切丁，滷一小時");
        first.dismiss();
        idle();

        NoteDialogFragment again = show(NoteDialogFragment.newInstance(v));
        assertEquals("五花肉切丁，滷一小時",
                ((EditText) again.getView().findViewById(R.id.edVideoNote)).getText().toString());
        // The title is a timestamp of the form yyyy/MM/dd HH:mm, so only its shape is checked.
        assertTrue(text(again.getView(), R.id.tvNoteTitle).matches("\\d{4}/\\d\\d/\\d\\d \\d\\d:\\d\\d"));
    }

    @Test
    public void ingredientsAndStepsDialogsListTheirRows() {
        FoodVideoItem v = video("steps1", "番茄炒蛋", "");
        // The middle line holds only a space and is skipped, which leaves two ingredient rows.
        v.setIngredients("番茄 2顆\n \n鹽");
        // The empty line between steps is skipped. The bracketed URL in step 1 is removed from the
        // description and turns on the step's image view.
        v.setSteps("1. 番茄切塊[http://127.0.0.1:1/s1.jpg]\n\n2. 下鍋炒");
        // The first shop banner is an anchor wrapping an image, and the second banner is empty.
        v.setYahooBig("<a href=\"http://shop.example/pan\"><img src=\"http://127.0.0.1:1/pan.jpg\"></a>");
        v.setYahooBig2("");

        // The ingredients dialog's root view is the list itself.
        ListView ingredients = (ListView) show(RecipeDialogFragment.newInstance(v, true)).getView();
        assertEquals(2, ingredients.getAdapter().getCount());
        View row = ingredients.getAdapter().getView(0, null, ingredients);
        // An ingredient line is split at the space into a name and an amount.
        assertEquals("番茄", text(row, R.id.cbIngredient));
        assertEquals("2顆", text(row, R.id.tvIngredientVolume));
        row = ingredients.getAdapter().getView(1, row, ingredients);
        // The second line has no space, so its amount is empty, even in a reused row that showed
        // an amount before.
        assertEquals("", text(row, R.id.tvIngredientVolume));

        View root = show(StepsDialogFragment.newInstance(v, true)).getView();
        ListView steps = root.findViewById(R.id.lvCookStepsList);
        assertEquals(2, steps.getAdapter().getCount());
        View step1 = steps.getAdapter().getView(0, null, steps);
        // Each step row gets a numbered title, and the leading "1. " is removed from its text.
        assertEquals("步驟 1", text(step1, R.id.tvCookSteps));
        assertEquals("番茄切塊", text(step1, R.id.tvCoookStepsDesc));
        assertEquals(View.VISIBLE, step1.findViewById(R.id.ivCookStepsVideo).getVisibility());
        View step2 = steps.getAdapter().getView(1, null, steps);
        // Step 2 has no bracket, so its image view is hidden.
        assertEquals(View.GONE, step2.findViewById(R.id.ivCookStepsVideo).getVisibility());

        // The empty second banner is hidden.
        assertEquals(View.GONE, root.findViewById(R.id.ivStepYahooBig2).getVisibility());
        // Clicking the first banner opens the anchor's href through ACTION_VIEW.
        root.findViewById(R.id.ivStepYahooBig1).performClick();
        Intent link = nextStarted();
        assertEquals(Intent.ACTION_VIEW, link.getAction());
        assertEquals("http://shop.example/pan", link.getDataString());
    }

    @Test
    public void relatedVideosMatchAnyTagAndOpenThePlayer() {
        FoodVideoItem egg = video("rel1", "番茄炒蛋", "#番茄#蛋");
        egg.setSubtitles("00:01 切番茄");
        // The items are saved because the related list is read from the database.
        egg.save();
        video("rel2", "蛋花湯", "#蛋#湯").save();
        video("rel3", "三杯雞", "#雞").save();

        // Two tags are searched. 蛋花湯 matches on 湯 and 番茄炒蛋 on 番茄, while 三杯雞 matches neither, which
        // gives two rows.
        VideoRelatedFragment f = show(VideoRelatedFragment.newInstance(
                new ArrayList<>(Arrays.asList("番茄", "湯")), "番茄蛋包"));
        // The header is the given title followed by a fixed suffix.
        assertEquals("番茄蛋包 - 相關影片", text(f.getView(), R.id.tvVideoTitle));
        ListView list = f.getView().findViewById(R.id.lvVideoSeries);
        assertEquals(2, list.getAdapter().getCount());

        // Row order is not fixed, so the egg row is found by name before it is clicked.
        int eggRow = "番茄炒蛋".equals(text(list.getAdapter().getView(0, null, list), R.id.tvVname)) ? 0 : 1;
        list.performItemClick(null, eggRow, eggRow);
        Intent play = nextStarted();
        assertEquals(YoutubePlayer2Activity.class.getName(), play.getComponent().getClassName());
        // The player receives the whole item as a serializable extra under "YOUTUBE_PARAM".
        assertEquals("番茄炒蛋", ((FoodVideoItem) play.getSerializableExtra("YOUTUBE_PARAM")).getTitle());
    }

    @Test
    public void discussionListsTheVideosNoteAndLikesIt() {
        FoodVideoItem v = video("talk1", "麻婆豆腐", "");
        VideoNote note = new VideoNote();
        note.setVideoUrl(v.getVideo());
        note.setNote("花椒多一點");
        note.setUserId("someone-else");
        note.setNickName("阿明");
        // The note belongs to another user and is tied to the video through its URL.
        note.save();

        // DiscussFragment's root view is the list itself.
        ListView list = (ListView) show(new DiscussFragment(v)).getView();
        assertEquals(1, list.getAdapter().getCount());
        View row = list.getAdapter().getView(0, null, list);
        assertEquals("花椒多一點", text(row, R.id.tvPeoplesNote));
        assertEquals("阿明", text(row, R.id.tvUserName));
        View like = row.findViewById(R.id.ivLikeNote);
        like.performClick();
        // After a like, the like button is hidden and the count reads one.
        assertEquals(View.GONE, like.getVisibility());
        assertEquals("1", text(row, R.id.tvNoteLikeNum));
    }

    @Test
    public void dialogsComeBackWithTheirOwnVideoWhenTheActivityIsRecreated() {
        FoodVideoItem v = video("re1", "蔥油餅", ""), other = video("re2", "蛋餅", "");
        v.setIngredients("麵粉 2杯");
        v.setSteps("1. 揉麵");
        // Six dialogs are shown together under the tags d0 to d5.
        DialogFragment[] dialogs = {NoteDialogFragment.newInstance(v), BlogsFragment.newInstance(v),
                RecipeDialogFragment.newInstance(v, true), StepsDialogFragment.newInstance(v, true),
                new DiscussFragment(v), new SettingsDialogFragment(null)};
        for (int i = 0; i < dialogs.length; i++) dialogs[i].show(activity.getSupportFragmentManager(), "d" + i);
        idle();
        // another row opens its dialogs before the screen turns
        NoteDialogFragment.newInstance(other);
        BlogsFragment.newInstance(other);
        RecipeDialogFragment.newInstance(other, true);
        StepsDialogFragment.newInstance(other, true);
        // After recreation, the restored dialogs must still show v's data, not that of the last
        // item passed to newInstance.
        controller.recreate();
        idle();
        FragmentManager fm = controller.get().getSupportFragmentManager();
        // The note dialog was never edited, yet a note for v is stored once recreation is done.
        assertNotNull(VideoNote.getNoteByVideo(v.getVideo()));
        // The restored blogs dialog is titled with v's title.
        assertEquals("蔥油餅", shadowOf(((DialogFragment) fm.findFragmentByTag("d1")).getDialog()).getTitle());
        // v has one ingredient line and one step line, so each restored list has exactly one row.
        assertEquals(1, ((ListView) fm.findFragmentByTag("d2").getView()).getCount());
        assertEquals(1, ((ListView) fm.findFragmentByTag("d3").getView().findViewById(R.id.lvCookStepsList)).getCount());
        // All six dialogs come back, including the two built through constructors.
        assertEquals(6, fm.getFragments().size());
    }

    @Test
    public void discussionRowOfOwnNoteReusedForAnothersNoteOffersTheLike() {
        VideoNote mine = new VideoNote(), theirs = new VideoNote();
        // A note with the current user's id hides the like button on its row.
        mine.setUserId(new CookPreferences(activity).getUserId());
        theirs.setUserId("someone-else");
        DiscussionAdapter adapter = new DiscussionAdapter(activity, Arrays.asList(mine, theirs));
        View row = adapter.getView(0, null, null);
        assertEquals(View.GONE, row.findViewById(R.id.ivLikeNote).getVisibility());
        // The same row, reused for another user's note, must show the like button and its label
        // again.
        row = adapter.getView(1, row, null);
        assertEquals(View.VISIBLE, row.findViewById(R.id.ivLikeNote).getVisibility());
        assertEquals(View.VISIBLE, row.findViewById(R.id.tvLikeNoteLabel).getVisibility());
    }

    @Test
    public void settingsAreClampedSavedOnCloseAndTheListenerTold() {
        // The "COOK_PERF" file holds settings as strings, and "1" stands for on.
        SharedPreferences prefs = activity.getSharedPreferences("COOK_PERF", 0);
        prefs.edit().putString("delay_sec", "5").putString("is_done_beep", "1").commit();
        // told[0] starts at -1, so a callback that never ran shows up in the assertions.
        int[] told = {-1, 0};
        SettingsDialogFragment f = show(new SettingsDialogFragment((delay, pending) -> {
            told[0] = delay;
            told[1] = pending ? 1 : 0;
        }));
        EditText delay = f.getView().findViewById(R.id.edDelaySec);
        CheckBox pending = f.getView().findViewById(R.id.cbVideoPending);
        assertEquals("5", delay.getText().toString());
        assertTrue(((CheckBox) f.getView().findViewById(R.id.cbIsBeep)).isChecked());

        // 2500 is over the limit, so on dismiss it is clamped to 1000. That value is saved as
        // "1000" and passed to the listener together with the pending flag.
        delay.setText("2500");
        pending.setChecked(true);
        f.dismiss();
        idle();
        assertEquals("1000", prefs.getString("delay_sec", null));
        assertEquals("1", prefs.getString("video_auto_pending", null));
        // The beep setting was left untouched and is saved back unchanged.
        assertEquals("1", prefs.getString("is_done_beep", null));
        assertEquals(1000, told[0]);
        assertEquals(1, told[1]);
    }
}
