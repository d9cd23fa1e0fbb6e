/*
 * Opens a BlogsFragment dialog for one FoodVideoItem when its row is tapped, using the support
 * FragmentManager of the adapter's context and the tag "fragment_alert".
 */
package com.talsavel.videocookbook.adapters;

import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.view.View;

import com.talsavel.videocookbook.fragment.BlogsFragment;
import com.talsavel.videocookbook.models.FoodVideoItem;

class AlertClickListener implements View.OnClickListener {
        final TodayHotListAdapter adapter;
        final FoodVideoItem item;

        AlertClickListener(TodayHotListAdapter adapter, FoodVideoItem item) {
            this.adapter = adapter;
            this.item = item;
        }

        public void onClick(View v) {
            // The cast needs the adapter's context to be a FragmentActivity; any other context
            // throws ClassCastException here.
            FragmentManager fm = ((FragmentActivity) adapter.getContext()).getSupportFragmentManager();
            BlogsFragment alertDialog = BlogsFragment.newInstance(item);
            alertDialog.show(fm, "fragment_alert");
        }
    }
