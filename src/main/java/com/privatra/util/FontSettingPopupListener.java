/*
 * ColorSelectListener tied to one FontSettingPopup; onColorSelected leaves the popup unchanged.
 */
package com.privatra.util;

class FontSettingPopupListener implements ColorSelectListener {
	final FontSettingPopup popup;

	FontSettingPopupListener(FontSettingPopup fontSettingPopup) {
		this.popup = fontSettingPopup;
	}

	@Override
	public void onColorSelected(int color) {

	}
}
