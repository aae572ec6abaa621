/*
 * Opens a dialog from the reader that asks for a page number, prefilled with the current page in a
 * number-only field. The field is handed to JumpPageDialogListener for the positive button. The
 * negative button has no listener, so pressing it only closes the dialog.
 */
package com.privatra;

import android.app.AlertDialog;
import android.text.InputType;
import android.view.View;
import android.widget.EditText;

class ReadBookJumpPageClickListener implements View.OnClickListener {
    final ReadBookActivity activity;

    /**
     * Prefills the current page in a number-only field. Parsing and clamping happen in
     * JumpPageDialogListener on confirm.
     */
    public void onClick(View view) {
         EditText inputText = new EditText(activity.context);
         inputText.setInputType(InputType.TYPE_CLASS_NUMBER);
         inputText.setText(Integer.toString(activity.currentPage));
         AlertDialog.Builder builder = new AlertDialog.Builder(activity.context);
         // JumpPageDialogListener gets this listener and the same EditText, which is the only
         // place the typed value is kept.
         builder.setTitle("请输入要跳转的页数").setIcon(android.R.drawable.ic_dialog_info).setView(inputText).setPositiveButton("跳转",new JumpPageDialogListener(this,inputText)).setNegativeButton("取消", null).show();
    }

    ReadBookJumpPageClickListener(ReadBookActivity activity) {
        this.activity=activity;
    }
}
