/*
 * Sync button handler for the Shelf screen. The selection is read when the button is clicked and
 * passed on as it is, even when empty.
 */
package com.privatra;

import android.view.View;

class ShelfSelectedSyncListener implements View.OnClickListener {
    final Shelf shelf;

    ShelfSelectedSyncListener(Shelf shelf) {
        this.shelf = shelf;
    }

    /**
     * Sends the selected entries to syncToCloud.
     */
    public void onClick(View view) {
        this.shelf.syncToCloud(shelf.getSelectedEntries());
    }
}
