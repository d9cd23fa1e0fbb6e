package com.talsavel.videocookbook.services.firebase;

import com.talsavel.videocookbook.core.VideoItemCallback;
import com.talsavel.videocookbook.models.FoodVideoItem;
import com.google.firebase.b.a_2;
import com.google.firebase.b.d_2;
import com.google.firebase.b.x;

/**
 * Resolves one recipe. An entry with no video, including an absent one that parses to defaults,
 * becomes an error naming videoId.
 */
class SingleRecipeListener implements x {
    final RecipeRepository repository;
    final VideoItemCallback callback;
    final String videoId;

    SingleRecipeListener(RecipeRepository repository, VideoItemCallback callback, String videoId) {
        this.repository = repository;
        this.callback = callback;
        this.videoId = videoId;
    }

    @Override
    public void a(a_2 dataSnapshot) {
        FoodVideoItem foodVideoItem = this.repository.parser.parseVideoItem(dataSnapshot);
        if (foodVideoItem.getVideo() != null && !"".equals(foodVideoItem.getVideo())) {
            this.callback.onSuccess(foodVideoItem);
        } else {
            this.callback.onError(new RuntimeException("Failed to get :" + this.videoId));
        }
    }

    @Override
    public void a(d_2 databaseError) {
        this.callback.onError(databaseError.b());
    }
}
