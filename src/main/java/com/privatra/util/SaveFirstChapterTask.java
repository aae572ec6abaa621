/*
 * Runnable that saves only the first chapter of a list, with ID set from Chapter_ID, through
 * BookDataSync.saveChapter, which waits for the database lock. importChapters uses it for every
 * list after the first.
 */
package com.privatra.util;

import android.content.Context;

import com.privatra.entity.ChapterEntity;

import java.util.List;

class SaveFirstChapterTask implements Runnable {
	
	private final List chapters;
	 private final Context context;
	 
	 SaveFirstChapterTask(List c, Context context)
	 {
		 chapters = c;
		 this.context = context;
	 }
	 
	 @Override
	 public void run()
	 {
				ChapterEntity w = (ChapterEntity)chapters.get(0);
				w.ID = w.Chapter_ID;							

				BookDataSync.saveChapter(context,w);
	 }
}
