/*
 * Select-all button handler for the Shelf screen. All of its work is done by setAllChecked.
 */
package com.privatra;

import android.view.View;

class ShelfSelectAllListener implements View.OnClickListener {
    final Shelf shelf;

    ShelfSelectAllListener(Shelf shelf) {
        this.shelf = shelf;
    }

    /**
     * Selects every entry with setAllChecked(true).
     */
    public void onClick(View view) {
        shelf.setAllChecked(true);
    }
}
