/*
 * Starts a sync of every recipe category and stores what comes back. syncAllCategories asks
 * RecipeRepository for the latest videos in ten categories, each with its own
 * CategorySyncCallback. Each callback compares counts, sets flags in the shared CookPreferences
 * and calls saveVideos, which runs DeleteAndSaveTask on a new thread.
 */
package com.talsavel.videocookbook.core;

import com.talsavel.videocookbook.models.FoodVideoItem;
import com.talsavel.videocookbook.models.RecipeCategory;
import com.talsavel.videocookbook.services.firebase.RecipeRepository;

import java.util.List;

public class VideoSyncManager {

    /**
     * Package-private so that CategorySyncCallback can read and update counts and flags through
     * it.
     */
    CookPreferences preferences;

    private RecipeRepository repository = RecipeRepository.getInstance();

    public VideoSyncManager(CookPreferences preferences) {
        this.preferences = preferences;
    }

    public void syncAllCategories() {
        repository.fetchLatestVideos(RecipeCategory.BREAKFAST, createCallback());
        repository.fetchLatestVideos(RecipeCategory.BASIC, createCallback());
        repository.fetchLatestVideos(RecipeCategory.DRINK, createCallback());
        repository.fetchLatestVideos(RecipeCategory.HEALTH, createCallback());
        repository.fetchLatestVideos(RecipeCategory.JAPAN, createCallback());
        repository.fetchLatestVideos(RecipeCategory.EXOTIC, createCallback());
        repository.fetchLatestVideos(RecipeCategory.MAN, createCallback());
        repository.fetchLatestVideos(RecipeCategory.VEGETABLE, createCallback());
        repository.fetchLatestVideos(RecipeCategory.WEST, createCallback());
        repository.fetchLatestVideos(RecipeCategory.CHINESE, createCallback());
    }

    final void saveVideos(List<FoodVideoItem> foodVideoItems) {
        // Each call starts its own unmanaged thread, so lists from different categories may be
        // stored at the same time.
        new Thread(new DeleteAndSaveTask(this, foodVideoItems)).start();
    }

    private VideoListCallback createCallback() {
        return new CategorySyncCallback(this);
    }
}
