/*
 * Opens the reader activity ShowContent at a saved bookmark when a row in the bookmark list is
 * tapped. The book's identity and back-navigation flags are copied from the owning
 * BookMarkAndContent activity into the intent extras.
 */
package com.privatra;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;

class BookmarkItemClickListener implements AdapterView.OnItemClickListener {
	public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
		// position indexes activity.bookmarks directly, so that list must hold the bookmark list's
		// rows in the same order.
		int chapterindex = activity.bookmarks.get(position).getChapterid();

		Intent intent = new Intent(activity.context, ShowContent.class);
		Bundle bundle=new Bundle();
		bundle.putInt("bookid", activity.bookId);
		bundle.putInt("chapterid", chapterindex);
		bundle.putString("bookfile", activity.bookFile);
		bundle.putString("bookname", activity.bookName);
		bundle.putInt("pos", activity.bookmarks.get(position).getPos());
		// continueread is always true here, unlike ChapterItemClickListener, which sets it only
		// for txt and sht files.
		bundle.putBoolean("continueread",true);
		bundle.putBoolean("backtoweb", activity.backToWeb);
		bundle.putBoolean("backtoweb_first", activity.backToWebFirst);
		// With CLEAR_TOP, an existing ShowContent in the task is brought forward and the
		// activities above it are closed, so readers do not stack up.
		intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		intent.putExtras(bundle);
		activity.startActivity(intent);
	}

	final BookMarkAndContent activity;

	BookmarkItemClickListener(BookMarkAndContent bookMarkAndContent) {
		activity = bookMarkAndContent;
	}
}
