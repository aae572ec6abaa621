/*
 * Continue-reading button handler on the Shelf screen. If lastEntry is null, that null goes
 * straight to openEntry.
 */
package com.privatra;

import android.view.View;

class ShelfContinueListener implements View.OnClickListener {
    final Shelf shelf;

    ShelfContinueListener(Shelf shelf) {
        this.shelf = shelf;
    }

    /**
     * Opens the entry held in lastEntry. No list position is involved.
     */
    public void onClick(View view) {
        shelf.openEntry(shelf.lastEntry);
    }
}
