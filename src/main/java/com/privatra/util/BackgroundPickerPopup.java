/*
 * Shows a full-width popup holding a horizontal Gallery of reading backgrounds, filled by
 * BackgroundGalleryAdapter. The two static arrays are parallel: index i of backgroundColors goes
 * with index i of backgroundDrawableIds, so both must keep the same length and order. The initial
 * selection is applied only when it lies inside the array.
 */
package com.privatra.util;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.ViewGroup;
import android.widget.Gallery;
import android.widget.PopupWindow;

import com.privatra52416.R;

public class BackgroundPickerPopup extends PopupWindow {
	/**
	 * This order is the position order the gallery shows and the selection index refers to.
	 */
	public static int[] backgroundDrawableIds = new int[] {
			R.drawable.reading_bg_4, R.drawable.reading_bg_3,
			R.drawable.reading_bg_1, R.drawable.reading_bg_2,
			R.drawable.reading_bg_6, R.drawable.readbg_07,
			R.drawable.reading_bg_5, R.drawable.reading_bg_7,
			R.drawable.readbg_00, R.drawable.readbg_01, R.drawable.readbg_02,
			R.drawable.readbg_03, R.drawable.readbg_04, R.drawable.readbg_06 };
	public static int[] backgroundColors = new int[] { -16777216, -16777216,
			-16777216, -5103070, -5103070, -47872, -16777216, -16777216,
			-16777216, -16744320, -16777216, -16751616, -3318692, -16777216 };
	public Gallery gallery;

	public BackgroundPickerPopup(Context context, int initValue) {
		super(context);
		gallery = new Gallery(context);
		BackgroundGalleryAdapter backgroundGalleryAdapter = new BackgroundGalleryAdapter(
				this, context);
		gallery.setAdapter(backgroundGalleryAdapter);
		// An index at or past the end leaves the gallery on its default selection; negative values
		// are not filtered here.
		if (initValue < backgroundDrawableIds.length) {
			gallery.setSelection(initValue);
		}

		setContentView(gallery);
		setWidth(ViewGroup.LayoutParams.FILL_PARENT);
		setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
		setBackgroundDrawable(new ColorDrawable(-570425344));
	}
}
