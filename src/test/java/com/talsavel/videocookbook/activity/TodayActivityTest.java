package com.talsavel.videocookbook.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.SearchManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.SurfaceTexture;
import android.graphics.drawable.ColorDrawable;
import android.media.MediaPlayer;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SearchView;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.TextView;

import adserver.StandInAdServer;

import com.activeandroid.query.Select;
import com.evrerio.view.ViewCandidate;
import com.facebook.internal.FacebookInitProvider;
import com.talsavel.videocookbook.R;
import com.talsavel.videocookbook.TestRecipes;
import com.talsavel.videocookbook.WebViewActivity;
import com.talsavel.videocookbook.adapters.TodayHotListAdapter;
import com.talsavel.videocookbook.models.Article;
import com.talsavel.videocookbook.models.FoodVideoItem;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.Arrays;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class TodayActivityTest {
    private TodayActivity activity;

    @Before
    public void setUp() throws Exception {
        // This runs before every test, so each test gets a new JSON file and a fresh sync time. A
        // test that rewrites the file changes only its own copy.
        TestRecipes.install(RuntimeEnvironment.getApplication());
        // The lists' in-read ads ask this machine, where nothing answers unless a test starts the stand-in.
        System.setProperty("pelvarix.server", "http://127.0.0.1:1");
    }

    private ActivityController<TodayActivity> controller;

    private void launch() {
        launch(new Intent(Intent.ACTION_MAIN));
    }

    private void launch(Intent intent) {
        // The controller is kept so that a later intent can reach the running activity through
        // newIntent.
        controller = Robolectric.buildActivity(TodayActivity.class, intent).setup();
        activity = controller.get();
        // Idling after setup runs the work posted to the main looper during launch, such as
        // filling the list, before any assertion reads it.
        idle();
    }

    private static void idle() {
        // This runs only what is queued on the main looper now; it does not wait for other
        // threads.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private ListView list() {
        return (ListView) activity.findViewById(R.id.lvMain);
    }

    /**
     * Reads the titles in adapter order, joined by single spaces and trimmed, so an empty adapter
     * gives "".
     */
    private String titles() {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < list().getAdapter().getCount(); i++) {
            sb.append(((FoodVideoItem) list().getAdapter().getItem(i)).getTitle()).append(' ');
        }
        return sb.toString().trim();
    }

    private View row0() {
        // Builds a new view for item 0 with no recycled view, whatever the ListView currently
        // shows. Clicks on this view act on item 0, which is aaa in the today list.
        return list().getAdapter().getView(0, null, list());
    }

    @Test
    public void launchShowsDrawerTabsAndTodayList() {
        // One local BREAKFAST row makes the breakfast drawer entry show the count "1".
        TestRecipes.saveLocal("aaa", "BREAKFAST", false);
        launch();
        // The drawer has 14 entries, breakfast is at position 3 and tab 9 is the drink tab. The
        // today order follows modifytime 200, 150, 100, which gives aaa, ccc, bbb.
        assertEquals(14, activity.lvLeftDrawer.getAdapter().getCount());
        View breakfast = activity.lvLeftDrawer.getAdapter().getView(3, null, activity.lvLeftDrawer);
        assertEquals("早餐", ((TextView) breakfast.findViewById(R.id.tvMenuName)).getText().toString());
        assertEquals("1", ((TextView) breakfast.findViewById(R.id.tvMenuCount)).getText().toString());
        assertEquals(10, activity.tlStockInfoTabs.getTabCount());
        assertEquals("精力飲品", activity.tlStockInfoTabs.getTabAt(9).getText().toString());
        assertEquals("番茄炒蛋 牛排 綠茶", titles());
    }

    @Test
    public void drawerAndTabLoadTheirCategory() {
        launch();
        // performItemClick goes through the drawer's item listener as a tap would. The breakfast
        // node in the JSON holds only aaa.
        shadowOf(activity.lvLeftDrawer).performItemClick(3);
        idle();
        assertEquals("早餐", activity.getSupportActionBar().getTitle().toString());
        assertEquals("番茄炒蛋", titles());
        // Selecting tab 9 reloads the list from the drink node, which holds only bbb.
        activity.tlStockInfoTabs.getTabAt(9).select();
        idle();
        assertEquals("綠茶", titles());
    }

    @Test
    public void sortByLevelAlternates() {
        launch();
        // The first click sorts by level ascending (1, 3, 5 gives bbb, aaa, ccc) and the second
        // reverses the order. Both run synchronously, so no idle is needed in between.
        shadowOf(activity).clickMenuItem(R.id.action_sort_by_level);
        assertEquals("綠茶 番茄炒蛋 牛排", titles());
        shadowOf(activity).clickMenuItem(R.id.action_sort_by_level);
        assertEquals("牛排 番茄炒蛋 綠茶", titles());
    }

    @Test
    public void suggestionOpensPlayer() {
        TestRecipes.saveLocal("aaa", "BREAKFAST", false);
        launch();
        // "egg" matches the saved row's tags "#egg#tomato". The one suggestion depends on the row
        // written by saveLocal just before launch.
        new SearchQueryListener(activity).onQueryTextChange("egg");
        assertEquals(1, activity.suggestionAdapter.getCount());
        // Clicking suggestion 0 starts YoutubePlayer2Activity with the chosen item serialized
        // under "YOUTUBE_PARAM".
        new SuggestionClickListener(activity, new SearchView(activity)).onSuggestionClick(0);
        idle();
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(YoutubePlayer2Activity.class.getName(), started.getComponent().getClassName());
        assertEquals("番茄炒蛋", ((FoodVideoItem) started.getSerializableExtra("YOUTUBE_PARAM")).getTitle());
    }

    @Test
    public void searchWithoutMatchOffersNoSuggestion() {
        TestRecipes.saveLocal("aaa", "BREAKFAST", false);
        launch();
        new SearchQueryListener(activity).onQueryTextChange("zzz");
        // With no match the adapter has no cursor at all. The test below checks the case where an
        // earlier match had filled it.
        assertNull(activity.suggestionAdapter.getCursor());
    }

    @Test
    public void videoRowWithAnArticleReusingAnArticleRowShowsBothBlocks() {
        launch();
        // The first item is article-only with its article marked clicked, and the second is a
        // video that also carries an article. Passing row 0's view as convertView for position 1
        // checks that a reused row shows the video block again and sets the article background
        // back to white.
        FoodVideoItem onlyArticle = new FoodVideoItem(), video = new FoodVideoItem(0, "滷肉飯", "");
        onlyArticle.setOnlyArticle(true);
        onlyArticle.setArticle(new Article());
        onlyArticle.getArticle().setClicked(true);
        video.setArticle(new Article());
        TodayHotListAdapter adapter = new TodayHotListAdapter(activity, 0, Arrays.asList(onlyArticle, video));
        View row = adapter.getView(1, adapter.getView(0, null, list()), list());
        assertEquals(View.VISIBLE, row.findViewById(R.id.rlVideoItem).getVisibility());
        assertEquals(Color.WHITE, ((ColorDrawable) row.findViewById(R.id.rlArticleItem).getBackground()).getColor());
    }

    @Test
    public void searchWithoutMatchClearsTheEarlierSuggestions() {
        TestRecipes.saveLocal("aaa", "BREAKFAST", false);
        launch();
        new SearchQueryListener(activity).onQueryTextChange("egg");
        new SearchQueryListener(activity).onQueryTextChange("zzz");
        assertEquals(0, activity.suggestionAdapter.getCount());
    }

    @Test
    public void likeThenUnlike() {
        launch();
        View like = row0().findViewById(R.id.ivLike);
        // The first click must store aaa's row with isLiked true and show the done icon; the
        // second must leave no liked row for that URL and restore the plain icon.
        String where = "video=? and isLiked=?";
        String video = "https://www.youtube.com/watch?v=aaa";
        like.performClick();
        assertNotNull(new Select().from(FoodVideoItem.class).where(where, video, true).executeSingle());
        assertEquals(R.drawable.ic_like_done_2, shadowOf(((android.widget.ImageView) like).getDrawable()).getCreatedFromResId());
        like.performClick();
        assertNull(new Select().from(FoodVideoItem.class).where(where, video, true).executeSingle());
        assertEquals(R.drawable.ic_like, shadowOf(((android.widget.ImageView) like).getDrawable()).getCreatedFromResId());
    }

    @Test
    public void shareStartsFacebookShare() {
        // as installed: the normal permission granted, Facebook's init provider run
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(android.Manifest.permission.INTERNET);
        // Creating the provider runs its onCreate, which initialises the Facebook SDK; the
        // INTERNET grant is made first, and the share click then starts FacebookActivity.
        Robolectric.setupContentProvider(FacebookInitProvider.class);
        launch();
        row0().findViewById(R.id.ivShare).performClick();
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals("com.facebook.FacebookActivity", started.getComponent().getClassName());
    }

    @Test
    public void hotStripOnFirstTodayRow() {
        TestRecipes.saveLocal("aaa", "BREAKFAST", false);
        launch();
        // The hot strip's single item matches the one row saveLocal wrote, and the strip is shown
        // only on the first row.
        View row = row0();
        assertEquals(View.VISIBLE, row.findViewById(R.id.rlHotCooks).getVisibility());
        assertEquals(1, ((RecyclerView) row.findViewById(R.id.rvHotCooks)).getAdapter().getItemCount());
        assertEquals(View.GONE, list().getAdapter().getView(1, null, list()).findViewById(R.id.rlHotCooks).getVisibility());
    }

    @Test
    public void reportOpensFeedbackPage() {
        launch();
        // The report item starts an intent, and building WebViewActivity from that same intent
        // checks which URL the page actually loads.
        shadowOf(activity).clickMenuItem(R.id.action_report);
        Intent started = shadowOf(activity).getNextStartedActivity();
        WebViewActivity web = Robolectric.buildActivity(WebViewActivity.class, started).setup().get();
        WebView webView = (WebView) web.findViewById(R.id.wvContent);
        assertEquals("http://forms.example/feedback", shadowOf(webView).getLastLoadedUrl());
    }

    @Test
    public void newerVersionOffersUpdateAndDeepLinkOpensItsVideo() throws Exception {
        // The JSON written in setUp is rewritten by putting a remote_config node in front of its
        // first "{". The file is re-read at each launch, so version_code 1 gives no dialog and
        // version_code 99 gives the update prompt.
        Path json = Paths.get(System.getProperty("firebase.database.json"));
        String data = new String(Files.readAllBytes(json), StandardCharsets.UTF_8);
        Files.write(json, data.replaceFirst("\\{",
                "{\"remote_config\":{\"version_code\":\"1\",\"version\":\"1.0.0\"},").getBytes(StandardCharsets.UTF_8));
        // A deep link carries its category and videoId as query parameters, and the breakfast/aaa
        // link opens the player directly.
        launch(new Intent(Intent.ACTION_VIEW, Uri.parse("https://cook.example/?category=breakfast&videoId=aaa")));
        assertEquals(YoutubePlayer2Activity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
        Files.write(json, data.replaceFirst("\\{",
                "{\"remote_config\":{\"version_code\":\"99\",\"version\":\"9.9\"},").getBytes(StandardCharsets.UTF_8));
        // A second launch builds a new activity. For today/bbb the expected screen is
        // TextRecipeActivity rather than the player.
        launch(new Intent(Intent.ACTION_VIEW, Uri.parse("https://cook.example/?category=today&videoId=bbb")));
        Intent opened = shadowOf(activity).getNextStartedActivity();
        assertEquals(TextRecipeActivity.class.getName(), opened.getComponent().getClassName());
        assertEquals("綠茶", ((FoodVideoItem) opened.getSerializableExtra("YOUTUBE_PARAM")).getTitle());
        AlertDialog update = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("有新的版本: 9.9", shadowOf(update).getMessage().toString());
        update.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle();
        assertEquals("market://details?id=com.talsavel.videocookbook", shadowOf(activity).getNextStartedActivity().getDataString());
    }

    @Test
    public void drawerFacebookVideoSeriesAndFavourites() {
        // Only aaa is liked. Drawer position 1 opens a web page with ACTION_VIEW and leaves the
        // today list in place, position 2 only shows a toast, and position 13, MY_FAV in
        // categoryKey, lists liked rows only.
        TestRecipes.saveLocal("aaa", "BREAKFAST", true);
        TestRecipes.saveLocal("bbb", "DRINK", false);
        launch();
        shadowOf(activity.lvLeftDrawer).performItemClick(1);
        idle();
        Intent page = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, page.getAction());
        assertEquals("https://www.facebook.com/example.page", page.getDataString());
        assertEquals("番茄炒蛋 牛排 綠茶", titles());
        shadowOf(activity.lvLeftDrawer).performItemClick(2);
        assertEquals("功能已取消!", ShadowToast.getTextOfLatestToast());
        shadowOf(activity.lvLeftDrawer).performItemClick(13);
        idle();
        assertEquals(1, list().getCount());
        assertTrue(((FoodVideoItem) list().getItemAtPosition(0)).isLiked());
    }

    @Test
    public void refreshAfterNoNetworkReloads() {
        // The current network info is saved so it can be restored later. A null active network
        // makes the launch offline, which leaves the list empty and shows the refresh controls.
        // Restoring the network and tapping refresh then reloads the list and hides them.
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo online = cm.getActiveNetworkInfo();
        shadowOf(cm).setActiveNetworkInfo(null);
        launch();
        View refresh = activity.findViewById(R.id.ivRefresh);
        assertEquals(View.VISIBLE, refresh.getVisibility());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.tvRefreshLabel).getVisibility());
        assertEquals("", titles());
        shadowOf(cm).setActiveNetworkInfo(online);
        refresh.performClick();
        idle();
        assertEquals(View.GONE, refresh.getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.tvRefreshLabel).getVisibility());
        assertEquals("番茄炒蛋 牛排 綠茶", titles());
    }

    @Test
    public void tappedTagAndSubmittedSearchShowResults() {
        TestRecipes.saveLocal("aaa", "BREAKFAST", false);
        FoodVideoItem tea = TestRecipes.saveLocal("bbb", "DRINK", false);
        // The second local row is changed to the tea recipe and saved again, so the tag tap and
        // the text search each match a different row.
        tea.setTitle("綠茶");
        tea.setTopic("綠茶");
        tea.setTags("#tea");
        tea.save();
        launch();
        TextView tags = (TextView) row0().findViewById(R.id.tvTags);
        Spanned text = (Spanned) tags.getText();
        // Span 1 is the second tag in "#egg#tomato". Tapping it filters the list to rows that
        // carry that tag.
        text.getSpans(0, text.length(), ClickableSpan.class)[1].onClick(tags); // #tomato
        idle();
        assertEquals("番茄炒蛋", titles());
        // newIntent delivers ACTION_SEARCH to the running activity, with the query under
        // SearchManager.QUERY.
        controller.newIntent(new Intent(Intent.ACTION_SEARCH).putExtra(SearchManager.QUERY, "tea"));
        idle();
        assertEquals("綠茶", titles());
    }

    @Test
    public void backAsksBeforeLeaving() {
        launch();
        // A back key-down shows the confirmation dialog instead of finishing. Only the positive
        // button finishes the activity.
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        AlertDialog ask = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("確定要離開?", shadowOf(ask).getMessage().toString());
        assertFalse(activity.isFinishing());
        ask.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void mainListShowsInReadAdUnderneath() throws Exception {
        // start() returns the server's base URL, and the finally block stops the server even when
        // an assertion fails. Registering a 4000 ms duration for the ad's video URL lets the
        // shadow player prepare it, and the create listener captures that player.
        String base = StandInAdServer.start();
        try {
            ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(base + "/media/video.mp4"), new ShadowMediaPlayer.MediaInfo(4000, 0));
            final MediaPlayer[] player = new MediaPlayer[1];
            ShadowMediaPlayer.setCreateListener((created, shadow) -> player[0] = created);
            launch();
            ViewGroup adBox = (ViewGroup) activity.findViewById(R.id.rlAdBody);
            // This waits up to 500 × 10 ms, about five seconds, for the ad view to be added to
            // rlAdBody. Loading it crosses threads, so a single idle is not enough.
            for (int i = 0; i < 500 && adBox.getChildCount() == 0; i++) {
                idle();
                Thread.sleep(10);
            }
            assertTrue(adBox.getChildAt(0) instanceof ViewCandidate);
            assertTrue(StandInAdServer.requests().contains("/mob?ad_unit_id=" + activity.getString(R.string.inread_ad_unit_id)));

            // Robolectric draws no texture: hand the ad view the surface a device would give it.
            ((ViewCandidate) adBox.getChildAt(0)).getTextureView().getSurfaceTextureListener()
                    .onSurfaceTextureAvailable(new SurfaceTexture(0), 320, 180);
            assertTrue(player[0].isPlaying());
            ListView list = (ListView) activity.findViewById(R.id.lvMain);
            // After a 40 px scroll and the scroll-changed dispatch, the ad must keep playing.
            list.scrollListBy(40);
            // what the window does on its next frame after a scroll
            ReflectionHelpers.callInstanceMethod(list.getViewTreeObserver(), "dispatchOnScrollChanged");
            assertTrue(player[0].isPlaying());
        } finally {
            StandInAdServer.stop();
        }
    }

    @Test
    public void categoryKeyFollowsDrawerPositions() {
        // The mapping is by drawer position: 0 gives TODAY, 3 BREAKFAST and 13 MY_FAV, and 14,
        // past the last entry, gives "". tabInfo's second value for tab 9 is a drawer position, so
        // a tab and its drawer entry resolve to the same key.
        assertEquals("TODAY", TodayActivity.categoryKey(0));
        assertEquals("BREAKFAST", TodayActivity.categoryKey(3));
        assertEquals("DRINK", TodayActivity.categoryKey(TodayActivity.tabInfo.get(9).second));
        assertEquals("MY_FAV", TodayActivity.categoryKey(13));
        assertEquals("", TodayActivity.categoryKey(14));
    }
}
