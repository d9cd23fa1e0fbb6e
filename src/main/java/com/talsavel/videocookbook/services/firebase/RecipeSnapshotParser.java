/*
 * Maps one recipe snapshot from Firebase into a FoodVideoItem field by field. Each child is read
 * through a helper that catches failures, so a sparse or oddly typed node gives default values
 * instead of an exception. Whole numbers arrive from Firebase as Long and are narrowed to int or
 * turned into text as each setter needs.
 */
package com.talsavel.videocookbook.services.firebase;

import com.talsavel.videocookbook.models.FoodVideoItem;
import com.google.firebase.database.DataSnapshot;

import java.util.ArrayList;
import java.util.List;

public class RecipeSnapshotParser {

    /**
     * An absent child makes getValue return null, and casting null succeeds, so the caller gets
     * null rather than ""; only a value of another type fails the cast and leaves "".
     */
    private String getStringValue(DataSnapshot dataSnapshot, String property) {
        String value = "";
        try {
            value = (String) dataSnapshot.child(property).getValue();
        } catch (Exception ex) {
            // a missing or mistyped value keeps the default
        }
        return value;
    }

    /**
     * Null or "" gives an empty list. Java's split drops trailing empty strings, so "a\nb\n" gives
     * [a, b], while "a\n\nb" keeps an empty middle entry.
     */
    private List<String> splitLines(String value) {
        List<String> list = new ArrayList();
        if (value == null || "".equals(value)) {
            return list;
        }
        String[] parts = value.split("\n");
        for (int i = 0; i < parts.length; i++) {
            list.add(parts[i]);
        }
        return list;
    }

    /**
     * An absent child gives null, and unboxing it throws a NullPointerException that is caught, so
     * the result is 0; a Double or String value fails the cast and also yields 0.
     */
    private long getLongValue(DataSnapshot dataSnapshot, String property) {
        long value = 0;
        try {
            value = (Long) dataSnapshot.child(property).getValue();
        } catch (Exception ex) {
            // a missing or mistyped value keeps the default
        }
        return value;
    }

    public FoodVideoItem parseVideoItem(DataSnapshot dataSnapshot) {
        FoodVideoItem item = new FoodVideoItem();
        item.setTopic(getStringValue(dataSnapshot, "topic"));
        item.setVideo(getStringValue(dataSnapshot, "video"));
        item.setTitle(getStringValue(dataSnapshot, "title"));
        item.setDesc(getStringValue(dataSnapshot, "desc"));

        item.setVideoImage(getStringValue(dataSnapshot, "videoimage"));
        item.setIngredients(getStringValue(dataSnapshot, "ingredients"));
        item.setSteps(getStringValue(dataSnapshot, "steps"));
        item.setSubtitles(getStringValue(dataSnapshot, "subtitle"));
        // publish and level are stored as numbers but kept as text, so a missing value becomes
        // "0".
        item.setPublish(String.valueOf(getLongValue(dataSnapshot, "publish")));
        item.setTags(getStringValue(dataSnapshot, "tags"));

        item.setPublishTime(getLongValue(dataSnapshot, "publishtime"));
        item.setModifyTime(getLongValue(dataSnapshot, "modifytime"));

        item.setLevel(String.valueOf(getLongValue(dataSnapshot, "level")));
        item.setCat1(getStringValue(dataSnapshot, "cat1"));
        item.setCat2(getStringValue(dataSnapshot, "cat2"));

        item.setCategory(getStringValue(dataSnapshot, "category"));
        item.setYahooBig(getStringValue(dataSnapshot, "yahoobig"));
        item.setYahooBig2(getStringValue(dataSnapshot, "yahoobig2"));
        // Counts are narrowed to int; a stored value above Integer.MAX_VALUE would wrap around.
        item.setWatched((int) getLongValue(dataSnapshot, "watched"));
        item.setCollected((int) getLongValue(dataSnapshot, "collected"));
        // blogs holds newline-separated blog URLs, one list entry per line.
        item.setBlogUrls(splitLines(getStringValue(dataSnapshot, "blogs")));

        return item;
    }

}
