/*
 * Reacts to one category's fetched video list by comparing its size with the count stored for that
 * category. When the sizes differ, it raises the global and per-category new-video flags and
 * stores the new count. Every non-empty list is then passed to VideoSyncManager.saveVideos to be
 * stored.
 */
package com.talsavel.videocookbook.core;

import android.util.Log;

import com.talsavel.videocookbook.models.FoodVideoItem;

import java.util.List;

class CategorySyncCallback implements VideoListCallback {

    final VideoSyncManager manager;

    CategorySyncCallback(VideoSyncManager videoSyncManager) {
        this.manager = videoSyncManager;
    }

    @Override
    public void onSuccess(List<FoodVideoItem> newFoodVideoItems) {
        // A null or empty list returns before saving, so the stored count and flags stay as they
        // were.
        if (newFoodVideoItems == null || newFoodVideoItems.isEmpty()) {
            return;
        }
        int size = newFoodVideoItems.size();
        // The category key comes from the first item only and is upper-cased, so every item in the
        // list is treated as being in that item's category.
        String category = newFoodVideoItems.get(0).getCategory().toUpperCase();
        // Only the size is compared. For example, a stored 12 and a received 13 set the flags and
        // store 13, while changed items with the same size raise no flag.
        if (manager.preferences.getCategoryCount(category) != size) {
            Log.i("SyncGoogleSheetWorker", category + " video updated! Show the notification.");
            if (!manager.preferences.hasNewVideo()) {
                manager.preferences.setHasNewVideo(true);
            }
            if (!manager.preferences.hasNewVideoForCategory(category)) {
                manager.preferences.setNewVideoForCategory(category, true);
            }
            manager.preferences.setCategoryCount(category, size);
        }
        manager.saveVideos(newFoodVideoItems);
    }

    @Override
    public void onError(Throwable t) {
        // Sync errors are ignored.
    }

}
