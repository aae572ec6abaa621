/*
 * Plain holder for the title and subtitle views of a row.
 */
package com.privatra;

import android.widget.TextView;

/**
 * The views of one feedback row, kept in the row's tag.
 */
class ViewHolder {
	TextView titleView;
	TextView subtitleView;
}
