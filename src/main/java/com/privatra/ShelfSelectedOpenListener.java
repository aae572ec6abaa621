package com.privatra;

import android.view.View;

class ShelfSelectedOpenListener implements View.OnClickListener {
    final Shelf shelf;

    ShelfSelectedOpenListener(Shelf paramShelf) {
        this.shelf = paramShelf;
    }

    /**
     * Sends the selected entries to syncToCloud. Nothing is opened here.
     */
    public void onClick(View paramView) {
        this.shelf.syncToCloud(shelf.getSelectedEntries());
    }
}
