/*
 * Inflates the brightness layout into a full-width, content-height popup and exposes its SeekBar,
 * whose range runs from 0 to 100, so callers can attach listeners and read or set progress.
 */
package com.privatra.util;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.SeekBar;

import com.privatra52416.R;

public class BrightnessPopup extends PopupWindow {
	public SeekBar brightnessSeekBar;

	public BrightnessPopup(Context context) {
		super(context);
		// "layout_inflater" is the string value of Context.LAYOUT_INFLATER_SERVICE.
		View view = ((LayoutInflater) context
				.getSystemService("layout_inflater")).inflate(
				R.layout.booksetting_changebrightness, null);
		setContentView(view);

		int maxBrightness = 100;
		brightnessSeekBar = ((SeekBar) view
				.findViewById(R.id.brightnesssSeekBar));
		brightnessSeekBar.setMax(maxBrightness);
		setWidth(ViewGroup.LayoutParams.FILL_PARENT);
		setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
		setBackgroundDrawable(new ColorDrawable(-570425344));
	}
}
