/*
 * Caches the four views of one blog row, plus the adapter that created it, so BlogListAdapter
 * finds them only once per inflated row.
 */
package com.talsavel.videocookbook.adapters;

import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

class BlogViewHolder {
    final BlogListAdapter adapter;

    BlogViewHolder(final BlogListAdapter adapter) {
        this.adapter = adapter;
    }
    public RelativeLayout blogParent;
    public ImageView image;
    public TextView title;
    public TextView desc;
}
