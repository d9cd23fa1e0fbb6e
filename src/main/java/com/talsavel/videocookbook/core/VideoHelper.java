/*
 * Static helpers: one pulls a YouTube video id out of a URL with a regular expression, and the
 * other opens MainListFragment with a search keyword.
 */
package com.talsavel.videocookbook.core;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;

import com.talsavel.videocookbook.R;
import com.talsavel.videocookbook.fragment.MainListFragment;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class VideoHelper {

    public static String extractYoutubeId(String youtubeUrl) {
        String videoId = null;
        if (youtubeUrl != null) {
            String pattern = ".*(?:youtu.be\\/|v\\/|u\\/\\w\\/|embed\\/|watch\\?v=)([^#\\&\\?]*).*";
            Pattern compiledPattern = Pattern.compile(pattern);
            Matcher matcher = compiledPattern.matcher(youtubeUrl);
            if (matcher.matches()) {
                videoId = matcher.group(1);
            }
        }
        return videoId;
    }

    public static void showSearchResults(FragmentManager fragmentManager, String keyword) {
        Fragment itemFragment = new MainListFragment();
        Bundle args = new Bundle();
        args.putString("SEARCH", keyword);
        itemFragment.setArguments(args);
        // The keyword travels under the key SEARCH, and replace removes whatever fragment filled
        // flMainContainer.
        fragmentManager.beginTransaction().replace(R.id.flMainContainer, itemFragment).commit();
    }

}
