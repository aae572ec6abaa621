/*
 * Dialog button handler that moves the reader to a typed page number. The number is clamped to the
 * reading activity's 1..pageTotal range, reached through the jump listener, and stored as
 * currentPage; refreshPage then redraws.
 */
package com.privatra;

import android.content.DialogInterface;
import android.widget.EditText;

class JumpPageDialogListener implements DialogInterface.OnClickListener {
    final ReadBookJumpPageClickListener jumpListener;
    private final EditText pageText;

    public void onClick(DialogInterface dialog, int which) {
         int i;
         try {
              i = Integer.parseInt(pageText.getText().toString());
         } catch (NumberFormatException ex) {
              // 输入为空或不是有效页码时不跳转
              return;
         }
        
         // The upper bound is applied first, so a pageTotal of 0 still ends at page 1. With 200
         // pages, 250 becomes 200 and -3 becomes 1.
         if (i > jumpListener.activity.pageTotal) {
              i = jumpListener.activity.pageTotal;
         }
         if (i < 1) {
              i = 1;
         }
         this.jumpListener.activity.currentPage = i;
         this.jumpListener.activity.refreshPage();
    }

    JumpPageDialogListener(ReadBookJumpPageClickListener clickListener ,EditText inputText) {
        jumpListener= clickListener;
        pageText = inputText;
	}
}
