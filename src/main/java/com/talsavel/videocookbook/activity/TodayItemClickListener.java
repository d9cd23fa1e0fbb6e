/*
 * Handles taps on the today screen's drawer list. It turns sort order off if it was on, then asks
 * the activity to open the tapped entry.
 */
package com.talsavel.videocookbook.activity;

import android.view.View;
import android.widget.AdapterView;

class TodayItemClickListener implements AdapterView.OnItemClickListener  {
    final TodayActivity activity;

    TodayItemClickListener(TodayActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onItemClick(AdapterView adapterView, View view, int position, long id) {
        // Sort order is only written when currently enabled, so a tap with it already off changes
        // no preference.
        if (activity.prefs.isSortOrderEnabled()) {
            activity.prefs.setSortOrderEnabled(false);
        }
        activity.selectDrawerItem(position);
    }
}
