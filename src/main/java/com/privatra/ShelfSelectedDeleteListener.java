package com.privatra;

import android.view.View;

// 删除选中项
class ShelfSelectedDeleteListener implements View.OnClickListener {
    final Shelf shelf;

    ShelfSelectedDeleteListener(Shelf paramShelf) {
        this.shelf = paramShelf;
    }

    /**
     * Passes the selection collected at click time to confirmDelete.
     */
    public void onClick(View paramView) {
        shelf.confirmDelete(shelf.getSelectedEntries());
    }
}
