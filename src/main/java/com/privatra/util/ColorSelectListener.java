/*
 * Callback that receives the colour int picked in ColorWheelView.
 */
package com.privatra.util;

public interface ColorSelectListener {
	public void onColorSelected(int newColor);
}
