package com.privatra;

import android.view.View;

class ShelfSelectedTopListener implements View.OnClickListener {
    final Shelf shelf;

    ShelfSelectedTopListener(Shelf paramShelf) {
        this.shelf = paramShelf;
    }

    /**
     * Moves the currently selected entries into a folder through moveToFolder.
     */
    public void onClick(View paramView) {
        this.shelf.moveToFolder(this.shelf.getSelectedEntries());
    }
}
