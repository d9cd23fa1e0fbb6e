/*
 * Checks how a category sync updates the stored counts and new-video flags in CookPreferences, and
 * how DeleteAndSaveTask replaces local FoodVideoItem rows. Both CategorySyncCallback and
 * DeleteAndSaveTask act through a VideoSyncManager built on the same preferences, so the
 * assertions read back the state they leave.
 */
package com.talsavel.videocookbook.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.activeandroid.query.Select;
import com.talsavel.videocookbook.TestRecipes;
import com.talsavel.videocookbook.models.FoodVideoItem;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class SyncRulesTest {
    private final CookPreferences prefs = new CookPreferences(RuntimeEnvironment.getApplication());

    /**
     * Items differ only by the id at the end of the watch URL. The category is lower-case even
     * though counts are read under "DRINK".
     */
    private static FoodVideoItem item(String id) {
        FoodVideoItem item = new FoodVideoItem();
        item.setVideo("https://www.youtube.com/watch?v=" + id);
        item.setCategory("drink");
        return item;
    }

    @Test
    public void syncCountsFlagNewVideosOnlyWhenTheCountChanges() {
        VideoSyncManager manager = new VideoSyncManager(prefs);
        prefs.setCategoryCount("DRINK", 2);
        // Two videos against a stored count of two is no change, so no flag is raised.
        new CategorySyncCallback(manager).onSuccess(Arrays.asList(item("a"), item("b")));
        assertFalse(prefs.hasNewVideo());
        // A count that drops from two to one still counts as a change: both the global and the
        // per-category flags are set, and the new count is stored.
        new CategorySyncCallback(manager).onSuccess(Collections.singletonList(item("a")));
        assertTrue(prefs.hasNewVideo());
        assertTrue(prefs.hasNewVideoForCategory("DRINK"));
        assertEquals(1, prefs.getCategoryCount("DRINK"));
    }

    @Test
    public void deleteAndSaveKeepsTheLike() {
        // Two local rows for the same video, differing only in the last flag.
        TestRecipes.saveLocal("aaa", "DRINK", true);
        TestRecipes.saveLocal("aaa", "DRINK", false);
        // Calling run directly keeps the task on the test thread, so the rows can be read right
        // afterwards.
        new DeleteAndSaveTask(new VideoSyncManager(prefs), Collections.singletonList(item("aaa"))).run();
        List<FoodVideoItem> rows = new Select().from(FoodVideoItem.class).execute();
        assertEquals(1, rows.size());
        assertTrue(rows.get(0).isLiked());
    }

    @Test
    public void deleteAndSaveKeepsAVideoListedTwiceInOneBatch() {
        // The same video listed twice in one batch is stored only once.
        new DeleteAndSaveTask(new VideoSyncManager(prefs), Arrays.asList(item("bbb"), item("bbb"))).run();
        assertEquals(1, new Select().from(FoodVideoItem.class).execute().size());
    }
}
