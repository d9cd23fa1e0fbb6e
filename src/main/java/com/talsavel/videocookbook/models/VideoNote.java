/*
 * ActiveAndroid-persisted note attached to a video and keyed by the video's URL. It holds the note
 * text, a last-modified time, the author's id and nickname, and a public flag, and getNoteByVideo
 * looks the note up by URL. All fields start from non-null defaults, so an unset string column is
 * stored as an empty string rather than null.
 */
package com.talsavel.videocookbook.models;

import com.activeandroid.Model;
import com.activeandroid.annotation.Column;
import com.activeandroid.annotation.Table;
import com.activeandroid.query.Select;

import java.io.Serializable;

@Table(name = "VideoNote")
public class VideoNote extends Model implements Serializable {
    private static final long serialVersionUID = 502649644076886888L;
    private static final String LOG_TAG = "VideoNote";

    /**
     * The unique constraint on this column allows at most one stored note per video URL.
     */
    @Column(name = "videoUrl", unique = true)
    private String videoUrl = "";

    @Column(name = "isLiked")
    private boolean isLiked = false;

    /**
     * The column name is capitalised, so queries must use "Note", not "note".
     */
    @Column(name = "Note")
    private String Note = "";

    @Column(name = "lastModifyTime")
    private long lastModifyTime = 0;

    @Column(name = "userId")
    private String userId = "";

    @Column(name = "nickName")
    private String nickName = "";

    @Column(name = "isPublic")
    private boolean isPublic = false;

    @Column(name = "likeNum")
    private long likeNum = 0;


    public static VideoNote getNoteByVideo(String videoUrl) {
        // executeSingle returns the first matching row, or null when the video has no note.
        // RANDOM() only matters if several rows match, which the unique videoUrl column prevents.
        return new Select().from(VideoNote.class).where("videoUrl = ?", videoUrl).orderBy("RANDOM()").executeSingle();
    }
    public String getVideoUrl() {
        return videoUrl;
    }

    public String getNote() {
        return Note;
    }

    public void setNote(String note) {
        Note = note;
    }

    public long getLastModifyTime() {
        return lastModifyTime;
    }

    public void setLastModifyTime(long lastModifyTime) {
        this.lastModifyTime = lastModifyTime;
    }

    public String getUserId() {
        return userId;
    }

    public String getNickName() {
        return nickName;
    }

    public void setVideoUrl(String videoUrl) {
        this.videoUrl = videoUrl;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public void setNickName(String nickName) {
        this.nickName = nickName;
    }

    public void setPublic(boolean aPublic) {
        isPublic = aPublic;
    }

    public boolean isPublic() {
        return isPublic;
    }
}
