package com.privatra;

import android.content.DialogInterface;

class ShelfSortListener implements DialogInterface.OnClickListener {
    final ShelfMenuItemClickListener menuListener;

    ShelfSortListener(
            ShelfMenuItemClickListener menuListener) {
        this.menuListener = menuListener;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // The choice is saved before sorting. which also indexes sortComparators, so the dialog
        // items must stay in the same order as that list.
        menuListener.shelf.readSetting.setShelfSort(which);

        // When the list is missing or empty, only the choice is stored.
        if (menuListener.shelf.shelfList != null
                && menuListener.shelf.shelfList.size() != 0) {
            menuListener.shelf.loadShelf(menuListener.shelf.sortComparators
                    .get(which));
            menuListener.shelf.adapter.setEntities(menuListener.shelf.shelfList);
            menuListener.shelf.adapter.notifyDataSetChanged();
        }
        dialog.dismiss();
    }

}
