/*
 * Caches one discussion row's child views so reused rows skip findViewById.
 */
package com.talsavel.videocookbook.adapters;

import android.widget.ImageView;
import android.widget.TextView;

class DiscussionHolder {
    TextView noteView;
    TextView timeView;
    ImageView likeIcon;
    TextView likeCountView;
    TextView userNameView;
}
