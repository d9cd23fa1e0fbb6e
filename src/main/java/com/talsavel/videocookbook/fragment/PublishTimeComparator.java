/*
 * Orders FoodVideoItem entries with the latest publish time first, for
 * MainListFragment.sortByPublishTime. The raw compare casts both arguments and delegates to the
 * typed comparison.
 */
package com.talsavel.videocookbook.fragment;

import com.talsavel.videocookbook.models.FoodVideoItem;

import java.util.Comparator;

class PublishTimeComparator implements Comparator {
    final MainListFragment fragment;

    PublishTimeComparator(MainListFragment fragment) {
        this.fragment = fragment;
    }

    /**
     * Descending order: for example, 100 against 300 returns 1, so the 300 item sorts first.
     */
    public int comparePublishTime(FoodVideoItem first, FoodVideoItem second) {
        if (first.getPublishTime() > second.getPublishTime())
            return -1;
        else if (first.getPublishTime() == second.getPublishTime())
            return 0;
        else
            return 1;
    }

    @Override
    public int compare(Object first, Object second) {
        // An element that is not a FoodVideoItem throws ClassCastException here.
        return this.comparePublishTime((FoodVideoItem) first, (FoodVideoItem) second);
    }
}
