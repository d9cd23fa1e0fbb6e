/*
 * Opens a video item on tap and passes the item as the YOUTUBE_PARAM extra. The target is
 * YoutubePlayer2Activity when the item has a non-empty subtitle list, and TextRecipeActivity when
 * the list is null or empty.
 */
package com.talsavel.videocookbook.adapters;

import android.content.Intent;
import android.view.View;

import com.talsavel.videocookbook.activity.TextRecipeActivity;
import com.talsavel.videocookbook.activity.YoutubePlayer2Activity;
import com.talsavel.videocookbook.models.FoodVideoItem;

class VideoOpenClickListener implements View.OnClickListener {

        final TodayHotListAdapter adapter;
        final FoodVideoItem item;

        VideoOpenClickListener(TodayHotListAdapter adapter, FoodVideoItem item) {
            this.adapter = adapter;
            this.item = item;
        }

        public void onClick(View v) {
            Intent intent = new Intent();
            // Putting an object into an Intent extra requires FoodVideoItem to be Serializable or
            // Parcelable.
            intent.putExtra("YOUTUBE_PARAM", item);
            if (item.getSubtitles() != null && !item.getSubtitles().isEmpty()) {
                intent.setClass(adapter.getContext(), YoutubePlayer2Activity.class);
            } else {
                intent.setClass(adapter.getContext(), TextRecipeActivity.class);
            }

            adapter.getContext().startActivity(intent);
        }
    }
