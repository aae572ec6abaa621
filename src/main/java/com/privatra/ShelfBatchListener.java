package com.privatra;

import android.view.View;

class ShelfBatchListener implements View.OnClickListener {
    final Shelf shelf;

    ShelfBatchListener(Shelf paramShelf) {
        this.shelf = paramShelf;
    }

    /**
     * Only hides the edit bar. The selected entries are not acted on here.
     */
    public void onClick(View paramView) {
        shelf.hideEditBar();
    }
}
