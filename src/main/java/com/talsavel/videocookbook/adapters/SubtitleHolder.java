/*
 * Holds a subtitle row's text view, cached in the row's tag.
 */
package com.talsavel.videocookbook.adapters;

import android.widget.TextView;

class SubtitleHolder {
    TextView subtitleView;
}
