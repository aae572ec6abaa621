package com.privatra;

import android.view.View;
import android.widget.AdapterView;

// 记录长按的书架项位置（去掉列表头）
class ShelfItemLongClickListener implements AdapterView.OnItemLongClickListener {
    final Shelf shelf;

    ShelfItemLongClickListener(Shelf paramShelf) {
        this.shelf = paramShelf;
    }

    public boolean onItemLongClick(AdapterView paramAdapterView, View view,
            int paramInt, long paramLong) {
        // Position 0 is the list header, so paramInt - 1 indexes shelfList. Returning true
        // consumes presses that have no matching entry.
        if ((shelf.shelfList == null)
                || (paramInt - 1 >= this.shelf.shelfList.size())) {
            return true;
        }
        shelf.longPressPosition = (paramInt - 1);

        return false;
    }
}
