/*
 * Checks the ordering rules of the fragment comparators and the natural order of FoodVideoItem.
 * Each comparator sorts the same three items, and the result is read back as their titles joined
 * together.
 */
package com.talsavel.videocookbook.fragment;

import static org.junit.Assert.assertEquals;

import com.talsavel.videocookbook.models.FoodVideoItem;

import org.junit.Test;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.List;

public class ComparatorsTest {

    private static FoodVideoItem item(String title, String level, long time, int watched) {
        FoodVideoItem item = new FoodVideoItem();
        item.setTitle(title);
        item.setLevel(level);
        item.setPublishTime(time);
        item.setModifyTime(time);
        item.setWatched(watched);
        return item;
    }

    /**
     * Level "x" is not a number, and the times and watch counts are all distinct, so every
     * ordering is fully fixed.
     */
    private static String order(Comparator c) {
        List<FoodVideoItem> items = new ArrayList<>(Arrays.asList(
                item("a", "2", 10, 7), item("b", "x", 30, 1), item("c", "5", 20, 9)));
        items.sort(c);
        StringBuilder sb = new StringBuilder();
        for (FoodVideoItem i : items) {
            sb.append(i.getTitle());
        }
        return sb.toString();
    }

    @Test
    public void comparatorsOrderTheList() {
        // Descending by level gives 5, 2, then "x"; ascending gives "x", 2, 5. The unreadable
        // level therefore sorts lowest in both directions.
        assertEquals("cab", order(new LevelComparator(null, true)));
        assertEquals("bac", order(new LevelComparator(null, false)));
        // Newest first, with times 30, 20, 10.
        assertEquals("bca", order(new PublishTimeComparator(null)));
        assertEquals("bca", order(new ModifyTimeComparator(null)));
        // Most watched first, with counts 9, 7, 1.
        assertEquals("cab", order(new WatchedComparator(null)));
    }

    @Test
    public void itemsOwnOrderFollowsThePublishTime() {
        FoodVideoItem older = new FoodVideoItem(), newer = new FoodVideoItem();
        older.setPublishTime(10);
        newer.setPublishTime(20);
        // The natural order is ascending by publish time, the reverse of PublishTimeComparator.
        assertEquals(-1, older.compareTo(newer));
    }
}
