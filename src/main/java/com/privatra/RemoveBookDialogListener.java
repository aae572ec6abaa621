/*
 * On dialog confirm, deletes the open book's record through BookDatabase and closes the reader.
 */
package com.privatra;

import android.content.DialogInterface;

import com.privatra.sqlite.BookDatabase;

class RemoveBookDialogListener implements DialogInterface.OnClickListener {
	final ShowContent content;

	RemoveBookDialogListener(ShowContent content) {
		this.content = content;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		BookDatabase dao = BookDatabase.getInstance(content.mContext);
		content.checkDB(dao.getWritableDatabase());

		// The record is deleted before finish is called on the screen.
		dao.deleteBook(content.bookid);

		content.finish();
	}
}
