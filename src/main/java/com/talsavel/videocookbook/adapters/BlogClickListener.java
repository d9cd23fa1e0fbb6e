/*
 * Opens a blog post in WebViewActivity when its row is tapped, passing the post's title and link
 * as extras under the keys "TITLE" and "URL_KEU".
 */
package com.talsavel.videocookbook.adapters;

import android.content.Intent;
import android.view.View;

import com.talsavel.videocookbook.WebViewActivity;
import com.talsavel.videocookbook.models.BlogPost;

class BlogClickListener implements View.OnClickListener {
    final BlogListAdapter adapter;
    final BlogPost blog;

    BlogClickListener(final BlogListAdapter adapter, final BlogPost blog) {
        this.adapter = adapter;
        this.blog = blog;
    }

    @Override
    public void onClick(View v) {
        // The intent is built and started from the adapter's context, not the tapped view's.
        Intent webIntent = new Intent(adapter.getContext(), WebViewActivity.class);
        webIntent.putExtra("TITLE", blog.getTitle());
        webIntent.putExtra("URL_KEU", blog.getLink());
        adapter.getContext().startActivity(webIntent);
    }
}
