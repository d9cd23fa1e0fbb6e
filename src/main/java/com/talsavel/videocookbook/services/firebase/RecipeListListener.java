/*
 * Turns a Firebase value event on a recipe category node into a list of FoodVideoItem for a
 * VideoListCallback. Each child snapshot goes through the repository's shared parser, and children
 * that throw or have no video are skipped, so the callback can receive an empty list. Because it
 * is attached with addValueEventListener, it runs again after each later change to the node, each
 * time delivering a fresh full list.
 */
package com.talsavel.videocookbook.services.firebase;

import android.util.Log;

import com.talsavel.videocookbook.core.VideoListCallback;
import com.talsavel.videocookbook.models.FoodVideoItem;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.ValueEventListener;

import java.util.ArrayList;
import java.util.List;

class RecipeListListener implements ValueEventListener {
    final RecipeRepository repository;
    final VideoListCallback callback;

    RecipeListListener(RecipeRepository repository, VideoListCallback callback) {
        this.repository = repository;
        this.callback = callback;
    }

    @Override
    public void onDataChange(DataSnapshot dataSnapshot) {
        Log.i(this.repository.TAG, "addValueEventListener onDataChange");
        List<FoodVideoItem> foodVideoItemList = new ArrayList<>();
        for (DataSnapshot wrapper : dataSnapshot.getChildren()) {
            try {
                FoodVideoItem item = this.repository.parser.parseVideoItem(wrapper);
                if (item.getVideo() != null && !"".equals(item.getVideo())) {
                    foodVideoItemList.add(item);
                }
            } catch (Exception ex) {
                Log.w(this.repository.TAG, ex.getMessage());
            }
        }
        this.callback.onSuccess(foodVideoItemList);
    }

    @Override
    public void onCancelled(DatabaseError databaseError) {
        // A cancelled read, for example one refused by database rules, reaches the callback as an
        // exception instead of a list.
        this.callback.onError(databaseError.toException());
    }
}
