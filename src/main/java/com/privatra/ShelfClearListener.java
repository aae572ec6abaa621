/*
 * Confirm action of the clear-shelf dialog. It empties the shelf in the database, then, if the
 * in-memory list exists, empties that list, rebinds the adapter and refreshes the last-read and
 * empty views.
 */
package com.privatra;

import android.content.DialogInterface;

import com.privatra.sqlite.BookDatabase;

class ShelfClearListener implements DialogInterface.OnClickListener {
    final ShelfMenuItemClickListener menuListener;

    ShelfClearListener(
            ShelfMenuItemClickListener menuListener) {
        this.menuListener = menuListener;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
        BookDatabase.getInstance(menuListener.shelf.context).clearShelf();

        // With a null list the database is still cleared, but no view is refreshed.
        if (menuListener.shelf.shelfList != null) {
            menuListener.shelf.shelfList.clear();
            menuListener.shelf.adapter
                    .setEntities(menuListener.shelf.shelfList);
            menuListener.shelf.adapter.notifyDataSetChanged();

            menuListener.shelf.loadLastRead();
            menuListener.shelf.showLastRead();
            menuListener.shelf.updateEmptyView();

        }
    }

}
