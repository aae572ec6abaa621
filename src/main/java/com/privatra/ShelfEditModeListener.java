package com.privatra;

import android.view.View;

class ShelfEditModeListener implements View.OnClickListener {
    final Shelf shelf;

    ShelfEditModeListener(Shelf paramShelf) {
        this.shelf = paramShelf;
    }

    /**
     * Selects every entry with setAllChecked(true). Nothing is deleted or moved here.
     */
    public void onClick(View paramView) {
        shelf.setAllChecked(true);
    }
}
