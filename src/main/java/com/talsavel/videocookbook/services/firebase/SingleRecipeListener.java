/*
 * Turns a value event on one recipe node into a single FoodVideoItem for a VideoItemCallback. A
 * node that is missing or has no video produces an error naming the requested video ID rather than
 * an empty item. A cancelled read passes its exception on.
 */
package com.talsavel.videocookbook.services.firebase;

import com.talsavel.videocookbook.core.VideoItemCallback;
import com.talsavel.videocookbook.models.FoodVideoItem;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.ValueEventListener;

class SingleRecipeListener implements ValueEventListener {
    final RecipeRepository repository;
    final VideoItemCallback callback;
    final String videoId;

    SingleRecipeListener(RecipeRepository repository, VideoItemCallback callback, String videoId) {
        this.repository = repository;
        this.callback = callback;
        this.videoId = videoId;
    }

    @Override
    public void onDataChange(DataSnapshot dataSnapshot) {
        FoodVideoItem foodVideoItem = this.repository.parser.parseVideoItem(dataSnapshot);
        // A missing node parses to an item whose video is null, since every child read returns
        // null, so this check also covers an unknown or deleted ID.
        if (foodVideoItem.getVideo() != null && !"".equals(foodVideoItem.getVideo())) {
            this.callback.onSuccess(foodVideoItem);
        } else {
            this.callback.onError(new RuntimeException("Failed to get :" + this.videoId));
        }
    }

    @Override
    public void onCancelled(DatabaseError databaseError) {
        this.callback.onError(databaseError.toException());
    }
}
