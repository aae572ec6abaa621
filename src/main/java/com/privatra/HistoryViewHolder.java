/*
 * Caches one history row's child views, including the add-to-shelf button whose tag holds the row
 * position.
 */
package com.privatra;

import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

public class HistoryViewHolder {

	TextView bookName;
	TextView progress;
	TextView readDate;
	Button addShelfButton;
	ImageView cover;
}
