package com.privatra;

import android.content.DialogInterface;
import android.widget.Toast;

class AddBookshelfConfirmListener implements DialogInterface.OnClickListener {
	final ShowContent content;

	AddBookshelfConfirmListener(ShowContent content) {
		this.content = content;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		// the history row reading wrote goes on the shelf
		com.privatra.sqlite.BookDatabase.getInstance(content.mContext).addToShelf(content.bookid);
		ShowContent.downloadChpList(content.mContext, content.bookid);
		// The chapter list is requested before the screen closes.
		Toast.makeText(content.mContext, "收藏成功!", Toast.LENGTH_LONG).show();
		content.finish();
	}
}
