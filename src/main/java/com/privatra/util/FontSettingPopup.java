/*
 * Inflates the font settings layout into a full-width, content-height popup. It exposes the color
 * button and two HongNumberPicker controls, one for font size and one for line spacing, so callers
 * can wire their own listeners and read values. Both pickers share the same upper limit.
 */
package com.privatra.util;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.PopupWindow;

import com.privatra.view.HongNumberPicker;
import com.privatra52416.R;

public class FontSettingPopup extends PopupWindow {
	public Button colorPickerButton;
	/**
	 * Created along with the popup and bound to it through FontSettingPopupListener.
	 */
	public ColorSelectListener listener = new FontSettingPopupListener(this);
	public HongNumberPicker fontSizePicker;
	public HongNumberPicker verticalSpacePicker;

	public FontSettingPopup(Context context) {
		super(context);
		View view = ((LayoutInflater) context
				.getSystemService("layout_inflater"))
				.inflate(R.layout.booksetting_changefont, null);
		setContentView(view);
		// The same cap of 50 applies to both the font size and the vertical spacing picker.
		final int maxFontSize = 50;
		colorPickerButton = ((Button) view.findViewById(R.id.fontcolorpicker));

		fontSizePicker = ((HongNumberPicker) view
				.findViewById(R.id.fontseekbar));
		fontSizePicker.setMaxValue(maxFontSize);

		verticalSpacePicker = ((HongNumberPicker) view
				.findViewById(R.id.verticalspaceseekbar));
		verticalSpacePicker.setMaxValue(maxFontSize);

		setWidth(ViewGroup.LayoutParams.FILL_PARENT);
		setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
		setBackgroundDrawable(new ColorDrawable(-570425344));
	}
}
