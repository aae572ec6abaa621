/*
 * Toggles the shelf menu popup below the clicked view. The popup is created on first use and its
 * grid is wired to shelf.menuItemClickListener, and a click while it is showing dismisses it.
 */
package com.privatra;

import android.view.View;

// 菜单按钮
class ShelfMenuClickListener implements View.OnClickListener {
    final Shelf shelf;

    ShelfMenuClickListener(Shelf shelf) {
        this.shelf = shelf;
    }

    public void onClick(View view) {
        if (shelf.menuPopup == null) {
            shelf.menuPopup = new ShelfMenuPopup(shelf.context);
            this.shelf.menuPopup.grid.setOnItemClickListener(shelf.menuItemClickListener);
        }
        if (shelf.menuPopup.isShowing()) {
            shelf.dismissMenuPopup();
        } else {
            shelf.menuPopup.showAsDropDown(view);
        }
    }
}
