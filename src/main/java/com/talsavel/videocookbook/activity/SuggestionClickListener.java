/*
 * Search suggestion handler for TodayActivity: a tapped row is read from the activity's suggestion
 * cursor, and its video is fetched through apiService, with VideoSelectListener handling the
 * result.
 */
package com.talsavel.videocookbook.activity;

import android.database.Cursor;
import android.support.v7.widget.SearchView;

// Opens the video of a picked search suggestion
class SuggestionClickListener implements SearchView.OnSuggestionListener {

    final TodayActivity activity;
    final SearchView searchView;

    SuggestionClickListener(TodayActivity activity, SearchView searchView) {
        this.activity = activity;
        this.searchView = searchView;
    }

    @Override
    public boolean onSuggestionSelect(int position) {
        // Returning false leaves highlighting a suggestion to SearchView's default behaviour.
        return false;
    }

    @Override
    public boolean onSuggestionClick(int position) {
        Cursor cursor = activity.suggestionAdapter.getCursor();
        cursor.moveToPosition(position);
        String videoId = cursor.getString(cursor.getColumnIndex("videoId"));
        String category = cursor.getString(cursor.getColumnIndex("category"));
        searchView.clearFocus();
        activity.apiService.fetchVideo(category, videoId, new VideoSelectListener(this));
        // Returning true marks the click as handled, so SearchView does not run its default
        // suggestion action.
        return true;
    }
}
