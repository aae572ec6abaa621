/*
 * Listener for the confirm button of the no-more-chapters dialog. Its empty body leaves the dialog
 * to close as AlertDialog buttons do.
 */
package com.privatra;

import android.content.DialogInterface;

class LastPageDialogListener implements DialogInterface.OnClickListener {
    final ShowContentHandler contentHandler;

    LastPageDialogListener(ShowContentHandler contenthandler) {
        contentHandler = contenthandler;
    }

    public void onClick(DialogInterface dialoginterface, int i) {
    }
}
