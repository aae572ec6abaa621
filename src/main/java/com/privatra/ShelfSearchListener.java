/*
 * Runs a shelf search using the dialog's text, and an empty query does nothing. Otherwise
 * shelfList is replaced with the database matches, or with an empty list when the search returns
 * null. A "返回书架列表" entry is then put first and the adapter is rebuilt.
 */
package com.privatra;

import android.content.DialogInterface;
import android.widget.EditText;

import com.privatra.entity.ShelfEntity;
import com.privatra.sqlite.BookDatabase;

import java.util.ArrayList;

class ShelfSearchListener implements DialogInterface.OnClickListener {
    final ShelfMenuItemClickListener menuListener;
    private final EditText searchInput;

    ShelfSearchListener(
            ShelfMenuItemClickListener menuListener,
            EditText searchInput) {
        this.menuListener = menuListener;
        this.searchInput = searchInput;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        if (searchInput.getText().length() == 0)
            return;

        BookDatabase db = BookDatabase
                .getInstance(menuListener.shelf.context);
        menuListener.shelf.shelfList = db
                .searchShelf(searchInput.getText().toString());

        if (menuListener.shelf.shelfList == null)
            menuListener.shelf.shelfList = new ArrayList();

        // The inserted entry gets file type 2 and shelf mode 1. Its id is parentId when
        // folderStack has entries, otherwise it is 0 and 0 is pushed, so the stack is no longer
        // empty.
        ShelfEntity se = new ShelfEntity();

        se.setBookname("返回书架列表");
        se.setFiletype(2);
        se.setShelfmod(1);

        if (!menuListener.shelf.folderStack.empty()) {
            se.setId(menuListener.shelf.parentId);
        } else {
            se.setId(0);
            menuListener.shelf.folderStack.push(Integer.valueOf(0));
        }

        menuListener.shelf.shelfList.add(0, se);
        menuListener.shelf.refreshAdapter();
    }

}
