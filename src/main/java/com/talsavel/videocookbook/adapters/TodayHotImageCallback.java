package com.talsavel.videocookbook.adapters;

import android.util.Log;

import com.talsavel.videocookbook.MyApplication;
import com.talsavel.videocookbook.core.VideoHelper;
import com.talsavel.videocookbook.models.FoodVideoItem;

/**
 * Image callback for a today-hot row. onSuccess() is empty. onError() logs a fallback and loads the video's
 * YouTube hqdefault thumbnail into the row's image view.
 */
class TodayHotImageCallback implements com.squareup.picasso.Callback {
        final TodayHotListAdapter adapter;
        final FoodVideoItem item;
        final TodayHotListAdapter.ViewHolder holder;

        TodayHotImageCallback(TodayHotListAdapter adapter, FoodVideoItem item, TodayHotListAdapter.ViewHolder holder){
            this.adapter = adapter;
            this.item = item;
            this.holder = holder;
        }
        @Override
        public void onSuccess() {

        }
        @Override
        public void onError() {
            // The URL is built from the YouTube id that VideoHelper extracts from item.getVideo().
            String url = "https://img.youtube.com/vi/" + VideoHelper.extractYoutubeId(item.getVideo()) +"/hqdefault.jpg";
            Log.i("TodayHotListAdapter", "Load default url image:" + url );

            MyApplication.imageLoader
                    .load(url)
                    .into(holder.imageView);
        }
    }
