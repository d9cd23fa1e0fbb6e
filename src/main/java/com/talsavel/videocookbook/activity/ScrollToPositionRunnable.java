/*
 * A Runnable that smoothly scrolls a list to one fixed position when it is run, for use with view
 * posting.
 */
package com.talsavel.videocookbook.activity;

import android.widget.ListView;

class ScrollToPositionRunnable  implements Runnable {
    final YoutubePlayer2Activity activity;
    private ListView listView;
    private int position;

    ScrollToPositionRunnable(YoutubePlayer2Activity activity, ListView listView, int position) {
        this.activity = activity;
        this.listView = listView;
        this.position = position;
    }

    @Override
    public void run() {
        // Any exception from scrolling is dropped, so a failed scroll does not propagate out of
        // run.
        try {
            if (listView!=null) {
                listView.smoothScrollToPosition(position);
            }
        } catch (Exception e) {
        }

    }
}
