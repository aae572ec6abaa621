/*
 * Move button handler for the Shelf screen. The selection is read when the button is clicked, so
 * the move acts on what is checked at that moment.
 */
package com.privatra;

import android.view.View;

class ShelfSelectedMoveListener implements View.OnClickListener {
    final Shelf shelf;

    ShelfSelectedMoveListener(Shelf shelf) {
        this.shelf = shelf;
    }

    /**
     * Moves the currently selected entries into a folder through moveToFolder.
     */
    public void onClick(View view) {
        this.shelf.moveToFolder(this.shelf.getSelectedEntries());
    }
}
