/*
 * Turns timed subtitle text into linked VideoSubtitle entries and, on its own thread, polls a
 * YouTubePlayer to push the entry that matches the playback position to a Handler. parseSubtitles
 * does the parsing for both the static entry point and the constructor, and also chains each entry
 * to its neighbours. run loops until the state is 3. Other threads drive it through setState, so
 * the worker idles at 0 until it is set to 1. Each message carries the current entry and the whole
 * seconds left until the next one.
 */
package com.talsavel.videocookbook.core;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.talsavel.videocookbook.models.VideoSubtitle;
import com.google.android.youtube.player.YouTubePlayer;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class SubtitleWorker implements Runnable {

    /**
     * Parsed once in the constructor and never reassigned; it is empty when the content is blank.
     */
    private List<VideoSubtitle> subtitles;
    private YouTubePlayer youtubePlayer;
    private Handler handler;
    // State 1 follows the player, state 3 ends the worker, other states only wait.
    private volatile int state;
    /**
     * Static and public, so every worker and any caller share one index; findSubtitleAt overwrites
     * it on each lookup.
     */
    public static int currentIndex = 0;


    public static int getCurrentIndex() {
        return currentIndex;
    }


    public static void setCurrentIndex(int currentIndex) {
        SubtitleWorker.currentIndex = currentIndex;
    }

    /**
     * Parser subtitle
     */
    public static List<VideoSubtitle> parseSubtitleList(String subtitleContent) {
        return parseSubtitles(subtitleContent);
    }

    public SubtitleWorker(String subtitleContent, YouTubePlayer player, Handler handler) {
        // A new worker starts idle and only follows the player after setState(1).
        setState(0);
        this.subtitles = loadSubtitles(subtitleContent);
        setPlayer(player);
        setHandler(handler);
    }


    /**
     * Retrieve the videoSubtitle which is matching with current video offset.
     */
    private VideoSubtitle findSubtitleAt(int videoOffset) {
        VideoSubtitle videoSubtitle = null;
        int curIndex = 0;
        Log.i("VideoSubtitleWorker", "millis:" + videoOffset);
        // Scans the whole list and keeps the last entry whose offset is at or before the position.
        // For example, offsets 0, 5000 and 12000 with position 7000 give index 1. A position
        // before every offset returns null and resets the shared index to 0.
        for (int i = 0; i < getSubtitles().size(); i++) {
            if (videoOffset >= getSubtitles().get(i).getTimeOffsetMs()) {
                videoSubtitle = getSubtitles().get(i);
                curIndex = i;
            }
        }
        SubtitleWorker.setCurrentIndex(curIndex);
        return videoSubtitle;
    }

    /**
     * Parser the content to subtitle list.
     */
    private List<VideoSubtitle> loadSubtitles(String subtitleContent) {
        // Blank or whitespace-only content gives an empty list without being parsed.
        if ((subtitleContent == null) || subtitleContent.trim().isEmpty()) {
            Log.e("VideoSubtitleWorker", "empty content");
            return Collections.emptyList();
        }
        return parseSubtitles(subtitleContent);
    }

    /**
     * Parser the subtitle list from content.
     */
    public static List<VideoSubtitle> parseSubtitles(String subtitles) {
        if (subtitles == null) {
            return Collections.emptyList();
        }
        List<VideoSubtitle> videoSubtitles = new ArrayList<>();
        // Each line is offset|text or offset|text|pauseSeconds. Lines that split into fewer than
        // two parts are skipped, and four or more parts are treated as a normal subtitle.
        String[] lines = subtitles.split("\n");
        for (int i = 0; i < lines.length; i++) {
            VideoSubtitle videoSubtitle = new VideoSubtitle();
            String line = lines[i];
            String[] parts = line.split("\\|");
            if ((parts.length < 2)) {
                continue;
            }
            String offset = parts[0];
            // Type: PAUSE_SUBTITLE with pause seconds, NORMAL_SUBTITLE otherwise.
            if (parts.length == 3) {
                videoSubtitle.setType(VideoSubtitle.PAUSE_SUBTITLE);
                int pauseTimeSec = 0;
                // An unparseable pause becomes 0 seconds, but the type stays PAUSE_SUBTITLE.
                try {
                    parts[2] = parts[2].trim();
                    pauseTimeSec = Integer.parseInt(parts[2]);
                } catch (Exception e) {
                }
                videoSubtitle.setPauseTimeSec(pauseTimeSec);
            } else {
                videoSubtitle.setType(VideoSubtitle.NORMAL_SUBTITLE);
                videoSubtitle.setPauseTimeSec(0);
            }

            // Time offset
            videoSubtitle.setTimeOffset(offset.trim());
            String[] timeParts = videoSubtitle.getTimeOffset().split("\\:");
            // Only an offset with exactly three colon-separated fields sets timeOffsetMs here; any
            // other format keeps only the offset string.
            if (timeParts.length == 3) {
                int hours = 0;
                int minutes = 0;
                int seconds = 0;
                // A bad number stops parsing at that field, leaving it and the later fields at 0.
                try {
                    hours = Integer.parseInt(timeParts[0].trim());
                    minutes = Integer.parseInt(timeParts[1].trim());
                    seconds = Integer.parseInt(timeParts[2].trim());
                } catch (Exception e) {
                }
                // For example, 00:01:30 gives (0 + 60 + 30) * 1000 = 90000 ms.
                long millis = (hours * 3600 + minutes * 60 + seconds) * 1000;
                videoSubtitle.setTimeOffsetMs((int) millis);
            }
            // Subtitle
            videoSubtitle.setSubtitle(parts[1]);

            // Only the last raw line is marked final, so if that line was skipped, no kept entry
            // is final.
            if (i == (lines.length - 1)) {
                videoSubtitle.setFinal(true);
            }
            videoSubtitles.add(videoSubtitle);
        }
        // Linking runs over the kept entries only, so skipped lines leave no gaps; the first entry
        // has no previous and the last has no next.
        for (int i = 0; i < videoSubtitles.size(); i++) {
            VideoSubtitle videoSubtitle = videoSubtitles.get(i);
            if (i != 0) {
                videoSubtitle.setPreVideoSubtitle(videoSubtitles.get(i - 1));
            }
            if (i != videoSubtitles.size() - 1) {
                videoSubtitle.setNextVideoSubtitle(videoSubtitles.get(i + 1));
            }
        }
        return videoSubtitles;
    }

    public void setHandler(Handler handler) {
        this.handler = handler;
    }

    public void setPlayer(YouTubePlayer player) {
        this.youtubePlayer = player;
    }

    public List<VideoSubtitle> getSubtitles() {
        return subtitles;
    }

    /**
     * Called from other threads to steer run; the field is volatile so the loop sees each change.
     */
    public void setState(int state) {
        this.state = state;
    }

    public int getState() {
        return state;
    }

    public YouTubePlayer getPlayer() {
        return youtubePlayer;
    }

    public Handler getHandler() {
        return handler;
    }

    @Override
    public void run() {
        try {
            // States 0 and 2 sleep twice per pass, about 400 ms, while state 1 sleeps once after
            // posting.
            while (getState() != 3) {
                switch (getState()) {
                    case 0:
                        try {
                            Thread.sleep(200);
                        } catch (InterruptedException e) {
                            Log.e("VideoSubtitleWorker", e.getMessage());
                        }
                        break;
                    case 1: {
                        // Without a player the worker stops itself by moving to state 3.
                        if (getPlayer() == null) {
                            setState(3);
                            break;
                        }
                        int millis = getPlayer().getCurrentTimeMillis();
                        // Before playback has a position, continue restarts the loop at once and
                        // skips the trailing sleep; a missing matching entry does the same.
                        if (millis <= 0) {
                            continue;
                        }
                        int countdown = 0;
                        VideoSubtitle curVideoSubtitle = findSubtitleAt(millis);
                        if(curVideoSubtitle == null) {
                            continue;
                        }
                        VideoSubtitle nextVideoSubtitle = curVideoSubtitle.getNextVideoSubtitle();
                        if (nextVideoSubtitle != null) {
                            // Whole seconds until the next entry, truncated: a next offset of
                            // 12000 at position 7400 gives 4. With no next entry the countdown
                            // stays 0.
                            countdown = (nextVideoSubtitle.getTimeOffsetMs() - millis) / 1000;
                        }
                        Log.d("VideoSubtitleWorker", "");
                        Log.d("VideoSubtitleWorker", "|===================================================================================|");
                        Log.d("VideoSubtitleWorker", "| Current videoSubtitle offset:" + curVideoSubtitle.getTimeOffsetMs() + ", current:" + millis);
                        if (nextVideoSubtitle != null) {
                            Log.d("VideoSubtitleWorker", "| Next videoSubtitle offset:" + nextVideoSubtitle.getTimeOffsetMs());
                        }
                        Log.d("VideoSubtitleWorker", "| Current count down:" + countdown);
                        Log.d("VideoSubtitleWorker", "| videoSubtitle subtitle:" + curVideoSubtitle.getSubtitle());
                        Log.d("VideoSubtitleWorker", "|===================================================================================|");
                        Log.d("VideoSubtitleWorker", "");

                        try {
                            // The handler receives the entry under current_subtitle and the
                            // countdown under time_countdown. Only ArrayIndexOutOfBoundsException
                            // is caught here, and other failures reach the outer catch.
                            Message message = getHandler().obtainMessage();
                            Bundle countdownData = new Bundle();
                            countdownData.putSerializable("current_subtitle", curVideoSubtitle);
                            countdownData.putInt("time_countdown", countdown);
                            message.setData(countdownData);
                            getHandler().sendMessage(message);
                        } catch (ArrayIndexOutOfBoundsException e) {
                            Log.e("VideoSubtitleWorker", e.getMessage());
                        }
                        break;
                    }
                    case 2:
                        try {
                            Thread.sleep(200);
                        } catch (InterruptedException e) {
                            Log.e("VideoSubtitleWorker", e.getMessage());
                        }
                        break;
                }
                try {
                    Thread.sleep(200);
                } catch (InterruptedException e) {
                    Log.e("VideoSubtitleWorker", e.getMessage());
                }
            }
        } catch (Exception e) {
            // Any other exception ends the loop and leaves the worker in state 3, so getState
            // shows that it has stopped.
            setState(3);
        }
        Log.i("VideoSubtitleWorker", "Thread exit!!!");
    }
}
