package com.talsavel.videocookbook.adapters;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.talsavel.videocookbook.R;

/**
 * Holds one hot strip cell's views, bound by ButterKnife in the constructor.
 */
class VideoHotAdapter$ViewHolder extends RecyclerView.ViewHolder {

        @BindView(R.id.ivVideoImage)
        ImageView ivVideoImage;
        @BindView(R.id.tvTitle)
        TextView tvTitle;
        @BindView(R.id.tvLikes)
        TextView tvLikes;

        public VideoHotAdapter$ViewHolder(View view) {
            super(view);
            ButterKnife.bind(this, view);
        }
}
