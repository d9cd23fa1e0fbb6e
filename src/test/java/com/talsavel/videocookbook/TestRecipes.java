/*
 * Writes a JSON recipe tree to a temporary file, points the "firebase.database.json" system
 * property at it, and records a sync time of now in CookPreferences, so that an activity launched
 * afterwards reads these recipes and does not start a background sync. The tests call install in
 * setUp, before any launch. saveLocal works apart from the JSON: it writes one FoodVideoItem row
 * through its own save() and returns it, so a test can change the row and save it again.
 */
package com.talsavel.videocookbook;

import android.content.Context;

import com.talsavel.videocookbook.core.CookPreferences;
import com.talsavel.videocookbook.models.FoodVideoItem;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

/** Puts a few recipes in the stand-in database (TODAY: aaa, ccc, bbb by modify time) for the tests. */
public class TestRecipes {

    /**
     * Builds one keyed entry by plain concatenation, so no argument may contain a quote or
     * backslash that the JSON must escape. The "today_" prefix is stripped from the watch URL, so
     * "today_aaa" and "aaa" point at the same video.
     */
    static String recipe(String id, String cat, String cat1, String title, String tags, String subs, int level, long modify) {
        return "\"" + id + "\":{\"video\":\"https://www.youtube.com/watch?v=" + id.replace("today_", "")
                + "\",\"title\":\"" + title + "\",\"topic\":\"" + title + "\",\"desc\":\"d\",\"tags\":\"" + tags
                + "\",\"subtitle\":\"" + subs + "\",\"level\":" + level + ",\"publishtime\":1530000000"
                + ",\"modifytime\":" + modify + ",\"category\":\"" + cat + "\",\"cat1\":\"" + cat1
                + "\",\"watched\":5,\"collected\":20,\"blogs\":\"\",\"videoimage\":\"\"}";
    }

    public static void install(Context context) throws Exception {
        // The modifytime values 200, 150 and 100 put today's recipes in the order aaa, ccc, bbb,
        // newest first, and the levels 3, 1 and 5 drive the sort tests. The Java literal "\\n"
        // becomes a JSON \n escape, so aaa's subtitle parses into two lines.
        String json = "{\"database\":{\"recipe\":{\"today\":{"
                + recipe("today_aaa", "today", "BREAKFAST", "番茄炒蛋", "#egg#tomato", "00:01|切番茄\\n00:05|打蛋", 3, 200) + ","
                + recipe("today_bbb", "today", "DRINK", "綠茶", "#tea", "", 1, 100) + ","
                + recipe("today_ccc", "today", "WEST", "牛排", "#beef", "00:01|煎", 5, 150) + "},"
                + "\"breakfast\":{" + recipe("aaa", "breakfast", "BREAKFAST", "番茄炒蛋", "#egg#tomato", "00:01|切番茄", 3, 200) + "},"
                + "\"drink\":{" + recipe("bbb", "drink", "DRINK", "綠茶", "#tea", "", 1, 100) + "}}}}";
        // Each call creates a new file and re-points the property at it, and deleteOnExit removes
        // the file when the JVM exits.
        File file = File.createTempFile("recipes", ".json");
        file.deleteOnExit();
        Files.write(file.toPath(), json.getBytes(StandardCharsets.UTF_8));
        System.setProperty("firebase.database.json", file.getAbsolutePath());
        // synced just now, so the launch starts no background sync
        new CookPreferences(context).putString("is_today_synced_v2", String.valueOf(System.currentTimeMillis() / 1000));
    }

    /** A row of the local table, as the sync leaves it. */
    public static FoodVideoItem saveLocal(String id, String cat1, boolean liked) {
        // The category is the lower-cased cat1, so "BREAKFAST" becomes "breakfast". The image is a
        // resource URI for the launcher drawable, so it resolves from the app's own resources.
        FoodVideoItem item = new FoodVideoItem();
        item.setVideo("https://www.youtube.com/watch?v=" + id);
        item.setTitle("番茄炒蛋");
        item.setTopic("番茄炒蛋");
        item.setTags("#egg#tomato");
        item.setSubtitles("00:01|切番茄");
        item.setCat1(cat1);
        item.setCategory(cat1.toLowerCase());
        item.setVideoImage("android.resource://com.talsavel.videocookbook/" + com.talsavel.videocookbook.R.drawable.ic_launcher);
        item.setCollected(20);
        item.setPublishTime(1530000000L);
        item.setLiked(liked);
        // Inserts a new row, or updates it when the caller changes the returned item and calls
        // save again.
        item.save();
        return item;
    }
}
