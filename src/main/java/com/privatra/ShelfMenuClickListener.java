package com.privatra;

import android.view.View;

// 菜单按钮
class ShelfMenuClickListener implements View.OnClickListener {
    final Shelf shelf;

    ShelfMenuClickListener(Shelf paramShelf) {
        this.shelf = paramShelf;
    }

    public void onClick(View paramView) {
        // The popup is built once on the first click and reused afterwards. The same button
        // toggles it open and closed.
        if (shelf.syncDialog == null) {
            shelf.syncDialog = new ShelfMenuPopup(shelf.context);
            this.shelf.syncDialog.grid.setOnItemClickListener(shelf.itemClickListener);
        }
        if (shelf.syncDialog.isShowing()) {
            shelf.dismissSyncDialog();
        } else {
            shelf.syncDialog.showAsDropDown(paramView);
        }
    }
}
