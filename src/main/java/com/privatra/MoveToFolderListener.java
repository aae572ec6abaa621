/*
 * Moves the selected shelf entries under the target picked in a dialog and writes each move to
 * BookDatabase. Moved entries are dropped from the visible list when they leave the folder being
 * shown, and the adapter is refreshed afterwards.
 */
package com.privatra;

import android.content.DialogInterface;

import com.privatra.entity.ShelfEntity;
import com.privatra.sqlite.BookDatabase;

import java.util.List;

class MoveToFolderListener implements DialogInterface.OnClickListener {

    final Shelf shelf;
    private final List entities;
    private final List selectedEntities;
    private final BookDatabase database;

    MoveToFolderListener(Shelf s, List entities, List selectedEntities, BookDatabase db)
    {
        this.shelf = s;
        this.entities = entities;
        this.selectedEntities = selectedEntities;
        this.database = db;
    }

    @Override
    public void onClick(DialogInterface dialog, int which)
    {
        // selectedFolder 0 targets the top level (id 0); a value n picks entities[n-1], so 3
        // selects entities.get(2).
        int parentId = 0;
        if (shelf.selectedFolder > 0) {
            parentId = ((ShelfEntity) entities.get(shelf.selectedFolder - 1)).getId();
        }
        for (Object selEntity : selectedEntities) {
            ShelfEntity entity = (ShelfEntity) selEntity;
            // A folder picked as its own target is skipped, so it cannot become its own parent.
            if (entity.getFiletype() == 1 && entity.getId() == parentId) {
                continue;
            }
            database.moveToParent(entity.getId(), parentId);
            // Entries moved into the folder already shown stay in the list; entries moved
            // elsewhere are removed. For example, when viewing 0 and moving to 5, each moved entry
            // disappears.
            if (shelf.parentId != parentId) {
                shelf.shelfList.remove(entity);
            }
        }
        shelf.adapter.setEntities(shelf.shelfList);
        shelf.adapter.notifyDataSetChanged();
    }
}
