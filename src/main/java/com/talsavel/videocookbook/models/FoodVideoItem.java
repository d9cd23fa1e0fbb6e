/*
 * ActiveAndroid-persisted model of one recipe video, built from rows of a JSON feed in which each
 * field is an object keyed "gsx$..." whose "$t" entry holds the value. fromJSONArray builds an
 * item from each array element through the JSONObject constructor and keeps only items whose
 * publish value parses to a positive integer. compareTo orders items by the static sortMode, which
 * is shared by every instance, so a sort follows whatever mode was set last. Fields without
 * @Column, such as the blog, image and tag lists, category, article and the hidden and
 * article-only flags, exist only in memory and are not stored in the table.
 */
package com.talsavel.videocookbook.models;

import android.util.Log;

import com.activeandroid.Model;
import com.activeandroid.annotation.Column;
import com.activeandroid.annotation.Table;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

@Table(name = "FoodVideoItem")
public class FoodVideoItem extends Model implements Serializable, Comparable<FoodVideoItem>{
    private static final long serialVersionUID = 5978189684136681331L;
    private static final String LOG_TAG = "FoodVideoItem";
    private static final String IS_PUBLISH = "1";
    public static final int SORT_MODE_MOST_WATCHED = 0;
    public static final int SORT_MODE_NEW_PUBLISHED = 1;

    /**
     * Static, so setSortMode changes how every FoodVideoItem compares across the whole process,
     * not just for one list.
     */
    private static int sortMode = SORT_MODE_NEW_PUBLISHED;

    @Column(name = "topic")
    private String topic;
    @Column(name = "video")
    private String video;
    @Column(name = "image")
    private int image;

    @Column(name = "title")
    private String title;
    @Column(name = "desc")
    private String desc;
    @Column(name = "videoImage")
    private String videoImage;
    @Column(name = "ingredients")
    private String ingredients;
    @Column(name = "steps")
    private String steps;
    @Column(name = "subtitles")
    private String subtitles;

    @Column(name = "publish")
    private String publish;

    @Column(name = "tags")
    private String tags;

    @Column(name = "publishTime")
    private long publishTime;

    @Column(name = "modifyTime")
    private long modifyTime;

    @Column(name = "watched")
    private int watched;

    @Column(name = "collected")
    private int collected;

    @Column(name = "cat1")
    private String cat1;

    @Column(name = "cat2")
    private String cat2;

    /**
     * Defaults to 0; the JSON constructor never sets it.
     */
    @Column(name = "type")
    private int type = 0;

    @Column(name = "yahooBig")
    private String yahooBig;

    @Column(name = "yahooBig2")
    private String yahooBig2;

    @Column(name = "level")
    private String level;

    /**
     * Filled only by the JSON constructor from newline-separated "gsx$blogs"; it has no column, so
     * items loaded from the database start with an empty list.
     */
    private List<String> blogUrls = new ArrayList<>();
    private boolean isHidden = false;

    /**
     * Stored as a column, unlike isHidden and isOnlyArticle below, so only the liked state
     * survives a reload.
     */
    @Column(name = "isLiked")
    private boolean isLiked = false;

    private boolean isOnlyArticle = false;

    private  String category;

    private Article article;
    private ArrayList<String> imageList = new ArrayList<>();


    private ArrayList<String> tagList = new ArrayList<>();

    /**
     * Leaves tagList and blogUrls at their field initializers, so each list starts empty and is
     * never null.
     */
    public FoodVideoItem() {

        this.setImageList(new ArrayList<String>());
    }

    public FoodVideoItem(int image, String title, String desc) {
        this.setImage(image);
        this.setTitle(title);
        this.setDesc(desc);

        this.setImageList(new ArrayList<String>());
        this.setTagList(new ArrayList<String>());
    }

    /**
     * Reads the required fields in order, and any missing key makes getJSONObject throw. The outer
     * catch logs the error and keeps the partly filled object. For example, if "gsx$cat1" is
     * missing, topic through publishTime are set, but cat1, cat2, yahooBig, yahooBig2 and level
     * stay null, and images, blogs and tags are never parsed.
     */
    public FoodVideoItem(JSONObject jsonObj) {

        try {
            setTopic(jsonObj.getJSONObject("gsx$topic").getString("$t"));
            setVideo(jsonObj.getJSONObject("gsx$video").getString("$t"));
            setTitle(jsonObj.getJSONObject("gsx$title").getString("$t"));
            setDesc(jsonObj.getJSONObject("gsx$desc").getString("$t"));
            setVideoImage(jsonObj.getJSONObject("gsx$videoimage").getString("$t"));
            setIngredients(jsonObj.getJSONObject("gsx$ingredients").getString("$t"));
            setSteps(jsonObj.getJSONObject("gsx$steps").getString("$t"));
            setSubtitles(jsonObj.getJSONObject("gsx$subtitle").getString("$t"));
            setPublish(jsonObj.getJSONObject("gsx$publish").getString("$t"));
            setTags(jsonObj.getJSONObject("gsx$tags").getString("$t"));
            // getLong accepts the numeric string the feed puts in "$t", e.g. "1500000000"; a
            // non-numeric value throws and stops parsing of the remaining fields.
            setPublishTime(jsonObj.getJSONObject("gsx$publishtime").getLong("$t"));

            setCat1(jsonObj.getJSONObject("gsx$cat1").getString("$t"));
            setCat2(jsonObj.getJSONObject("gsx$cat2").getString("$t"));

            setYahooBig(jsonObj.getJSONObject("gsx$yahoobig").getString("$t"));
            setYahooBig2(jsonObj.getJSONObject("gsx$yahoobig2").getString("$t"));
            setLevel(jsonObj.getJSONObject("gsx$level").getString("$t"));

            // Images are optional: a missing "gsx$images" key is caught here, so it leaves
            // imageList empty without stopping the parsing of blogs and tags.
            try {
                String images = jsonObj.getJSONObject("gsx$images").getString("$t");

                if (images != null && !images.equals("")) {
                    // One entry per line: "a.jpg\nb.jpg" gives two entries. Blank lines between
                    // entries are kept as empty strings, while trailing newlines are dropped by
                    // String.split.
                    String[] imageSplits = images.split("\n");
                    for (int i = 0; i < imageSplits.length; i++) {
                        this.getImageList().add(imageSplits[i]);
                    }


                }
            } catch (JSONException e) {

            }

            try {
                // Same optional handling as images, but this block catches any Exception rather
                // than only JSONException.
                String blogs = jsonObj.getJSONObject("gsx$blogs").getString("$t");

                if (blogs != null && !blogs.equals("")) {
                    String[] blogSplits = blogs.split("\n");
                    for (int i = 0; i < blogSplits.length; i++) {
                        this.getBlogUrls().add(blogSplits[i]);
                    }


                }
            } catch (Exception e) {

            }
            // Splits the tags string on '#' and skips pieces that are blank after trimming, but
            // stores each piece untrimmed: "#egg #rice" splits into "", "egg " and "rice", and
            // adds "egg " and "rice".
            if (this.getTags() != null && !this.getTags().equals("")) {
                for (String s : this.getTags().split("#"))
                    if(!s.trim().equals(""))
                this.getTagList().add(s);
            }

        } catch (JSONException ex) {
            Log.e(LOG_TAG, "[" + LOG_TAG + "]" + ex.getMessage());
        }
    }

    /**
     * Ascending order: the item with the earlier publishTime sorts first, so sorting a list puts
     * the oldest item at the front.
     */
    private int compareByPublishTime(FoodVideoItem lhs, FoodVideoItem rhs) {
        if (lhs.getPublishTime() > rhs.getPublishTime()) {
            return 1;
        } else if (lhs.getPublishTime() == rhs.getPublishTime()) {
            return 0;
        } else {
            return -1;
        }
    }

    /**
     * Ascending by watch count: less-watched items sort first.
     */
    private int compareByWatched(FoodVideoItem lhs, FoodVideoItem rhs) {
        if (lhs.getWatched() > rhs.getWatched()) {
            return 1;
        } else if (lhs.getWatched() == rhs.getWatched()) {
            return 0;
        } else {
            return -1;
        }
    }

    /**
     * A null or empty array returns an empty list. Since the constructor catches its own parse
     * errors, the JSONException catch below only fires when element i is not a JSON object. An
     * item whose parsing stopped before publish has a null publish; parseInt then throws, and the
     * item is silently dropped.
     */
    public static ArrayList<FoodVideoItem> fromJSONArray(JSONArray jsonArray) {

        ArrayList<FoodVideoItem> items = new ArrayList<>();
        if (jsonArray != null && jsonArray.length() != 0) {
            for (int i = 0; i < jsonArray.length(); i++) {
                try {
                    JSONObject singleObj = jsonArray.getJSONObject(i);
                    FoodVideoItem item = new FoodVideoItem(singleObj);
                    try {

                        // Only published items are kept
                        if (Integer.parseInt(item.getPublish()) > 0) {
                            items.add(item);
                        }

                    } catch (Exception e) {

                    }
                } catch (JSONException e) {
                    Log.w(LOG_TAG, e.getMessage());
                }

            }
        }
        return items;
    }

    public static int getSortMode() {
        return sortMode;
    }

    public static void setSortMode(int sortMode) {
        FoodVideoItem.sortMode = sortMode;
    }

    /**
     * Uses the shared sortMode. Any value other than the two SORT_MODE constants makes every pair
     * compare equal, so a stable sort such as Collections.sort leaves the list in its input order.
     */
    @Override
    public int compareTo(FoodVideoItem o) {
        int result = 0;
        switch (this.getSortMode()) {
            case SORT_MODE_MOST_WATCHED:
                result = compareByWatched(this, o);
                break;
            case SORT_MODE_NEW_PUBLISHED:
                result = compareByPublishTime(this, o);
                break;
            default:
                result = 0;
        }
        return result;
    }

    public Article getArticle() {
        return article;
    }


    /**
     * Returns the live list, so changes made through it alter this item.
     */
    public List<String> getBlogUrls() {
        return blogUrls;
    }


    public String getCat1() {
        return cat1;
    }

    public String getCat2() {
        return cat2;
    }

    public String getCategory() {
        return category;
    }

    public int getCollected() {
        return collected;
    }

    public String getDesc() {
        return desc;
    }

    public int getImage() {
        return image;
    }

    /**
     * Returns the live list that the JSON constructor appends to; callers that modify it change
     * this item.
     */
    public ArrayList<String> getImageList() {
        return imageList;
    }

    public String getIngredients() {
        return ingredients;
    }

    public String getLevel() {
        return level;
    }

    public long getModifyTime() {
        return modifyTime;
    }

    public String getPublish() {
        return publish;
    }

    public long getPublishTime() {
        return publishTime;
    }

    public String getSteps() {
        return steps;
    }

    public String getSubtitles() {
        return subtitles;
    }

    /**
     * Live list holding the pieces split from tags; it is not kept in sync if setTags is called
     * later.
     */
    public ArrayList<String> getTagList() {
        return tagList;
    }

    public String getTags() {
        return tags;
    }

    public String getTitle() {
        return title;
    }

    public String getTopic() {
        return topic;
    }

    public int getType() {
        return type;
    }

    public String getVideo() {
        return video;
    }

    public String getVideoImage() {
        return videoImage;
    }

    public int getWatched() {
        return watched;
    }

    public String getYahooBig() {
        return yahooBig;
    }

    public String getYahooBig2() {
        return yahooBig2;
    }

    public boolean isHidden() {
        return isHidden;
    }

    public boolean isLiked() {
        return isLiked;
    }

    public boolean isOnlyArticle() {
        return isOnlyArticle;
    }

    public void setArticle(Article article) {
        this.article = article;
    }

    public void setBlogUrls(List<String> blogUrls) {
        this.blogUrls = blogUrls;
    }

    public void setCat1(String cat1) {
        this.cat1 = cat1;
    }
    public void setCat2(String cat2) {
        this.cat2 = cat2;
    }

    public void setCategory(String category) {
        this.category = category;
    }
    public void setCollected(int collected) {
        this.collected = collected;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    public void setHidden(boolean hidden) {
        isHidden = hidden;
    }

    public void setImage(int image) {
        this.image = image;
    }

    public void setImageList(ArrayList<String> imageList) {
        this.imageList = imageList;
    }

    public void setIngredients(String ingredients) {
        this.ingredients = ingredients;
    }

    public void setLevel(String level) {
        this.level = level;
    }

    public void setLiked(boolean liked) {
        isLiked = liked;
    }

    public void setModifyTime(long modifyTime) {
        this.modifyTime = modifyTime;
    }

    public void setOnlyArticle(boolean onlyArticle) {
        isOnlyArticle = onlyArticle;
    }

    public void setPublish(String publish) {
        this.publish = publish;
    }

    public void setPublishTime(long publishTime) {
        this.publishTime = publishTime;
    }
    public void setSteps(String steps) {
        this.steps = steps;
    }
    public void setSubtitles(String subtitles) {
        this.subtitles = subtitles;
    }

    public void setTagList(ArrayList<String> tagList) {
        this.tagList = tagList;
    }

    public void setTags(String tags) {
        this.tags = tags;
    }

    public void setTitle(String title) {
        this.title = title;
    }
    public void setTopic(String topic) {
        this.topic = topic;
    }

    public void setType(int type) {
        this.type = type;
    }

    public void setVideo(String video) {
        this.video = video;
    }

    public void setVideoImage(String videoImage) {
        this.videoImage = videoImage;
    }

    public void setWatched(int watched) {
        this.watched = watched;
    }

    public void setYahooBig(String yahooBig) {
        this.yahooBig = yahooBig;
    }

    public void setYahooBig2(String yahooBig2) {
        this.yahooBig2 = yahooBig2;
    }
}
