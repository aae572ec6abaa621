package com.privatra;

import android.content.DialogInterface;

/**
 * Dialog listener with no action, so its button only dismisses the dialog.
 */
class EmptyDialogListener2 implements android.content.DialogInterface.OnClickListener {
    final ShowContent content;

    EmptyDialogListener2(ShowContent showcontent) {
        content = showcontent;
    }

    public void onClick(DialogInterface dialoginterface, int i) {
    }
}
