/*
 * Cancel button handler for the Shelf screen's edit bar. All of its work is done by hideEditBar.
 */
package com.privatra;

import android.view.View;

class ShelfEditCancelListener implements View.OnClickListener {
    final Shelf shelf;

    ShelfEditCancelListener(Shelf shelf) {
        this.shelf = shelf;
    }

    /**
     * Only hides the edit bar. The selected entries are not acted on here.
     */
    public void onClick(View view) {
        shelf.hideEditBar();
    }
}
