/*
 * Orders FoodVideoItem objects by their level string parsed as an integer. The flag given at
 * construction puts the highest or the lowest level first. compare casts both arguments to
 * FoodVideoItem, so only lists of those items can be sorted with it.
 */
package com.talsavel.videocookbook.fragment;

import com.talsavel.videocookbook.models.FoodVideoItem;

import java.util.Comparator;

class LevelComparator implements Comparator<Object> {
	final MainListFragment fragment;

	final boolean descending;

	LevelComparator(MainListFragment fragment, boolean descending) {
		this.fragment = fragment;
		this.descending = descending;
	}

	public int compareLevel(FoodVideoItem lhs, FoodVideoItem rhs) {
		// A level that does not parse as an integer stays 0, so levels "3" and "abc" compare as 3
		// against 0.
		int l_level = 0;
		int r_level = 0;
		try {
			l_level = Integer.valueOf(lhs.getLevel());
		} catch (NumberFormatException nfe) {
			
		}
		try {
			r_level = Integer.valueOf(rhs.getLevel());
		} catch (NumberFormatException nfe) {
			
		}
		
		int ret = 0;
		// descending=true puts higher levels first; false puts lower levels first.
		if (descending) {
			// higher level first
			if (l_level > r_level) {
				ret = -1;
			} else if (l_level == r_level) {
				ret = 0;
			} else {
				ret = 1;
			}	
		} else {
			// lower level first
			if (l_level > r_level) {
				ret = 1;
			} else if (l_level == r_level) {
				ret = 0;
			} else {
				ret = -1;
			}	
		}
		return ret;
	}

	@Override
	public int compare(Object lhs, Object rhs) {
		// An argument that is not a FoodVideoItem throws ClassCastException here.
		return this.compareLevel((FoodVideoItem) lhs, (FoodVideoItem) rhs);
	}
}
