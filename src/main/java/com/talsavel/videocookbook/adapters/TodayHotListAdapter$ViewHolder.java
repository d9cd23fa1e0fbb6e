package com.talsavel.videocookbook.adapters;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.talsavel.videocookbook.R;

/**
 * Holds the views of one today_hot_list row. ButterKnife fills the fields in the constructor, and
 * every listed id must exist in that layout, because a required lookup fails otherwise.
 */
class TodayHotListAdapter$ViewHolder {

        @BindView(R.id.rlVideoItem)
        RelativeLayout rlVideoItem;
        @BindView(R.id.rlArticleItem)
        RelativeLayout rlArticleItem;
        @BindView(R.id.food_desc)
        TextView txtDesc;
        @BindView(R.id.food_title)
        TextView txtTitle;
        @BindView(R.id.video_picture)
        ImageView imageView;
        @BindView(R.id.ivLike)
        ImageView ivLike = null;
        @BindView(R.id.ivShare)
        ImageView ivShare;
        @BindView(R.id.tvNumWatch)
        TextView tvNumWatch;
        @BindView(R.id.tvNumCollect)
        TextView tvNumCollect;
        @BindView(R.id.tvLevel)
        TextView tvLevel;
        @BindView(R.id.tvClock)
        TextView tvClock;
        @BindView(R.id.ivArticleImage)
        ImageView ivArticleImage;
        @BindView(R.id.tvArticleTitle)
        TextView tvArticleTitle;
        @BindView(R.id.tvArticleDate)
        TextView tvArticleDate;
        @BindView(R.id.rlBLogs)
        RelativeLayout rlBLogs;

        @BindView(R.id.tvRecipeHint)
        TextView tvRecipeHint;
        @BindView(R.id.tvTags)
        TextView tvTags;
        @BindView(R.id.rlHotCooks)
        RelativeLayout rlHotCooks;
        @BindView(R.id.rvHotCooks)
        RecyclerView rvHotCooks;

        /**
         * Binding happens once, when the row view is first inflated.
         */
        public TodayHotListAdapter$ViewHolder(View convertView) {
            ButterKnife.bind(this, convertView);
        }

}
