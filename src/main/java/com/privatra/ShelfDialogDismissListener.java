package com.privatra;

import android.content.DialogInterface;

class ShelfDialogDismissListener implements DialogInterface.OnClickListener {
    final Shelf shelf;

    ShelfDialogDismissListener(Shelf paramShelf) {
        this.shelf = paramShelf;
    }

    public void onClick(DialogInterface paramDialogInterface, int paramInt) {
        // Marks the sync as running, then closes the dialog.
        shelf.syncRunning = true;
        paramDialogInterface.dismiss();
    }
}
