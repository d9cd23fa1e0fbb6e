/*
 * Tab listener for TodayActivity: a selected tab's position indexes tabInfo, whose second value
 * goes to selectDrawerItem, so tab order must match tabInfo's order.
 */
package com.talsavel.videocookbook.activity;

import android.support.design.widget.TabLayout;

// A tab opens the drawer category that tabInfo pairs with it
class TabSelectedListener implements TabLayout.OnTabSelectedListener {
    final TodayActivity activity;

    TabSelectedListener(TodayActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onTabSelected(TabLayout.Tab tab) {
        activity.selectDrawerItem(TodayActivity.tabInfo.get(tab.getPosition()).second);
    }

    /**
     * Unselect and reselect do nothing, so tapping the current tab reloads nothing.
     */
    @Override
    public void onTabUnselected(TabLayout.Tab tab) {
    }

    @Override
    public void onTabReselected(TabLayout.Tab tab) {
    }
}
