/*
 * Dialog click handler that starts the BaiduLogin activity from the shelf's context. The which
 * argument is not read.
 */
package com.privatra;

import android.content.DialogInterface;
import android.content.Intent;

/**
 * Dialog button that opens BaiduLogin on top of the shelf, which is not finished.
 */
class ShelfBaiduLoginListener implements DialogInterface.OnClickListener {

    final Shelf shelf;

    ShelfBaiduLoginListener(Shelf activity)
    {
        shelf = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which)
    {
        Intent intent=new Intent(shelf.context, BaiduLogin.class);
    	shelf.startActivity(intent);
    }
}
