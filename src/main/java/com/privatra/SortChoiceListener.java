package com.privatra;

import android.content.DialogInterface;

class SortChoiceListener implements DialogInterface.OnClickListener {

    final Shelf shelf;

    SortChoiceListener(Shelf activity)
    {
        shelf = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which)
    {
        // MoveToFolderListener reads this index later; 0 means the top level.
        shelf.pendingCount = which;
    }
}
