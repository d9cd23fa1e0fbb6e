/*
 * Main list screen. It loads recipe videos for a chosen category, a search query or the user's
 * favourites, shows them sorted, and shows a banner ad. The list action and search text arrive in
 * the arguments in onCreate. onCreateView binds the views, builds the adapter and callback, and
 * then either searches the local database or calls loadList. Remote loads finish in
 * VideoListCallback implementations in this package, which fill the shared adapter, sort it and
 * hide the spinner. Load errors reach showLoadError through reportLoadError. The ad provider
 * follows the fragment's pause, resume and destroy calls.
 */
package com.talsavel.videocookbook.fragment;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.SearchView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.activeandroid.query.Select;
import com.talsavel.videocookbook.R;
import com.talsavel.videocookbook.ads.AdProvider;
import com.talsavel.videocookbook.ads.AdUtils;
import com.talsavel.videocookbook.ads.VponAdbertProvider;
import com.talsavel.videocookbook.adapters.TodayHotListAdapter;
import com.talsavel.videocookbook.core.CookPreferences;
import com.talsavel.videocookbook.core.VideoListCallback;
import com.talsavel.videocookbook.models.FoodVideoItem;
import com.talsavel.videocookbook.models.RecipeCategory;
import com.talsavel.videocookbook.services.firebase.RecipeRepository;

import java.util.ArrayList;
import java.util.List;

public class MainListFragment extends Fragment {

    /**
     * Backing list handed to the adapter; the adapter's clear and addAll calls change it.
     */
    private List<FoodVideoItem> items;
    /**
     * Package-private so the callbacks and the refresh listener in this package can refill it and
     * read its state.
     */
    TodayHotListAdapter adapter;

    private CookPreferences settings;

    @BindView(R.id.lvMain)
    ListView lvMain;

    @BindView(R.id.pbLoading)
    ProgressBar pbLoading;

    @BindView(R.id.ivRefresh)
    ImageView ivRefresh;

    @BindView(R.id.tvRefreshLabel)
    TextView tvRefreshLabel;

    //adBox
    private AdProvider adController;

    @BindView(R.id.rlAdBody)
    RelativeLayout rlAdBody;

    private VideoListCallback listCallback;
    private RecipeRepository repository;
    private String searchQuery;
    /**
     * Key chosen in loadList; it must be non-null there, because a switch on a null String throws
     * NullPointerException.
     */
    private String listAction;

    public MainListFragment() {
        items = new ArrayList<>();
        repository = RecipeRepository.getInstance();
        searchQuery = "";
    }

    private void setRefreshListener(View view) {
        ivRefresh.setOnClickListener(new RefreshClickListener(this));
    }

    // lets the list callbacks reach the private error handler
    static void reportLoadError(MainListFragment fragment, Throwable error) {
        fragment.showLoadError(error);
    }

    private void searchItems(String query) {
        Log.i("MainListFragment","Query: "+query);
        // Local substring match on topic or tags; for example, a query of egg becomes %egg% for
        // both placeholders.
        List<FoodVideoItem> searchResults =
                new Select().from(FoodVideoItem.class).where("topic like ? OR tags like ?",
                        "%" + query + "%", "%" + query + "%").execute();
        adapter.clear();
        adapter.addAll(searchResults);
        pbLoading.setVisibility(View.GONE);
    }

    /**
     * Swaps the spinner for the refresh icon and label so the user can retry through
     * RefreshClickListener.
     */
    private void showLoadError(Throwable error) {
        pbLoading.setVisibility(View.GONE);
        ivRefresh.setVisibility(View.VISIBLE);
        tvRefreshLabel.setVisibility(View.VISIBLE);
        Log.e("MainListFragment", "" + error.getMessage());
        Toast.makeText(getActivity(), "連接不到食譜資料庫, 今天發揮創意吧^^",
                Toast.LENGTH_LONG).show();
    }

    private void setListAction(String action) {
        this.listAction = action;
    }

    private void createListCallback() {
        this.listCallback = new SettingSortCallback(this);
    }

    /**
     * Shows the spinner and hides the retry controls. It then either starts an asynchronous fetch,
     * which hides the spinner later in its callback, or finishes synchronously.
     */
    final void loadList() {
        ivRefresh.setVisibility(View.GONE);
        tvRefreshLabel.setVisibility(View.GONE);
        pbLoading.setVisibility(View.VISIBLE);

        //hasNetwork == false
        if (AdUtils.isNetworkAvailable(getActivity()) == false) {
            Toast.makeText(getActivity(), "請檢查網路連線", Toast.LENGTH_LONG)
                    .show();
            ivRefresh.setVisibility(View.VISIBLE);
            tvRefreshLabel.setVisibility(View.VISIBLE);
            pbLoading.setVisibility(View.GONE);
            return;
        }

        switch (getListAction()) {
            case "TODAY":
                // TODAY alone uses ModifyTimeCallback, so it sorts by modify time; the other
                // categories use listCallback and sort by the stored setting.
                repository.fetchLatestVideos(RecipeCategory.TODAY,
                        new ModifyTimeCallback(this));
                break;
            case "BASIC":
                repository.fetchLatestVideos(RecipeCategory.BASIC, listCallback);
                break;
            case "FACEBOOK":
                // Opens the external page, then switches the action to TODAY and calls loadList
                // again, so the list shows today's videos.
                openFacebookPage();
                pbLoading.setVisibility(View.GONE);
                //reset list action
                setListAction("TODAY");
                loadList();
                break;
            case "BREAKFAST":
                repository.fetchLatestVideos(RecipeCategory.BREAKFAST, listCallback);
                break;
            case "CHINESE":
                repository.fetchLatestVideos(RecipeCategory.CHINESE, listCallback);
                break;
            case "WEST":
                repository.fetchLatestVideos(RecipeCategory.WEST, listCallback);
                break;
            case "JAPAN":
                repository.fetchLatestVideos(RecipeCategory.JAPAN, listCallback);
                break;
            case "EXOTIC":
                repository.fetchLatestVideos(RecipeCategory.EXOTIC, listCallback);
                break;
            case "VEGETABLE":
                repository.fetchLatestVideos(RecipeCategory.VEGETABLE, listCallback);
                break;
            case "HEALTH":
                repository.fetchLatestVideos(RecipeCategory.HEALTH, listCallback);
                break;
            case "DRINK":
                repository.fetchLatestVideos(RecipeCategory.DRINK, listCallback);
                break;
            case "MAN":
                repository.fetchLatestVideos(RecipeCategory.MAN, listCallback);
                break;
            case "MY_FAV":
                // Favourites are read from the local table with isLiked true; no network fetch
                // runs.
                List<FoodVideoItem> favItems = new Select().from(FoodVideoItem.class).
                        where("isLiked=?", true).execute();
                adapter.clear();
                adapter.addAll(favItems);
            // MY_FAV has no break and falls into this branch, which hides the spinner; an unknown
            // action only hides the spinner.
            default:
                pbLoading.setVisibility(View.GONE);
                break;
        }

    }

    private void setupAdapter() {
        adapter = new TodayHotListAdapter(getActivity(), R.layout.today_hot_list, items);
        lvMain.setAdapter(adapter);
    }

    final void sortBySetting() {
        // "1" sorts by publish time and "2" by popularity; any other value leaves the order as
        // loaded.
        switch (settings.getString("list_sort", "1")) {
            case "1":
                sortByPublishTime();
                break;
            case "2":
                sortByPopularity();
                break;
        }
    }

    private void openFacebookPage() {
        Intent facebookIntent = null;
        try {
            // getPackageInfo throws when the package is not installed, so the catch below builds a
            // web-page intent instead.
            getActivity().getPackageManager().getPackageInfo("com.facebook.katana", 0); //Checks if FB is even installed.
            facebookIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("fb://facewebmodal/f?href=https://www.facebook.com/example.page"));
        } catch (Exception e) {
            facebookIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://www.facebook.com/example.page"));
        }
        facebookIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        getActivity().startActivity(facebookIntent);
    }

    //when button clear is clicked from search box
    private boolean onSearchClosed() {
        // Goes back to the action from preferences and reloads. Returning false lets SearchView
        // run its default close handling as well.
        setListAction(settings.getPopAction());
        loadList();
        return false;
    }

    public String getListAction() {
        return this.listAction;
    }

    public void sortItems(boolean descFlag) {
        adapter.sort(
                new LevelComparator(this, descFlag));
        adapter.notifyDataSetChanged();
    }

    public void sortByPublishTime() {
        adapter.sort(new PublishTimeComparator(this));
        adapter.notifyDataSetChanged();
    }

    public void sortByModifyTime() {
        adapter.sort(new ModifyTimeComparator(this));
        adapter.notifyDataSetChanged();
    }

    public void sortByPopularity() {
        adapter.sort(new WatchedComparator(this));
        adapter.notifyDataSetChanged();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setHasOptionsMenu(true);
        settings = new CookPreferences(this.getActivity());
        adController = new VponAdbertProvider(getActivity());
        Bundle bundle = getArguments();
        if (bundle != null) {
            // Missing extras fall back to the TODAY action and an empty search.
            setListAction(bundle.getString("LIST_ACTION", "TODAY"));
            searchQuery = bundle.getString("SEARCH", "");
        } else {
            setListAction("TODAY");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View rootView = inflater.inflate(R.layout.fragment_main_list, container, false);
        // Binding must come first, because the adapter setup, loadList and the ad attach all use
        // the bound views.
        ButterKnife.bind(this, rootView);

        setRefreshListener(rootView);
        setupAdapter();
        // listCallback must exist before loadList, which hands it to the repository.
        createListCallback();

        //init sort value
        settings.putString("list_sort", "1");

        //load by search query
        if (!"".equals(searchQuery.trim())) {
            searchItems(searchQuery.trim());
        } else {
            loadList();
        }

        // Attached after loading begins, into the bound ad container.
        adController.attachTo(rlAdBody);
        return rootView;
    }

    @Override
    public void onDestroy() {
        adController.destroy();
        super.onDestroy();
    }

    @Override
    public void onPause() {
        super.onPause();
        adController.pause();
    }

    @Override
    public void onPrepareOptionsMenu(Menu menu) {
        //init search view
        MenuItem searchItem = menu.findItem(R.id.search);
        SearchView searchView = (SearchView) searchItem.getActionView();
        // The search view is set up only when the fragment was opened with a query. It shows the
        // query as its hint and installs the close handler that returns to the normal list.
        if (searchQuery != null && searchQuery.length() > 0) {
            searchView.setIconifiedByDefault(true);
            searchView.setFocusable(true);
            searchView.setIconified(false);
            searchView.requestFocusFromTouch();
            if (!searchView.isFocused()) {
                searchView.clearFocus();
            }
            searchView.setQueryHint("搜尋: " + searchQuery);
            searchView.setOnCloseListener(() -> this.onSearchClosed());
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        adController.resume();
    }
}
