/*
 * Handles the negative answer to the add-to-shelf prompt: the book's record is deleted by bookid
 * and the reader activity finishes.
 */
package com.privatra;

import android.content.DialogInterface;

import com.privatra.sqlite.BookDatabase;

class FavoriteCancelListener implements DialogInterface.OnClickListener {
    final SettingItemClickListener settings;

    FavoriteCancelListener(SettingItemClickListener settingitemclicklistener) {
        settings = settingitemclicklistener;
    }

    public void onClick(DialogInterface dialoginterface, int i) {
        BookDatabase bookdatabase = BookDatabase.getInstance(settings.content.mContext);
        // The writable database is opened and handed to checkDB before deleteBook runs.
        settings.content.checkDB(bookdatabase.getWritableDatabase());
        bookdatabase.deleteBook(settings.content.bookid);
        settings.content.finish();
    }
}
