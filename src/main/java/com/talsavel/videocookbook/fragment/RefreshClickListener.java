/*
 * Retries a failed load: on click it hides the refresh icon and calls the fragment's loadList
 * again.
 */
package com.talsavel.videocookbook.fragment;

import android.view.View;

class RefreshClickListener implements View.OnClickListener {
    final MainListFragment fragment;

    RefreshClickListener(MainListFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        this.fragment.ivRefresh.setVisibility(View.GONE);
        // loadList also hides the icon and its label, and shows them again if the network check
        // fails.
        this.fragment.loadList();
    }
}
