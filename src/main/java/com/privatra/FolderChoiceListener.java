/*
 * Records which folder row was picked in Shelf's choice list. The pick by itself moves no books.
 */
package com.privatra;

import android.content.DialogInterface;

class FolderChoiceListener implements DialogInterface.OnClickListener {

    final Shelf shelf;

    FolderChoiceListener(Shelf activity)
    {
        shelf = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which)
    {
        // MoveToFolderListener reads this index later; 0 means the top level.
        shelf.selectedFolder = which;
    }
}
