/*
 * Opens a dialog with a decimal number field for jumping to a reading percent. Confirming hands
 * the field to JumpPercentConfirmListener, which parses the text and moves the page. The negative
 * button has no listener, so it only closes the dialog.
 */
package com.privatra;

import android.text.InputType;
import android.view.View;
import android.widget.EditText;

class JumpPercentClickListener implements View.OnClickListener {
    final SettingItemClickListener settings;

    JumpPercentClickListener(SettingItemClickListener settingitemclicklistener) {
        settings = settingitemclicklistener;
    }

    /**
     * The field starts at the current percent as formatted by df, so confirming without edits
     * jumps back to the same place.
     */
    public void onClick(View view) {
        final EditText edit = new EditText(settings.content.mContext);
        edit.setInputType(InputType.TYPE_NUMBER_FLAG_DECIMAL);
        // getProgress is scaled by 100 before formatting, so a progress of 0.256 is shown as 25.6
        // in df's format.
        edit.setText(settings.content.df.format(settings.content.pagefactory.getProgress() * 100F));
        android.app.AlertDialog.Builder alertdialog_builder = new android.app.AlertDialog.Builder(settings.content.mContext);
        alertdialog_builder.setTitle("\u8BF7\u8F93\u5165\u8DF3\u8F6C\u767E\u5206\u6BD4").setIcon(android.R.drawable.ic_dialog_info).setView(edit).setPositiveButton("\u8DF3\u8F6C", new JumpPercentConfirmListener(this, edit)
        ).setNegativeButton("\u53D6\u6D88", null).show();
    }
}
