/*
 * Holds a series row's description, name and thumbnail views, cached in its tag.
 */
package com.talsavel.videocookbook.adapters;

import android.widget.ImageView;
import android.widget.TextView;

class VideoSeriesHolder {
    TextView descView = null;
    TextView nameView = null;
    ImageView thumbView = null;

}
