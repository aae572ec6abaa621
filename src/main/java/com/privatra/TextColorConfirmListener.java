/*
 * On confirm, the wheel's color is applied to both the text and the info text, as
 * BackgroundImageItemClickListener does with its preset colors, and the page is redrawn.
 */
package com.privatra;

import android.content.DialogInterface;

import com.privatra.util.ColorWheelView;

class TextColorConfirmListener implements DialogInterface.OnClickListener {
    final TextColorClickListener colorClick;
    private final ColorWheelView colorPicker;

    TextColorConfirmListener(TextColorClickListener textcolorclicklistener, ColorWheelView colorwheelview) {
        colorClick = textcolorclicklistener;
        colorPicker = colorwheelview;
    }

    public void onClick(DialogInterface dialoginterface, int i) {
        // getColor is read when the button is pressed, so the last color picked before confirming
        // is the one stored.
        colorClick.settings.content.pagefactory.settings.setTextColor(colorPicker.getColor());
        colorClick.settings.content.pagefactory.settings.setInfoTextColor(colorPicker.getColor());
        colorClick.settings.content.reloadPage();
    }
}
