package com.privatra;

import android.view.View;

class ShelfContinueListener implements View.OnClickListener {
    final Shelf shelf;

    ShelfContinueListener(Shelf paramShelf) {
        this.shelf = paramShelf;
    }

    /**
     * Opens the entry held in lastEntry. No list position is involved.
     */
    public void onClick(View paramView) {
        shelf.openEntry(shelf.lastEntry);
    }
}
