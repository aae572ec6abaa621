package com.privatra;

import android.view.View;
import android.widget.AdapterView;

// 记录长按的书架项位置（去掉列表头）
class ShelfItemLongClickListener implements AdapterView.OnItemLongClickListener {
    final Shelf shelf;

    ShelfItemLongClickListener(Shelf shelf) {
        this.shelf = shelf;
    }

    public boolean onItemLongClick(AdapterView parent, View view,
            int position, long id) {
        // Position 0 is the list header, so position - 1 indexes shelfList. Returning true
        // consumes presses that have no matching entry.
        if ((shelf.shelfList == null)
                || (position - 1 >= this.shelf.shelfList.size())) {
            return true;
        }
        shelf.longPressPosition = (position - 1);

        return false;
    }
}
