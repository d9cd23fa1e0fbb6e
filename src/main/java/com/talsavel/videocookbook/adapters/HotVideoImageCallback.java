/*
 * Supplies fallback thumbnail handling for VideoHotAdapter rows. It is built with the row's item
 * and holder and passed to the image loader.
 */
package com.talsavel.videocookbook.adapters;

import com.talsavel.videocookbook.MyApplication;
import com.talsavel.videocookbook.core.VideoHelper;
import com.talsavel.videocookbook.models.FoodVideoItem;

/**
 * Image callback for VideoHotAdapter rows. onSuccess() is empty. onError() loads the video's YouTube hqdefault
 * thumbnail into ivVideoImage.
 */
class HotVideoImageCallback implements com.squareup.picasso.Callback {
        final VideoHotAdapter adapter;
        final FoodVideoItem item;
        final VideoHotAdapter.ViewHolder holder;
        HotVideoImageCallback(VideoHotAdapter adapter, FoodVideoItem item, VideoHotAdapter.ViewHolder holder) {
            this.adapter = adapter;
            this.item = item;
            this.holder = holder;
        }
        @Override
        public void onSuccess() {
        }
        @Override
        public void onError() {
            // The URL places the id that VideoHelper.extractYoutubeId derives from the item's
            // video link between the vi/ path and /hqdefault.jpg.
            String url = "https://img.youtube.com/vi/" + VideoHelper.extractYoutubeId(item.getVideo()) +"/hqdefault.jpg";
            MyApplication.imageLoader.load(url).into(holder.ivVideoImage);
        }
    }
