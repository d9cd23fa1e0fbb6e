/*
 * Handles a tap on a note's like icon. It hides the tapped icon and adds one to the count shown in
 * the row whose holder was captured when the listener was built.
 */
package com.talsavel.videocookbook.adapters;

import android.view.View;

class DiscussionLikeListener implements View.OnClickListener {
        final DiscussionAdapter owner;
        final DiscussionHolder holder;

        DiscussionLikeListener(DiscussionAdapter owner ){
            this.owner = owner;
            // the row being bound when this listener is created
            this.holder = owner.holder;
        }
        public void onClick(final View v) {
            v.setVisibility(View.GONE);
            String countStr = holder.likeCountView.getText().toString();
            // Count text that is not an integer, such as an empty string, leaves count at 1; "4"
            // becomes 5.
            int count = 1;
            try {
                count = Integer.parseInt(countStr) + 1;
            } catch (NumberFormatException e) {
            }

            holder.likeCountView.setText(String.valueOf(count));
        }
    }
