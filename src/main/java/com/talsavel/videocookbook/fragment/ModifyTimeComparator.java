/*
 * Orders FoodVideoItem entries with the latest modify time first, for
 * MainListFragment.sortByModifyTime. The raw compare casts both arguments and delegates to the
 * typed comparison.
 */
package com.talsavel.videocookbook.fragment;

import com.talsavel.videocookbook.models.FoodVideoItem;

import java.util.Comparator;

class ModifyTimeComparator implements Comparator {
    final MainListFragment fragment;

    ModifyTimeComparator(MainListFragment fragment) {
        this.fragment = fragment;
    }

    /**
     * Descending order: for example, 200 against 100 returns -1, so the 200 item sorts first.
     */
    public int compareModifyTime(FoodVideoItem first, FoodVideoItem second) {
        if (first.getModifyTime() > second.getModifyTime())
            return -1;
        else if (first.getModifyTime() == second.getModifyTime())
            return 0;
        else
            return 1;
    }

    @Override
    public int compare(Object first, Object second) {
        // An element that is not a FoodVideoItem throws ClassCastException here.
        return this.compareModifyTime((FoodVideoItem) first, (FoodVideoItem) second);
    }
}
