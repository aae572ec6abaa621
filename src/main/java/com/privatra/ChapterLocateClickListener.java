/*
 * Reloads the chapter list, then moves the paged list to the page that holds activity.chapterId
 * and posts 341 to redraw it.
 */
package com.privatra;

import android.view.View;

class ChapterLocateClickListener implements View.OnClickListener {
	public void onClick(View v) {
		activity.loadChapters();
			if (activity.chapters != null) {
				// If no Chapter_ID matches chapterId, the first chapter is used.
				activity.currentChapter=0;
				for (int index=0; index<activity.chapters.size(); index++){
					if(activity.chapters.get(index).Chapter_ID==activity.chapterId){
						activity.currentChapter=index;
						break;
					}
				}
				// Integer division gives a 1-based page: index 45 with pageSize 20 is page 45/20+1
				// = 3.
				activity.currentPage = activity.currentChapter / activity.pageSize + 1;
				activity.paginate();
				activity.handler.sendEmptyMessage(341);
			}
	}

	final BookMarkAndContent activity;

	ChapterLocateClickListener(BookMarkAndContent bookMarkAndContent) {
		activity = bookMarkAndContent;
	}
}
