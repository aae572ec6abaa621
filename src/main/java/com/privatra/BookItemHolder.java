/*
 * Holds one list row's child views, found once when the row is inflated and reused through the
 * row's tag.
 */
package com.privatra;

import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

 class BookItemHolder {
	TextView nameView; 
	TextView authorView;
	TextView categoryView;
	TextView positionView;
	TextView finishedView;
	ImageView coverView;
	
	ProgressBar progressBar;
	ProgressBar loadingBar;
}
