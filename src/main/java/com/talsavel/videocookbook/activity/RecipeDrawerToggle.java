/*
 * Drawer toggle that swaps the action bar title between TodayActivity's mTitle and mDrawerTitle on
 * each open and close, and asks for a fresh options menu.
 */
package com.talsavel.videocookbook.activity;

import android.app.Activity;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBarDrawerToggle;
import android.view.View;

// Shows the app title while the drawer is open and the category title when it closes
class RecipeDrawerToggle extends ActionBarDrawerToggle {
    final TodayActivity activity;

    RecipeDrawerToggle(TodayActivity activity, Activity host, DrawerLayout drawerLayout, int openRes, int closeRes) {
        super(host, drawerLayout, openRes, closeRes);
        this.activity = activity;
    }

    @Override
    public void onDrawerClosed(View view) {
        // The super calls come first so the base toggle updates its indicator before the title
        // changes.
        super.onDrawerClosed(view);
        activity.getSupportActionBar().setTitle(activity.mTitle);
        activity.invalidateOptionsMenu();
    }

    @Override
    public void onDrawerOpened(View drawerView) {
        super.onDrawerOpened(drawerView);
        activity.getSupportActionBar().setTitle(activity.mDrawerTitle);
        activity.invalidateOptionsMenu();
    }
}
