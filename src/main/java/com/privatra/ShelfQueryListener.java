package com.privatra;

import android.view.View;

class ShelfQueryListener implements View.OnClickListener {
    final Shelf shelf;

    ShelfQueryListener(Shelf paramShelf) {
        this.shelf = paramShelf;
    }

    /**
     * Opens the entry held in lastEntry. No list position is involved.
     */
    public void onClick(View paramView) {
        shelf.openEntry(shelf.lastEntry);
    }
}
