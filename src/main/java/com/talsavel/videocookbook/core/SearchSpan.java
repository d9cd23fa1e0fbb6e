/*
 * A clickable text span that, when tapped, replaces the main screen with search results for its
 * stored query, drawn in a fixed colour with no underline.
 */
package com.talsavel.videocookbook.core;

import android.content.Context;
import android.graphics.Color;
import android.support.v7.app.AppCompatActivity;
import android.text.TextPaint;
import android.text.style.ClickableSpan;
import android.view.View;

public class SearchSpan extends ClickableSpan {

    private final String query;
    private final Context context;

    public SearchSpan(Context context, String query) {
        this.query = query;
        this.context = context;
    }

    @Override
    public void onClick(View widget) {
        // The context must be an AppCompatActivity; any other Context throws ClassCastException
        // here.
        VideoHelper.showSearchResults((((AppCompatActivity) context).getSupportFragmentManager()), query);
    }

    @Override
    public void updateDrawState(TextPaint ds) {// override updateDrawState
        super.updateDrawState(ds);
        ds.setColor(Color.parseColor("#125688"));
        ds.setUnderlineText(false); // set to false to remove underline
    }
}
