/*
 * Confirm action of the delete dialog. For each selected ShelfEntity it deletes the shelf row by
 * id and the book data by book id from the database, and drops the entity from shelfList. It then
 * refreshes the adapter, the last-read view and the empty view once, and shows a toast.
 */
package com.privatra;

import android.content.DialogInterface;
import android.widget.Toast;

import com.privatra.entity.ShelfEntity;
import com.privatra.sqlite.BookDatabase;

import java.util.Iterator;
import java.util.List;

// 确定删除功能
class ShelfDeleteConfirmListener implements DialogInterface.OnClickListener {
    final Shelf shelf;
    /**
     * Raw list that must contain ShelfEntity items, because onClick casts each element.
     */
    private final List selectedEntities;

    ShelfDeleteConfirmListener(Shelf shelf, List selectedEntities) {
        this.shelf = shelf;
        this.selectedEntities = selectedEntities;
    }

    public void onClick(DialogInterface dialog, int which) {
        Iterator iterator = this.selectedEntities.iterator();
        while (iterator.hasNext()) {
            ShelfEntity entity = (ShelfEntity) iterator.next();
            BookDatabase.getInstance(this.shelf.context)
                    .deleteShelfEntry(entity.getId());

            BookDatabase.getInstance(this.shelf.context)
                    .deleteBookData(entity.getBookid());
            shelf.shelfList.remove(entity);
        }
        // The views are refreshed only after the loop, so several deletions cause one redraw.
        this.shelf.adapter.setEntities(shelf.shelfList);
        this.shelf.adapter.notifyDataSetChanged();

        this.shelf.loadLastRead();
        this.shelf.showLastRead();
        this.shelf.updateEmptyView();
        Toast.makeText(this.shelf.context, "删除成功!", Toast.LENGTH_SHORT)
                .show();
    }
}
