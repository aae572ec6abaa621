/*
 * A LinearLayout with the two standard view constructors and a click listener field that starts
 * null.
 */
package com.privatra.util;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

public class LinearLayoutForListView extends LinearLayout {
	private View.OnClickListener itemClickListener = null;

	public LinearLayoutForListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
	public LinearLayoutForListView(Context context) {
		super(context);
	}
}
