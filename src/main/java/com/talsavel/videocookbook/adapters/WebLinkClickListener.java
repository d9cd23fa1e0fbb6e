/*
 * Opens an Article in WebViewActivity on tap, passing its title as TITLE and its link as URL_KEU.
 * Before launching, it marks the article clicked and greys the tapped view.
 */
package com.talsavel.videocookbook.adapters;

import android.content.Intent;
import android.graphics.Color;
import android.view.View;

import com.talsavel.videocookbook.WebViewActivity;
import com.talsavel.videocookbook.models.Article;

class WebLinkClickListener implements View.OnClickListener {

        final TodayHotListAdapter adapter;
        final Article article;

        WebLinkClickListener(TodayHotListAdapter adapter, Article article) {
            this.adapter = adapter;
            this.article = article;
        }
        public void onClick(View view) {
            article.setClicked(true);

            view.setBackgroundColor(Color.rgb(232,232,232));
            //open website in activity/activity here
            Intent webIntent = new Intent(adapter.getContext(), WebViewActivity.class);
            webIntent.putExtra("TITLE", article.getTitle());
            // The receiving activity has to read the link under this exact key string, URL_KEU.
            webIntent.putExtra("URL_KEU", article.getLink());
            adapter.getContext().startActivity(webIntent);
        }
    }
