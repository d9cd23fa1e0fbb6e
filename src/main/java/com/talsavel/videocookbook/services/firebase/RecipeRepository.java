/*
 * Single access point for recipe data in Firebase Realtime Database, the local ActiveAndroid table
 * and Firebase Dynamic Links. Reads attach listeners under recipe/<category> or
 * recipe/<topic>/<videoId> and hand the snapshots to RecipeListListener or SingleRecipeListener,
 * which share this object's parser and log tag. Counter updates run as transactions through
 * RecipeTransactionHandler, so concurrent increments from many devices do not overwrite each
 * other. The instance is built when the class loads, so FirebaseDatabase must be usable by then.
 */
package com.talsavel.videocookbook.services.firebase;

import android.net.Uri;
import android.util.Log;

import com.activeandroid.query.Select;
import com.talsavel.videocookbook.core.EmptyMarker;
import com.talsavel.videocookbook.core.VideoHelper;
import com.talsavel.videocookbook.core.VideoItemCallback;
import com.talsavel.videocookbook.core.VideoListCallback;
import com.talsavel.videocookbook.models.FoodVideoItem;
import com.talsavel.videocookbook.models.RecipeCategory;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.Query;
import com.google.firebase.dynamiclinks.DynamicLink;
import com.google.firebase.dynamiclinks.FirebaseDynamicLinks;

import java.util.ArrayList;
import java.util.List;

import org.jsoup.helper.StringUtil;

public class RecipeRepository implements EmptyMarker {
    /**
     * Built at class load; getInstance returns this same object on every call.
     */
    private static RecipeRepository INSTANCE = new RecipeRepository();
    /**
     * Package-visible so the listener and transaction classes log under this class's name.
     */
    final String TAG = getClass().getName();

    private FirebaseDatabase databaseRef;
    /**
     * Shared with both listener classes, which parse their snapshots through it.
     */
    RecipeSnapshotParser parser;


    private RecipeRepository() {
        parser = new RecipeSnapshotParser();
        databaseRef = FirebaseDatabase.getInstance();
    }

    public static RecipeRepository getInstance() {
        return INSTANCE;
    }

    /**
     * Adds one to a counter under the item's topic node and again under recipe/today. Items with
     * no category are ignored. For category "cake" and video ID abc it writes
     * recipe/cake/abc/<counter> and recipe/today/today_abc/<counter>.
     */
    private void incrementCounter(FoodVideoItem item, String counter) {
        String category = item.getCategory();
        if (category == null || category.isEmpty()) {
            return;
        }
        String videoId = VideoHelper.extractYoutubeId(item.getVideo());
        String topic = category;
        // Only the "today" category is redirected to its lowercased cat1: cat1 "Soup" sends the
        // first increment to recipe/soup/abc, while a blank cat1 keeps it at recipe/today/abc.
        if (topic.equals("today") &&
                !StringUtil.isBlank(item.getCat1())) {
            topic = item.getCat1().toLowerCase();
        }
        incrementCounterAt(topic, videoId, counter);
        // also count under the "today_" prefixed key
        incrementTodayCounter("today", videoId, counter);
    }

    private void incrementCounterAt(String topic, String videoId, String counter) {
        // Writes to recipe/<topic>/<videoId>/<counter>; keepSynced(false) does not ask the client
        // to keep this path synchronized locally.
        final DatabaseReference ref = databaseRef.getReference("recipe/" + topic);
        ref.keepSynced(false);
        // A transaction lets Firebase rerun the increment when another client changed the value
        // first, instead of losing one of the two updates.
        ref.child(videoId)
                .child(counter)
                .runTransaction(new RecipeTransactionHandler(this));
    }

    private void incrementTodayCounter(String topic, String videoId, String counter) {
        incrementCounterAt(topic, "today_" + videoId, counter);
    }

    public void incrementWatched(FoodVideoItem item) {
        incrementCounter(item, "watched");
    }

    /**
     * Ordered by publishtime. Only the "today" category, compared case-insensitively, gets the
     * extra limitToLast(30) step. The path still uses the name unchanged.
     */
    public void fetchLatestVideos(RecipeCategory recipeCategory, final VideoListCallback callback) {
        DatabaseReference ref = databaseRef.getReference("recipe/" + recipeCategory.getName());
        ref.keepSynced(false);
        // Because results are sorted by publishtime, limitToLast(30) keeps the 30 entries with the
        // highest publishtime.
        Query query = ref.orderByChild("publishtime");
        if (!StringUtil.isBlank(recipeCategory.getName()) &&
                "today".equals(recipeCategory.getName().toLowerCase())) {
            query = query.limitToLast(30);
        }
        // The callback runs again after every later change to the node, each time with the whole
        // list.
        query.addValueEventListener(new RecipeListListener(this, callback));
    }

    /**
     * Loads one recipe at recipe/<topic>/<videoId>; a missing node or one without a video is
     * reported as an error by SingleRecipeListener, and the listener keeps firing on later
     * changes.
     */
    public void fetchVideo(String topic, String videoId, VideoItemCallback callback) {
        this.databaseRef.getReference("recipe/" + topic + "/" + videoId)
                .addValueEventListener(new SingleRecipeListener(this, callback, videoId));
    }

    /**
     * Reads the local table, not Firebase: up to 20 random rows with collected above 10 and
     * publishTime past a fixed cutoff. A null result becomes an empty list, so callers can iterate
     * without a check.
     */
    public List<FoodVideoItem> getTopRandomVideos() {
        List<FoodVideoItem> itemList = new Select()
                .from(FoodVideoItem.class)
                .where("collected > 10 AND publishTime > 1522540800")
                .orderBy("RANDOM()")
                .limit("20")
                .execute();
        return itemList == null ? new ArrayList() : itemList;
    }

    public void incrementCollected(FoodVideoItem item) {
        incrementCounter(item, "collected");
    }

    /**
     * Builds a dynamic link to the app's store page, carrying the item's category and extracted
     * video ID as query parameters, with its title, description and image as social preview tags.
     * buildDynamicLink forms the long link on the device without a network call, so the method
     * returns it directly.
     */
    public String buildShareLink(FoodVideoItem item) {
        String videoId = VideoHelper.extractYoutubeId(item.getVideo());
        Uri appPage = Uri.parse("https://play.google.com/store/apps/details?id=com.talsavel.videocookbook&category=" + item.getCategory()
                + "&videoId=" + videoId);
        String shareLink = FirebaseDynamicLinks.getInstance().createDynamicLink()
                .setLink(appPage)
                .setDynamicLinkDomain("share.example")
                .setAndroidParameters(new DynamicLink.AndroidParameters.Builder().build())
                .setSocialMetaTagParameters(new DynamicLink.SocialMetaTagParameters.Builder()
                        .setTitle(item.getTitle())
                        .setDescription(item.getDesc())
                        .setImageUrl(Uri.parse(item.getVideoImage()))
                        .build())
                .buildDynamicLink()
                .getUri()
                .toString();
        Log.i(TAG, "link:" + shareLink);
        return shareLink;
    }

}
