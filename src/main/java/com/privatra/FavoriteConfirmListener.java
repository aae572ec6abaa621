/*
 * Handles the positive answer to the add-to-shelf prompt: the book is added to the shelf, its
 * chapter list download is started, a long toast is shown and the reader activity finishes.
 */
package com.privatra;

import android.content.DialogInterface;
import android.widget.Toast;

class FavoriteConfirmListener implements DialogInterface.OnClickListener {
    final SettingItemClickListener settings;

    FavoriteConfirmListener(SettingItemClickListener settingitemclicklistener) {
        settings = settingitemclicklistener;
    }

    public void onClick(DialogInterface dialoginterface, int i) {
        // Both steps are keyed by bookid alone, so the chapter being read plays no part.
        com.privatra.sqlite.BookDatabase.getInstance(settings.content.mContext).addToShelf(settings.content.bookid);
        ShowContent.downloadChpList(settings.content.mContext, settings.content.bookid);
        Toast.makeText(settings.content.mContext, "\u6536\u85CF\u6210\u529F!", Toast.LENGTH_LONG).show();
        settings.content.finish();
    }
}
