/*
 * Toggles a video's favorite state from a list row. onClick looks up a stored FoodVideoItem with
 * the same video and isLiked true. If none exists, it marks and saves the row's item and calls the
 * repository's incrementCollected. Otherwise it clears isLiked on the stored record. Each branch
 * shows a toast and swaps the row's heart icon.
 */
package com.talsavel.videocookbook.adapters;

import android.view.View;
import android.widget.ImageView;
import android.widget.Toast;

import com.activeandroid.query.Select;
import com.talsavel.videocookbook.R;
import com.talsavel.videocookbook.models.FoodVideoItem;

class FavoriteClickListener implements View.OnClickListener {

        final TodayHotListAdapter adapter;
        final FoodVideoItem item;
        final ImageView likeView;

        FavoriteClickListener(TodayHotListAdapter adapter, FoodVideoItem item, ImageView likeView) {
            this.adapter = adapter;
            this.item = item;
            this.likeView = likeView;
        }

        public void onClick(View v) {

            FoodVideoItem itemDb = new Select()
                    .from(FoodVideoItem.class)
                    .where("video=? and isLiked=?", item.getVideo(), true)
                    .executeSingle();

            if (itemDb == null) {
                Toast.makeText(adapter.getContext(), "已收藏: " + item.getTitle(), Toast.LENGTH_SHORT).show();
                likeView.setImageResource(R.drawable.ic_like_done_2);
                item.setLiked(true);
                item.save();
                adapter.videoRepository.incrementCollected(item);
            } else {
                Toast.makeText(adapter.getContext(), "取消收藏: " + item.getTitle(), Toast.LENGTH_SHORT).show();
                likeView.setImageResource(R.drawable.ic_like);
                // The stored record, not the row's item, is updated here, so the row's own liked
                // flag keeps its previous value.
                itemDb.setLiked(false);
                itemDb.save();
            }
        }
    }
