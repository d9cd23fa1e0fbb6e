/*
 * Builds search suggestions as the query text changes. Each call queries stored videos whose topic
 * or tags contain the text and builds one hint row per match. It hands the resulting cursor to the
 * activity's suggestion adapter. A submitted query gets no handling here.
 */
package com.talsavel.videocookbook.activity;

import android.database.MatrixCursor;
import android.support.v7.widget.SearchView;

import com.activeandroid.query.Select;
import com.talsavel.videocookbook.core.VideoHelper;
import com.talsavel.videocookbook.models.FoodVideoItem;

import java.util.List;

import org.jsoup.helper.StringUtil;

class SearchQueryListener implements SearchView.OnQueryTextListener {
    final TodayActivity activity;

    SearchQueryListener(TodayActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean onQueryTextChange(String newText) {
        // The "_id" column is required by Android's CursorAdapter, and idxCursor supplies its
        // values.
        MatrixCursor cursor = new MatrixCursor(new String[]{"_id", "videoId", "hint", "category"});

        int  idxCursor = 0;

        // The text is wrapped in SQL LIKE wildcards, so it matches anywhere in topic or tags; a %
        // or _ typed by the user acts as a wildcard too.
        List<FoodVideoItem> videos =  new Select()
            .from(FoodVideoItem.class)
            .where("topic like ? OR tags like ?", "%"
                + newText +"%", "%"+
                newText+"%")
            .execute();

        for (FoodVideoItem item : videos) {

            StringBuilder  sbHint = new StringBuilder();
             boolean  topicMatched = false;

            // Title takes precedence over topic, and this contains check is case-sensitive, unlike
            // SQLite's LIKE for ASCII letters.
            if (item.getTitle()!=null && item.getTitle().contains(newText)) {
                sbHint.append("#").append(item.getTitle());

                topicMatched = true;
            }
             else if (item.getTopic()!=null && item.getTopic().contains(newText)) {
                 sbHint.append("#").append(item.getTopic());

                 topicMatched = true;
            }

            if (item.getTags()!=null) {
                // Tags are stored joined by "#", so "#egg#rice" splits to "", "egg" and "rice";
                // the leading empty piece matches only an empty query.
                String tags[] = item.getTags().split("#");

                // A match found only through tags still gets the title first, so the hint names
                // the video.
                if (tags.length>0 && !topicMatched) {
                    // Add title for reference
                    sbHint.append("#").append(item.getTitle());
                }

                for (String tag : tags) {
                    if (tag.contains(newText)) {
                        sbHint.append(" #").append(tag);
                    }
                }

            }

            // A row needs a hint, a video id and a category.
            if (sbHint.length()>0 ) {
                String videoId = VideoHelper.extractYoutubeId(item.getVideo());

                if (!StringUtil.isBlank(videoId)
                    && !StringUtil.isBlank(item.getCat1())) {
                    String category = item.getCat1().toLowerCase();
                    cursor.addRow(new Object[]{idxCursor++, videoId, sbHint.toString(), category});
                    // The same cursor is passed again for each added row.
                    activity.suggestionAdapter.changeCursor(cursor);
                }
            }
        }
        // With no row the cursor is cleared, so the previous query's suggestions do not stay.
        if (idxCursor == 0) {
            activity.suggestionAdapter.changeCursor(null);
        }
        return false;
    }

    @Override
    public boolean onQueryTextSubmit(String query) {
        // Returning false leaves the submit to SearchView's default handling.
        return false;
    }
}
