/*
 * Cancel-button listener for the reset-defaults dialog; it only dismisses the dialog and leaves
 * the settings as they were.
 */
package com.privatra;

import android.content.DialogInterface;

class ResetCancelListener implements android.content.DialogInterface.OnClickListener {
    final ResetDefaultClickListener owner;

    ResetCancelListener(ResetDefaultClickListener owner) {
        this.owner = owner;
    }

    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
    }
}
