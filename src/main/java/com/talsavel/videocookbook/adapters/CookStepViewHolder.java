/*
 * Caches a cook-step row's image, title and description views for reuse.
 */
package com.talsavel.videocookbook.adapters;

import android.widget.ImageView;
import android.widget.TextView;

class CookStepViewHolder {
    ImageView image;
    TextView title;
    TextView desc;
}
