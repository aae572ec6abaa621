package com.privatra;

import android.content.DialogInterface;

class ShelfSortListener implements DialogInterface.OnClickListener {
    final ShelfMenuItemClickListener menuListener;

    ShelfSortListener(
            ShelfMenuItemClickListener paramSD_syncDialogItemClickListener1) {
        this.menuListener = paramSD_syncDialogItemClickListener1;
    }

    @Override
    public void onClick(DialogInterface arg0, int arg1) {
        // The choice is saved before sorting. arg1 also indexes sortComparators, so the dialog
        // items must stay in the same order as that list.
        menuListener.shelf.readSetting.setShelfSort(arg1);

        // When the list is missing or empty, only the choice is stored.
        if (menuListener.shelf.shelfList != null
                && menuListener.shelf.shelfList.size() != 0) {
            menuListener.shelf.loadShelf(menuListener.shelf.sortComparators
                    .get(arg1));
            menuListener.shelf.adapter.setEntities(menuListener.shelf.shelfList);
            menuListener.shelf.adapter.notifyDataSetChanged();
        }
        arg0.dismiss();
    }

}
