package com.privatra;

import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;

import com.privatra.entity.ShelfEntity;
import com.privatra52416.R;

class ShelfItemClickListener implements AdapterView.OnItemClickListener {

    final Shelf shelf;

    ShelfItemClickListener(Shelf activity)
    {
        shelf = activity;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int location, long id)
    {
        ShelfEntity entity;
        // Clicked locations are one past the shelf list index, so location 1 maps to entry 0;
        // location 0 is the header row, which has no entry.
        int position = location - 1;
        if (shelf.shelfList == null || position < 0 || position >= shelf.shelfList.size()) {
            return;
        }
        entity = shelf.shelfList.get(position);
        if (shelf.adapter.isCheckMode()) {
            // Prevent selecting "Back"
            if (entity.getFiletype() == 2) {
                return;
            }
            // Indicate that the item has been selected.
            ViewGroup viewGroup = (ViewGroup) view;
            // In grid mode picks a child of the clicked row view by position modulo 3; position 7
            // uses child 1. A list row is the item itself.
            int column = position % 3;
            View child = shelf.displayMode == 0 ? view : viewGroup.getChildAt(column);
            if (child != null) {
                ImageView checkImg = (ImageView) child.findViewById(R.id.checkImg);
                if (checkImg != null) {
                    checkImg.setBackgroundResource(shelf.adapter.checkedIcon);
                    shelf.adapter.toggleChecked(checkImg, entity.getId());
                }
            }
        }
        else if (entity.getFiletype() == 0) {
            shelf.openEntry(entity);
        }
        else {
            // Entering a folder remembers the current folder; a "Back" entry carries the id to
            // return to.
            if (entity.getFiletype() == 1) {
                shelf.folderStack.push(shelf.parentId);
            }
            shelf.parentId = entity.getId();
            // Arriving back at the remembered folder drops it from the stack.
            if (shelf.parentId == shelf.folderStack.peek()) {
                shelf.folderStack.pop();
            }
            // Reloads with the comparator for the saved sort setting.
            shelf.loadShelf(shelf.sortComparators.get(shelf.readSetting.getShelfSort()));
            shelf.refreshAdapter();
        }
    }
}
