package com.privatra;

import android.view.ContextMenu;
import android.view.Menu;
import android.view.View;

import com.privatra.entity.ShelfEntity;
import com.privatra.util.HongLog;

class ShelfContextMenuListener implements View.OnCreateContextMenuListener {

    final Shelf shelf;

    ShelfContextMenuListener(Shelf activity)
    {
        shelf = activity;
    }

    @Override
    public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo)
    {
        // Ignore long-press positions outside the current list.
        if (shelf.longPressPosition < 0 || shelf.longPressPosition >= shelf.shelfList.size()) {
            return;
        }
        ShelfEntity entity = shelf.shelfList.get(shelf.longPressPosition);
        HongLog.logDebug("long prepare:" + shelf.longPressPosition);
        menu.setHeaderTitle(entity.getBookname());
        // Folders and "Back" get only a title; the items are for books only.
        if (entity.getFiletype() != 0) {
            return;
        }
        // Items 1-4 (information, share to a WeChat chat, to the WeChat timeline, by another app)
        // are offered only for entries with a book id, item 5 for every book.
        if (entity.getBookid() > 0) {
            menu.add(Menu.NONE, 1, Menu.NONE, "图书信息");
            menu.add(Menu.NONE, 2, Menu.NONE, "分享给微信好友");
            menu.add(Menu.NONE, 3, Menu.NONE, "分享到微信朋友圈");
            menu.add(Menu.NONE, 4, Menu.NONE, "分享到其他应用");
        }
        menu.add(Menu.NONE, 5, Menu.NONE, "删除本书");
    }
}
