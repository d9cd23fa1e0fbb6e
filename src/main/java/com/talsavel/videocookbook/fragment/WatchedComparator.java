/*
 * Sorts FoodVideoItem objects by getWatched in descending order, so the most-watched item comes
 * first. compare casts both arguments, so every element sorted with it must be a FoodVideoItem.
 */
package com.talsavel.videocookbook.fragment;

import com.talsavel.videocookbook.models.FoodVideoItem;

import java.util.Comparator;

class WatchedComparator implements Comparator<Object> {
	final MainListFragment fragment;

	WatchedComparator(MainListFragment fragment) {
		this.fragment = fragment;
	}

	public int compareWatched(FoodVideoItem lhs, FoodVideoItem rhs) {
		int ret = 0;
		// Watched 5 against 2 returns -1, which places the 5 first.
		if (lhs.getWatched() > rhs.getWatched()) {
			ret = -1;
		} else if (lhs.getWatched() == rhs.getWatched()) {
			ret = 0;
		} else {
			ret = 1;
		}
		return ret;
	}

	@Override
	public int compare(Object lhs, Object rhs) {
		return this.compareWatched((FoodVideoItem) lhs, (FoodVideoItem) rhs);
	}
}
