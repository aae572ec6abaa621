package com.privatra;

import android.view.View;

class ShelfSelectedSyncListener implements View.OnClickListener {
    final Shelf shelf;

    ShelfSelectedSyncListener(Shelf paramShelf) {
        this.shelf = paramShelf;
    }

    /**
     * Sends the selected entries to syncToCloud.
     */
    public void onClick(View paramView) {
        this.shelf.syncToCloud(shelf.getSelectedEntries());
    }
}
