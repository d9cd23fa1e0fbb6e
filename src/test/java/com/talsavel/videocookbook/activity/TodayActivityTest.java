package com.talsavel.videocookbook.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SearchView;
import android.view.View;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.TextView;

import com.activeandroid.query.Select;
import com.facebook.internal.FacebookInitProvider;
import com.talsavel.videocookbook.R;
import com.talsavel.videocookbook.TestRecipes;
import com.talsavel.videocookbook.WebViewActivity;
import com.talsavel.videocookbook.models.FoodVideoItem;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class TodayActivityTest {
    private TodayActivity activity;

    @Before
    public void setUp() throws Exception {
        TestRecipes.install(RuntimeEnvironment.getApplication());
    }

    private void launch() {
        activity = Robolectric.buildActivity(TodayActivity.class).setup().get();
        idle();
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    private ListView list() {
        return (ListView) activity.findViewById(R.id.lvMain);
    }

    private String titles() {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < list().getAdapter().getCount(); i++) {
            sb.append(((FoodVideoItem) list().getAdapter().getItem(i)).getTitle()).append(' ');
        }
        return sb.toString().trim();
    }

    private View row0() {
        return list().getAdapter().getView(0, null, list());
    }

    @Test
    public void launchShowsDrawerTabsAndTodayList() {
        TestRecipes.saveLocal("aaa", "BREAKFAST", false);
        launch();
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
        shadowOf(activity.lvLeftDrawer).performItemClick(3);
        idle();
        assertEquals("早餐", activity.getSupportActionBar().getTitle().toString());
        assertEquals("番茄炒蛋", titles());
        activity.tlStockInfoTabs.getTabAt(9).select();
        idle();
        assertEquals("綠茶", titles());
    }

    @Test
    public void sortByLevelAlternates() {
        launch();
        shadowOf(activity).clickMenuItem(R.id.action_sort_by_level);
        assertEquals("綠茶 番茄炒蛋 牛排", titles());
        shadowOf(activity).clickMenuItem(R.id.action_sort_by_level);
        assertEquals("牛排 番茄炒蛋 綠茶", titles());
    }

    @Test
    public void suggestionOpensPlayer() {
        TestRecipes.saveLocal("aaa", "BREAKFAST", false);
        launch();
        new SearchQueryListener(activity).onQueryTextChange("egg");
        assertEquals(1, activity.suggestionAdapter.getCount());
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
        assertNull(activity.suggestionAdapter.getCursor());
    }

    @Test
    public void likeThenUnlike() {
        launch();
        View like = row0().findViewById(R.id.ivLike);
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
        View row = row0();
        assertEquals(View.VISIBLE, row.findViewById(R.id.rlHotCooks).getVisibility());
        assertEquals(1, ((RecyclerView) row.findViewById(R.id.rvHotCooks)).getAdapter().getItemCount());
        assertEquals(View.GONE, list().getAdapter().getView(1, null, list()).findViewById(R.id.rlHotCooks).getVisibility());
    }

    @Test
    public void reportOpensFeedbackPage() {
        launch();
        shadowOf(activity).clickMenuItem(R.id.action_report);
        Intent started = shadowOf(activity).getNextStartedActivity();
        WebViewActivity web = Robolectric.buildActivity(WebViewActivity.class, started).setup().get();
        WebView webView = (WebView) web.findViewById(R.id.wvContent);
        assertEquals("http://forms.example/feedback", shadowOf(webView).getLastLoadedUrl());
    }

    @Test
    public void categoryKeyFollowsDrawerPositions() {
        assertEquals("TODAY", TodayActivity.categoryKey(0));
        assertEquals("BREAKFAST", TodayActivity.categoryKey(3));
        assertEquals("DRINK", TodayActivity.categoryKey(TodayActivity.tabInfo.get(9).second));
        assertEquals("MY_FAV", TodayActivity.categoryKey(13));
        assertEquals("", TodayActivity.categoryKey(14));
    }
}
