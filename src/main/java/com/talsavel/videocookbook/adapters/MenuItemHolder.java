/*
 * Caches a menu row's count, icon, name and hint views through the row's tag.
 */
package com.talsavel.videocookbook.adapters;

import android.widget.ImageView;
import android.widget.TextView;

class MenuItemHolder {
    TextView countView;
    ImageView imageView;
    TextView nameView;
    TextView hintView;
}
