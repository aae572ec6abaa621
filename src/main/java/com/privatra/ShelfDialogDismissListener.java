/*
 * Dialog button listener that sets shelf.syncRunning to true and closes the dialog. ShelfHandler
 * clears the same flag when a sync ends.
 */
package com.privatra;

import android.content.DialogInterface;

class ShelfDialogDismissListener implements DialogInterface.OnClickListener {
    final Shelf shelf;

    ShelfDialogDismissListener(Shelf shelf) {
        this.shelf = shelf;
    }

    public void onClick(DialogInterface dialog, int which) {
        shelf.syncRunning = true;
        dialog.dismiss();
    }
}
