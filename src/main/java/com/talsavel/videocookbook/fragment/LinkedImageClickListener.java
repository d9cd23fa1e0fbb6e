/*
 * Opens a linked image's URL in whatever app can view it, started through the hosting
 * StepsDialogFragment when the image is clicked.
 */
package com.talsavel.videocookbook.fragment;

import android.content.Intent;
import android.net.Uri;
import android.view.View;

class LinkedImageClickListener implements View.OnClickListener {
    final StepsDialogFragment fragment;
    final String url;
    LinkedImageClickListener(StepsDialogFragment fragment, String url) {this.fragment = fragment; this.url = url;}
    @Override
    public void onClick(View view) {
    	// A null or empty link makes the click do nothing, even though the image is shown.
    	if (url != null && !url.equals("")) {
	    	Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
	        // Opens the link in a new task rather than the app's own.
	        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
	        // Fragment.startActivity needs the fragment to be attached to an activity at click
	        // time.
	        fragment.startActivity(intent); 
    	}
    }
}
