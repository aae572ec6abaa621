/*
 * Click listener that passes the shelf's currently selected entries to confirmDelete.
 */
package com.privatra;

import android.view.View;

// 删除选中项
class ShelfSelectedDeleteListener implements View.OnClickListener {
    final Shelf shelf;

    ShelfSelectedDeleteListener(Shelf shelf) {
        this.shelf = shelf;
    }

    public void onClick(View view) {
        shelf.confirmDelete(shelf.getSelectedEntries());
    }
}
