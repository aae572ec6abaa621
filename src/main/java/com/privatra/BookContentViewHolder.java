/*
 * Holds one chapter row's views so getView skips repeated findViewById lookups.
 */
package com.privatra;

import android.widget.ImageView;
import android.widget.TextView;

class BookContentViewHolder {
	ImageView bookmarkIcon;
	TextView chapterName;
	TextView vipLabel;
}
