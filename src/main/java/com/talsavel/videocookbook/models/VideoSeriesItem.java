/*
 * Video-list row model that is either empty or built from a FoodVideoItem. Title, description and
 * thumbnail are copied over, and the video URL is reduced to an id by VideoHelper.
 */
package com.talsavel.videocookbook.models;

import com.talsavel.videocookbook.core.VideoHelper;

import org.jsoup.helper.StringUtil;

/**
 * One row of a video list: name, description, thumbnail and the YouTube id of the video.
 */
public class VideoSeriesItem {
    private String name;
    private String desc;
    private String image;
    private String videoKey;

    /**
     * Leaves every field null.
     */
    public VideoSeriesItem() {
    }

    public VideoSeriesItem(FoodVideoItem item) {
        this.name = item.getTitle();
        this.desc = item.getDesc();
        this.image = item.getVideoImage();
        // Only the extracted key is kept, so the full video URL is not available from this object.
        this.videoKey = VideoHelper.extractYoutubeId(item.getVideo());
    }

    public static boolean isValidVideo(String videoKey) {
        // StringUtil.isBlank treats null, empty and whitespace-only strings as blank, so all three
        // are rejected.
        return !StringUtil.isBlank(videoKey);
    }

    public String getName() {
        return name;
    }

    public String getDesc() {
        return desc;
    }

    public String getImage() {
        return image;
    }

    public String getVideoKey() {
        return videoKey;
    }
}
