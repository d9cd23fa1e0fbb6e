/*
 * Adapts a list of FoodVideoItem entries for the RecyclerView strip of hot videos shown in
 * TodayHotListAdapter's first row. Each card shows the video image, a title and the collected and
 * watched counts. Tapping the image opens YoutubePlayer2Activity with the item as an extra. The
 * list is kept by reference, and getItemCount reads its current size.
 */
package com.talsavel.videocookbook.adapters;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.activeandroid.Cache;
import com.talsavel.videocookbook.MyApplication;
import com.talsavel.videocookbook.R;
import com.talsavel.videocookbook.activity.YoutubePlayer2Activity;
import com.talsavel.videocookbook.models.FoodVideoItem;

import java.util.List;

import org.jsoup.helper.StringUtil;

public class VideoHotAdapter extends RecyclerView.Adapter<VideoHotAdapter.ViewHolder> {
    private final List<FoodVideoItem> videos;

    public VideoHotAdapter(final List<FoodVideoItem> videos) {
        this.videos = videos;
    }

    /**
     * Starts the player from the ActiveAndroid Cache context, not the tapped view, and adds
     * FLAG_ACTIVITY_NEW_TASK so the start does not depend on an Activity context. Items with null
     * or empty subtitles open nothing.
     */
    private static void openPlayer(FoodVideoItem item, View view) {
        Intent intent = new Intent();
        intent.putExtra("YOUTUBE_PARAM", item);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        if (item.getSubtitles() != null && !item.getSubtitles().isEmpty()) {
            intent.setClass(Cache.getContext(), YoutubePlayer2Activity.class);
            Cache.getContext().startActivity(intent);
        }
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        Context context = parent.getContext();
        // attachToRoot false lets RecyclerView add the card itself while the parent's layout
        // params still apply.
        View view = LayoutInflater.from(context).inflate(R.layout.adapter_hot_videos, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ViewHolder viewHolder, int position) {
        // Image, texts and listener are all set on every bind, so a recycled card shows only the
        // item now at this position.
        final FoodVideoItem item = videos.get(position);

        //load image
        MyApplication.imageLoader
                .load(item.getVideoImage())
                .into(viewHolder.ivVideoImage, new HotVideoImageCallback(this, item, viewHolder));

        //set text
        viewHolder.tvTitle.setText(!StringUtil.isBlank(item.getTitle()) ? item.getTitle() : "");
        // Collected comes first, then watched: 12 and 340 give "收藏:12 觀看:340".
        viewHolder.tvLikes.setText("收藏:" + item.getCollected() + " 觀看:" + item.getWatched());
        // A new listener per bind makes a recycled card open the item it now shows.
        viewHolder.ivVideoImage.setOnClickListener((v) ->
                openPlayer(item, v));
    }

    @Override
    public int getItemCount() {
        return videos.size();
    }

    /**
     * ButterKnife fills the three views in the constructor, right after the item view is handed to
     * the superclass.
     */
    static class ViewHolder extends RecyclerView.ViewHolder {

        @BindView(R.id.ivVideoImage)
        ImageView ivVideoImage;
        @BindView(R.id.tvTitle)
        TextView tvTitle;
        @BindView(R.id.tvLikes)
        TextView tvLikes;

        public ViewHolder(View view) {
            super(view);
            ButterKnife.bind(this, view);
        }
    }
}
