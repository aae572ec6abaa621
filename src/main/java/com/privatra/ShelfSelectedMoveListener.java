package com.privatra;

import android.view.View;

class ShelfSelectedMoveListener implements View.OnClickListener {
    final Shelf shelf;

    ShelfSelectedMoveListener(Shelf paramShelf) {
        this.shelf = paramShelf;
    }

    /**
     * Moves the currently selected entries into a folder through moveToFolder.
     */
    public void onClick(View paramView) {
        this.shelf.moveToFolder(this.shelf.getSelectedEntries());
    }
}
