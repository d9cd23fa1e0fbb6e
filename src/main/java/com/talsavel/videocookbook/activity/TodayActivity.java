/*
 * Main screen of the cookbook app. onCreate binds views, builds the category drawer and the
 * scrollable tab row, starts a remote config fetch, runs a category sync at most once per
 * three-day window, asks Firebase for a pending dynamic link, and then shows either search results
 * or a default MainListFragment. A drawer tap goes through selectDrawerItem, which turns the
 * position into a category string with categoryKey and swaps a new MainListFragment into
 * flMainContainer. The sort menu items write the "list_sort" preference and then call whatever
 * fragment sits in that container, so a MainListFragment must be showing there.
 */
package com.talsavel.videocookbook.activity;

import android.app.AlertDialog;
import android.app.SearchManager;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.content.res.TypedArray;
import android.net.Uri;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.widget.DrawerLayout;
import android.support.v4.widget.SimpleCursorAdapter;
import android.support.v7.app.ActionBarDrawerToggle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.SearchView;
import android.util.Log;
import android.util.Pair;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.ListView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.activeandroid.ActiveAndroid;
import com.talsavel.videocookbook.R;
import com.talsavel.videocookbook.WebViewActivity;
import com.talsavel.videocookbook.adapters.MenuItemAdapter;
import com.talsavel.videocookbook.core.CookPreferences;
import com.talsavel.videocookbook.core.VideoHelper;
import com.talsavel.videocookbook.core.VideoSyncManager;
import com.talsavel.videocookbook.fragment.MainListFragment;
import com.talsavel.videocookbook.fragment.SettingsDialogFragment;
import com.talsavel.videocookbook.models.DrawerItem;
import com.talsavel.videocookbook.services.firebase.RecipeRepository;
import com.talsavel.videocookbook.services.firebase.RemoteConfigManager;
import com.google.firebase.dynamiclinks.FirebaseDynamicLinks;
import com.google.firebase.dynamiclinks.PendingDynamicLinkData;

import rate.app.dialog.RateAppDialog;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Map;
import java.util.TreeMap;

public class TodayActivity extends AppCompatActivity {

    static final String TAG = "com.talsavel.videocookbook.activity.TodayActivity";
    /**
     * Keyed by tab index, and the TreeMap keeps the keys sorted, so setupViews adds the tabs in
     * order 0 to 9. Each value holds a tab label and a number that matches a categoryKey position:
     * tab 1 carries 3, which categoryKey maps to "BREAKFAST", and tab 9 carries 11, which maps to
     * "DRINK".
     */
    static final Map<Integer, Pair<String, Integer>> tabInfo;

    RecipeRepository apiService = RecipeRepository.getInstance();
    CookPreferences prefs;

    // UI
    @BindView(R.id.left_drawer)
    ListView lvLeftDrawer;
    @BindView(R.id.tlStockInfoTabs)
    TabLayout tlStockInfoTabs;
    SimpleCursorAdapter suggestionAdapter;
    private FragmentManager fragmentManager;
    CharSequence mDrawerTitle;
    CharSequence mTitle;
    private String[] drawerTitles;
    private ActionBarDrawerToggle drawerToggle;
    private ArrayList<DrawerItem> drawerItems = new ArrayList<>();
    private DrawerLayout drawerLayout;
    private MenuItemAdapter drawerAdapter;

    // Service
    private RemoteConfigManager dataLoader = new RemoteConfigManager();
    /**
     * Created only in onCreate when isSyncNeeded() is true, so it stays null on launches inside
     * the sync window.
     */
    private VideoSyncManager dataSyncer;

    static {
        Map<Integer, Pair<String, Integer>> map = new TreeMap<>();
        map.put(0, new Pair<>("今日推薦", 0));
        map.put(1, new Pair<>("早餐", 3));
        map.put(2, new Pair<>("入門", 4));
        map.put(3, new Pair<>("中式", 5));
        map.put(4, new Pair<>("西式", 6));
        map.put(5, new Pair<>("日式", 7));
        map.put(6, new Pair<>("異國料理", 8));
        map.put(7, new Pair<>("素食", 9));
        map.put(8, new Pair<>("健康養生", 10));
        map.put(9, new Pair<>("精力飲品", 11));
        tabInfo = Collections.unmodifiableMap(map);
    }

    /**
     * Runs from the success callback in fetchDynamicLink. A null result means there is no pending
     * link, and nothing happens. Any exception while reading the query parameters or starting the
     * fetch is logged and dropped.
     */
    private void handleDeepLink (PendingDynamicLinkData pendingDynamicLinkData) {
        if (pendingDynamicLinkData != null) {
            Uri deepLink;
            deepLink = pendingDynamicLinkData.getLink();
            Log.i(TAG, "deepLnk:" + deepLink);
            try {
                String category = deepLink.getQueryParameter("category");
                String videoId = deepLink.getQueryParameter("videoId");

                // videos of the "today" category are looked up with a prefixed id
                if ("today".equals(category)) {
                    // For example, ?category=today&videoId=abc fetches the id "today_abc", while
                    // every other category passes the id unchanged.
                    videoId = "today_" + videoId;
                }

                // fetch video
                apiService.fetchVideo(category, videoId, new VideoItemListener(this));

            } catch (Exception e) {
                Log.e(TAG, e.getMessage());
            }
        }
    }

    /**
     * Package-private, so other classes in this package can call it. The positive button goes to
     * PositiveUpdateListener and the negative one to TodayDialogListener, and both receive this
     * activity.
     */
    void showUpdateDialog(String verName) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this)
                .setTitle("有新版本")
                .setMessage("有新的版本: " + verName);
        builder.setPositiveButton("立即升級", new PositiveUpdateListener(this));
        builder.setNegativeButton("稍後", new TodayDialogListener(this));
        builder.show();
    }

    /**
     * Casts whatever fragment is in flMainContainer, so a MainListFragment must be showing there.
     * onOptionsItemSelected passes true after storing "4" in "list_sort" and false after storing
     * "3".
     */
    private void setSortOrder(boolean isDesc) {
        int containerId = R.id.flMainContainer;
        FragmentManager manager = getSupportFragmentManager();
        MainListFragment listFragment = (MainListFragment) manager.findFragmentById(containerId);
        listFragment.sortItems(isDesc);
    }

    private boolean isHighRated(Integer rate) {
        return rate > 0 && rate > 75;
    }

    /**
     * position indexes both categoryKey and drawerTitles, so it must be a valid drawerTitles index
     * or setTitle below throws. The category's new-video flag is cleared before the VIDEOSERIES
     * check, so tapping that entry clears its flag even though it only shows a toast.
     */
    void selectDrawerItem(int position) {
        // Create a new list fragment for the category at this position
        Bundle args = new Bundle();
        // Any position outside 0 to 13 yields "", which then goes into the fragment arguments and
        // the preferences like any other key.
        String category = categoryKey(position);

        if (prefs.hasNewVideoForCategory(category)) {
            prefs.setNewVideoForCategory(category, false);
        }

        if (category.equals("VIDEOSERIES")) {
            Toast.makeText(TodayActivity.this, "功能已取消!", Toast.LENGTH_SHORT).show();
            return;
        }
        Fragment fragment = new MainListFragment();
        args.putString("LIST_ACTION", category);
        fragment.setArguments(args);

        // Each category switch resets "list_sort" to "4", which is also the default that the
        // sort-by-level toggle reads.
        prefs.putString("list_sort", "4");
        prefs.setPopAction(category);

        // pop the back stack once it has grown to five entries
        if (fragmentManager.getBackStackEntryCount() >= 5) {
            Log.i(TAG, "Do popBackStack");
            fragmentManager.popBackStack();
        }

        fragmentManager.beginTransaction().replace(R.id.flMainContainer, fragment).commit();

        // Highlight the selected item, update the title, and close the drawer
        lvLeftDrawer.setItemChecked(position, true);
        setTitle(this.drawerTitles[position]);
        drawerLayout.closeDrawer(lvLeftDrawer);
    }

    /**
     * Static lookup from drawer position to category key: 3 gives "BREAKFAST" and 13 gives
     * "MY_FAV", and any other position keeps the initial "".
     */
    public static String categoryKey(int position) {
        String category = "";
        switch (position) {
            case 0:
                category = "TODAY";
                break;
            case 1:
                category = "FACEBOOK";
                break;
            case 2:
                category = "VIDEOSERIES";
                break;
            case 3:
                category = "BREAKFAST";
                break;
            case 4:
                category = "BASIC";
                break;
            case 5:
                category = "CHINESE";
                break;
            case 6:
                category = "WEST";
                break;
            case 7:
                category = "JAPAN";
                break;
            case 8:
                category = "EXOTIC";
                break;
            case 9:
                category = "VEGETABLE";
                break;
            case 10:
                category = "HEALTH";
                break;
            case 11:
                category = "DRINK";
                break;
            case 12:
                category = "MAN";
                break;
            case 13:
                category = "MY_FAV";
                break;
        }
        return category;
    }

    /**
     * Reads a dynamic link from the intent that launched this activity. Both listeners are
     * registered with this activity as their scope.
     */
    private void fetchDynamicLink() {
        FirebaseDynamicLinks.getInstance().getDynamicLink(this.getIntent())
            .addOnSuccessListener(this, pendingDynamicLinkData -> handleDeepLink(pendingDynamicLinkData))
            .addOnFailureListener(this, new DynamicLinkFailureListener(this));
    }

    private void showRatingPrompt() {
        RateAppDialog aDialog = new RateAppDialog(this);
        aDialog.setMinDaysUntilPrompt(3);
        aDialog.setMinLaunchesUntilPrompt(7);

        aDialog.setDialogTexts(
                "給予5星評價",
                "Hi, 謝謝您下載了\"主廚到我家\". 我們是一群喜愛料理的人. 這裡的每篇影片都是我們親自動手做過, 並認為值得推薦給大家的料理. 希望您會喜歡並別忘了給我們五星的鼓勵. 謝謝！",
                "給評價",
                "稍後",
                "無視");

        aDialog.showIfNeeded();
    }

    private void loadData() {
        this.dataLoader.fetchConfig(new VersionCheckListener(this));
    }

    /**
     * Shows a MainListFragment with no arguments, unlike selectDrawerItem, which always passes a
     * "LIST_ACTION" category.
     */
    private void showDefaultFragment() {
        Fragment fragment = new MainListFragment();
        this.fragmentManager.beginTransaction().replace(R.id.flMainContainer, fragment).commit();
    }

    /**
     * Must run after ButterKnife.bind and after prefs is assigned, because it reads lvLeftDrawer,
     * tlStockInfoTabs and prefs.hasNewVideo().
     */
    private void setupViews() {
        mTitle = mDrawerTitle = getTitle();
        drawerLayout = (DrawerLayout) findViewById(R.id.drawer_layout);

        drawerTitles = getResources().getStringArray(R.array.planets_array);

        // Icon of Drawer
        TypedArray drawerListImages = getResources().obtainTypedArray(R.array.menu_list_image);
        // Builds one DrawerItem per title and reads the icon array at the same index, so that
        // array needs at least as many entries as drawerTitles.
        for (int i = 0; i < drawerTitles.length; ++i) {
            DrawerItem drawerItem = new DrawerItem();
            drawerItem.setImageRes(drawerListImages.getResourceId(i, 0));
            drawerItem.setItemName(drawerTitles[i]);
            drawerItems.add(drawerItem);
        }
        // Returns the TypedArray to the system, so it must not be read after this line.
        drawerListImages.recycle();

        // enable ActionBar app icon to behave as action to toggle nav drawer.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setHomeButtonEnabled(true);

        // The home indicator is chosen only here, at creation: ic_new_video while prefs report a
        // new video, ic_drawer2 otherwise.
        int iconRes = this.prefs.hasNewVideo() ? R.drawable.ic_new_video : R.drawable.ic_drawer2;

        // ActionBarDrawerToggle ties together the the proper interactions
        // between the sliding drawer and the action bar app icon
        this.drawerToggle = new RecipeDrawerToggle(this, this, drawerLayout, R.string.drawer_open, R.string.drawer_close);
        getSupportActionBar().setHomeAsUpIndicator(iconRes);
        drawerLayout.addDrawerListener(this.drawerToggle);

        // Set drawer icon and list item click listener
        drawerAdapter = new MenuItemAdapter(this, R.layout.menu_item_list, this.drawerItems);
        lvLeftDrawer.setAdapter(drawerAdapter);
        drawerAdapter.notifyDataSetChanged();
        lvLeftDrawer.setOnItemClickListener(new TodayItemClickListener(this));

        // Create tab per tabInfo
        tlStockInfoTabs.setTabMode(TabLayout.MODE_SCROLLABLE);
        for(Map.Entry<Integer, Pair<String, Integer>> entry : tabInfo.entrySet())
        {
            tlStockInfoTabs.addTab(tlStockInfoTabs.newTab().setText(entry.getValue().first));
        }

        // Bind tab listener
        tlStockInfoTabs.addOnTabSelectedListener(new TabSelectedListener(this));

        // Search
        String[] from = {"hint"};
        // Each suggestion row shows the cursor's "hint" column in text1. onCreateOptionsMenu hands
        // this adapter to the SearchView, so setupViews has to run first.
        int [] to = {android.R.id.text1};
        // The adapter starts with no cursor.
        suggestionAdapter = new SimpleCursorAdapter(this,
                android.R.layout.simple_spinner_dropdown_item, null, from, to,
                SimpleCursorAdapter.FLAG_REGISTER_CONTENT_OBSERVER);
    }

    private void refreshVideos() {
        int containerId = R.id.flMainContainer;
        FragmentManager manager = getSupportFragmentManager();
        MainListFragment listFragment = (MainListFragment) manager.findFragmentById(containerId);
        listFragment.sortByPublishTime();
    }

    private void initActiveAndroid() {
        ActiveAndroid.initialize(this);
    }

    /**
     * Returns true when the stored stamp is missing, empty or not a number, because parseLong then
     * throws. Otherwise it compares elapsed seconds with 259200 (3 × 86400). With a stamp of
     * 1,000,000 and now at 1,259,201, the gap is 259,201, so the result is true; a gap of exactly
     * 259,200 gives false.
     */
    private boolean isSyncNeeded() {
        long now = currentTimeSeconds();
        String lastSync = prefs.getString("is_today_synced_v2", "");
        long lastSyncSeconds = 0;

        try {
            lastSyncSeconds = Long.parseLong(lastSync);
        } catch (Exception ignored) {
            return true;
        }

        return (now - lastSyncSeconds) > 259200L;
    }

    private void markSynced() {
        // The stamp is written as soon as syncAllCategories() returns, and this code doesn't check
        // whether the sync succeeded.
        this.prefs.putString("is_today_synced_v2", String.valueOf(currentTimeSeconds()));
    }

    private long currentTimeSeconds() {
        return System.currentTimeMillis() / 1000;
    }

    /**
     * Opened by the back key through onKeyDown. "是" goes to ExitConfirmListener and "否" goes to
     * TodayDialogListener.
     */
    private void showExitDialog() {
        android.app.AlertDialog.Builder builder = new android.app.AlertDialog.Builder(TodayActivity.this);
        builder.setTitle("離開");
        builder.setMessage("確定要離開?");
        builder.setPositiveButton("是", new ExitConfirmListener(TodayActivity.this));
        builder.setNegativeButton("否", new TodayDialogListener(TodayActivity.this));
        builder.show();
    }

    /**
     * Only ACTION_SEARCH counts: its SearchManager.QUERY extra goes to
     * VideoHelper.showSearchResults and the method returns true. Any other action returns false,
     * and onCreate then shows the default fragment.
     */
    protected boolean handleSearchIntent(Intent intent) {
        final String intentAction = intent.getAction();

        if (Intent.ACTION_SEARCH.equals(intentAction)) {
            final String searchKeywords = intent.getStringExtra(SearchManager.QUERY);
            VideoHelper.showSearchResults(this.fragmentManager, searchKeywords);
            return true;
        }
        return false;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Pass any configuration change to the drawer toggles
        this.drawerToggle.onConfigurationChanged(newConfig);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_today);
        ButterKnife.bind(this);

        // Order matters here: prefs and fragmentManager must be set before setupViews,
        // isSyncNeeded and handleSearchIntent use them, and ActiveAndroid is initialized before
        // the sync runs.
        this.prefs = new CookPreferences(this);
        this.fragmentManager = getSupportFragmentManager();
        initActiveAndroid();
        setupViews();
        showRatingPrompt();
        loadData();

        if (isSyncNeeded()) {
            dataSyncer = new VideoSyncManager(this.prefs);
            dataSyncer.syncAllCategories();

            // will not sync again in 3 days
            markSynced();
        } else {
            Log.i(TAG, "Local data sync!");
        }

        fetchDynamicLink();

        // Check intent is a search
        if (!handleSearchIntent(this.getIntent())) {
            showDefaultFragment();
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.today, menu);

        // Get the SearchView and set the searchable configuration
        SearchManager searchManager = (SearchManager) getSystemService(Context.SEARCH_SERVICE);
        // The SearchView gets this activity's searchable config and the suggestion adapter from
        // setupViews. Suggestion clicks and query text go to the two listeners, which both receive
        // this activity.
        SearchView searchView = (SearchView) menu.findItem(R.id.search).getActionView();
        searchView.setSearchableInfo(searchManager.getSearchableInfo(getComponentName()));
        searchView.setSuggestionsAdapter(suggestionAdapter);
        searchView.clearFocus();

        // Bind search listeners
        searchView.setOnSuggestionListener(new SuggestionClickListener(this, searchView));
        searchView.setOnQueryTextListener(new SearchQueryListener(this));

        return true;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key never reaches the default handling: it always opens the exit confirmation
        // and reports the event as consumed.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            showExitDialog();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        // Reads the new intent directly without calling setIntent, so getIntent() still returns
        // the launch intent. A non-search intent does nothing here.
        handleSearchIntent(intent);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        // The drawer toggle gets the home/up tap first, and anything it handles stops here.
        if (this.drawerToggle.onOptionsItemSelected(item)) return true;

        Intent myIntent;

        switch (item.getItemId()) {
            case R.id.more_video:
                if (drawerLayout != null) {
                    drawerLayout.openDrawer(Gravity.LEFT);
                }
                break;
            case R.id.action_settings:
                SettingsDialogFragment settingsDialog = new SettingsDialogFragment(null);
                settingsDialog.show(getSupportFragmentManager(), "fg");
                return true;
            case R.id.action_sort_by_published:
                prefs.putString("list_sort", "1");
                refreshVideos();
                return true;
            case R.id.action_sort_by_level:
                // A stored "3" becomes "4" with setSortOrder(true). Anything else, including the
                // default "4", becomes "3" with setSortOrder(false). Repeated taps therefore
                // alternate between the two.
                String orderVal = this.prefs.getString("list_sort", "4");
                if (orderVal.equals("3")) {
                    prefs.putString("list_sort", "4");
                    setSortOrder(true);
                } else {
                    prefs.putString("list_sort", "3");
                    setSortOrder(false);
                }
                break;
            case R.id.action_report:
                myIntent = new Intent(TodayActivity.this, WebViewActivity.class);
                myIntent.putExtra("URL_KEU", "http://forms.example/feedback");
                myIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(myIntent);
                break;
        }
        // Cases that break (more_video, sort by level, report) and unmatched ids reach the
        // superclass. Settings and sort by published return true before this line.
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        // Sync the toggle state after onRestoreInstanceState has occurred.
        this.drawerToggle.syncState();
    }

    @Override
    public void setTitle(CharSequence title) {
        // Every title change, including the one in selectDrawerItem, is stored in mTitle and also
        // shown on the support action bar.
        mTitle = title;
        getSupportActionBar().setTitle(mTitle);
    }
}
