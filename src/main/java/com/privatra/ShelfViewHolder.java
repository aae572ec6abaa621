/*
 * Caches one shelf row's child views, stored as the row's tag, so recycled rows skip lookups.
 */
package com.privatra;

import android.widget.ImageView;
import android.widget.TextView;

public class ShelfViewHolder {
    TextView name;
    TextView progress;
    TextView readDate;
    ImageView cover;
    ImageView updateIcon;
    ImageView checkIcon;
}
