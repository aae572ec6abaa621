package com.privatra;

import android.view.View;

class ShelfSelectAllListener implements View.OnClickListener {
    final Shelf shelf;

    ShelfSelectAllListener(Shelf paramShelf) {
        this.shelf = paramShelf;
    }

    /**
     * Selects every entry with setAllChecked(true).
     */
    public void onClick(View paramView) {
        shelf.setAllChecked(true);
    }
}
