/*
 * Opens a color dialog for the page text. A ColorWheelView starting at the stored text color is
 * centered in a padded vertical layout, which becomes the dialog's view. Confirm passes the wheel
 * to TextColorConfirmListener, which applies its color; cancel has no listener and leaves the
 * settings untouched.
 */
package com.privatra;

import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;

import com.privatra.util.ColorWheelView;

class TextColorClickListener implements View.OnClickListener {
    final SettingItemClickListener settings;

    TextColorClickListener(SettingItemClickListener settingitemclicklistener) {
        settings = settingitemclicklistener;
    }

    public void onClick(View view) {
        final ColorWheelView colorPicker = new ColorWheelView(settings.content.mContext, null, settings.content.pagefactory.settings.getTextColor());
        LinearLayout linearlayout = new LinearLayout(settings.content.mContext);
        // The wheel keeps its own size and sits centered inside the padding.
        linearlayout.setPadding(20, 20, 20, 20);
        linearlayout.setOrientation(LinearLayout.VERTICAL);
        LinearLayout.LayoutParams layoutparams = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        // CENTER_HORIZONTAL on the child's params centers the wheel across the vertical layout's
        // width.
        layoutparams.gravity = Gravity.CENTER_HORIZONTAL;
        colorPicker.setLayoutParams(layoutparams);
        linearlayout.addView(colorPicker);
        android.app.AlertDialog.Builder alertdialog_builder = new android.app.AlertDialog.Builder(settings.content.mContext);
        alertdialog_builder.setTitle("\u8BF7\u9009\u62E9\u989C\u8272").setView(linearlayout).setPositiveButton("\u786E\u8BA4", new TextColorConfirmListener(this, colorPicker)
        ).setNegativeButton("\u53D6\u6D88", null).show();

    }
}
