/*
 * Wraps one SharedPreferences file with typed getters and setters for sync state and user
 * settings. The generic getInt, getString and getBoolean and the putInt, putString and putBoolean
 * methods do all the access. The named methods only build a key and choose a default. Per-category
 * entries append the category name to a fixed prefix, so reads and writes must pass the same
 * category string.
 */
package com.talsavel.videocookbook.core;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * All values live in the private "COOK_PERF" preferences file.
 */
public class CookPreferences {

    /**
     * Kept for the life of this object, and every call reopens the preferences file through it.
     */
    private Context context;

    public CookPreferences(Context context) {
        this.context = context;
    }

    /**
     * For example, category BREAKFAST reads key prefix_video_category_BREAKFAST. A category that
     * was never written returns 0, so CategorySyncCallback treats its first non-empty sync as
     * changed.
     */
    public int getCategoryCount(String category) {
        return getInt(String.format("%s%s", "prefix_video_category_", category), 0);
    }

    public int getInt(String key, int defValue) {
        return context.getSharedPreferences("COOK_PERF", Context.MODE_PRIVATE).getInt(key, defValue);
    }

    /**
     * Falls back to a fixed default name when no username is stored.
     */
    public String getUsername() {
        return getString("username", "匿名");
    }

    public String getString(String key, String defValue) {
        return context.getSharedPreferences("COOK_PERF", Context.MODE_PRIVATE).getString(key, defValue);
    }

    public void setHasNewVideo(boolean has) {
        putBoolean("is_new_video", has);
    }

    public boolean getBoolean(String key, boolean defValue) {
        return context.getSharedPreferences("COOK_PERF", Context.MODE_PRIVATE).getBoolean(key, false);
    }

    public String getUserId() {
        return getString("userid", "");
    }

    /**
     * commit() writes synchronously on the calling thread and its result is not checked; putString
     * and putBoolean do the same.
     */
    public void putInt(String key, int value) {
        SharedPreferences sp = context.getSharedPreferences("COOK_PERF", Context.MODE_PRIVATE);
        SharedPreferences.Editor edit = sp.edit();
        edit.putInt(key, value);
        edit.commit();
    }

    public void putString(String key, String value) {
        SharedPreferences sp = context.getSharedPreferences("COOK_PERF", Context.MODE_PRIVATE);
        SharedPreferences.Editor edit = sp.edit();
        edit.putString(key, value);
        edit.commit();
    }

    public void putBoolean(String key, boolean value) {
        SharedPreferences sp = context.getSharedPreferences("COOK_PERF", Context.MODE_PRIVATE);
        SharedPreferences.Editor edit = sp.edit();
        edit.putBoolean(key, value);
        edit.commit();
    }

    public void setHealthReminder(boolean remindMe) {
        putBoolean("health_reminder", remindMe);
    }

    /**
     * Shares its prefix with setNewVideoForCategory and is independent of the global is_new_video
     * flag.
     */
    public boolean hasNewVideoForCategory(String category) {
        return getBoolean(String.format("%s%s", "prefix_is_new_video_", category), false);
    }

    public void setPopAction(String action) {
        putString("pop_aciton", action);
    }

    public void setCategoryCount(String category, int count) {
        putInt(String.format("%s%s", "prefix_video_category_", category), count);
    }

    public void setNewVideoForCategory(String category, boolean isNew) {
        putBoolean(String.format("%s%s", "prefix_is_new_video_", category), isNew);
    }

    public boolean hasNewVideo() {
        return getBoolean("is_new_video", false);
    }

    /**
     * Returns TODAY when no pop action has been stored.
     */
    public String getPopAction() {
        return getString("pop_aciton", "TODAY");
    }

    public boolean isHealthReminder() {
        return getBoolean("health_reminder", false);
    }

    public boolean isSortOrderEnabled() {
        return getBoolean("sort_order_enabled", false);
    }

    public void setSortOrderEnabled(boolean enabled) {
        putBoolean("sort_order_enabled", enabled);
    }

}
