package com.talsavel.videocookbook.core;

import android.util.Log;

import com.activeandroid.query.Select;
import com.talsavel.videocookbook.models.FoodVideoItem;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * For each incoming item whose video is not yet saved in this run, this deletes every stored row
 * with the same video value. It then saves the new item, marking it liked if any deleted row was
 * liked.
 */
class DeleteAndSaveTask implements Runnable {

    final VideoSyncManager manager;
    private List<FoodVideoItem> items;

    public DeleteAndSaveTask(VideoSyncManager videoSyncManager, List items) {
        this.manager = videoSyncManager;
        this.items = items;
    }

    @Override
    public void run() {
        int newItemSize = items.size();
        Map<String, FoodVideoItem> videoIdMap = new HashMap<>();
        // Save after delete
        for (int i = 0; i < newItemSize; i++) {
            // A failure on one item is logged and the loop moves on to the next item.
            try {
                FoodVideoItem newItem = items.get(i);
                List<FoodVideoItem> oldItems = new Select().from(FoodVideoItem.class).where("video=?", newItem.getVideo()).execute();

                boolean oldLikedFlag = false;
                if (oldItems.size() > 0 && !videoIdMap.containsKey(newItem.getVideo())) {
                    // Delete old items
                    for (int j = 0; j < oldItems.size(); j++) {
                        FoodVideoItem foodVideoItem = oldItems.get(j);
                        if (foodVideoItem.isLiked()) {
                            oldLikedFlag = true;
                        }
                        foodVideoItem.delete();
                        Log.i("SyncGoogleSheetWorker", "Delete:" + foodVideoItem.getTitle());
                    }
                }
                // videoIdMap records the videos already saved during this run, so a video value is
                // saved at most once per run.
                if (!videoIdMap.containsKey(newItem.getVideo())) {
                    newItem.setLiked(oldLikedFlag);
                    newItem.save();
                    Log.i("SyncGoogleSheetWorker", "save: " + newItem.getTitle());
                    videoIdMap.put(newItem.getVideo(), newItem);
                }
            } catch (Exception e) {
                Log.e("SyncGoogleSheetWorker", e.getMessage());
            }
        }
    }

}
