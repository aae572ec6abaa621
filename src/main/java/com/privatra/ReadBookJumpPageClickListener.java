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
    public void onClick(View paramView) {
         EditText localEditText = new EditText(activity.context);
         localEditText.setInputType(InputType.TYPE_CLASS_NUMBER);
         localEditText.setText(Integer.toString(activity.currentPage));
         AlertDialog.Builder localBuilder = new AlertDialog.Builder(activity.context);
         localBuilder.setTitle("请输入要跳转的页数").setIcon(android.R.drawable.ic_dialog_info).setView(localEditText).setPositiveButton("跳转",new JumpPageDialogListener(this,localEditText)).setNegativeButton("取消", null).show();
    }

    ReadBookJumpPageClickListener(ReadBookActivity readbookactivity) {
        this.activity=readbookactivity;
    }
}
