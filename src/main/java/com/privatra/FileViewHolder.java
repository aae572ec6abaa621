/*
 * Caches the four child views of one file-list row so getView need not look them up again.
 */
package com.privatra;

import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

public class FileViewHolder {

	TextView nameView;
	TextView infoView;
	CheckBox checkBox;
	ImageView coverView;
}
