/*
 * Finishes the TODAY load for MainListFragment. It replaces the adapter contents with the fetched
 * list, sorts them by modify time and hides the spinner, or passes any error to the fragment's
 * error display.
 */
package com.talsavel.videocookbook.fragment;

import android.view.View;

import com.talsavel.videocookbook.core.VideoListCallback;
import com.talsavel.videocookbook.models.FoodVideoItem;

import java.util.List;

class ModifyTimeCallback implements VideoListCallback {
    final MainListFragment fragment;

    ModifyTimeCallback(MainListFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onError(Throwable throwable) {
        MainListFragment.reportLoadError(this.fragment, throwable);
    }

    @Override
    public void onSuccess(List<FoodVideoItem> list) {
        // Clear before addAll so a reload replaces the list instead of appending to it.
        this.fragment.adapter.clear();
        this.fragment.adapter.addAll(list);
        // Sorting runs after the adapter is filled, since it reorders what the adapter holds.
        this.fragment.sortByModifyTime();
        this.fragment.pbLoading.setVisibility(View.GONE);
    }
}
