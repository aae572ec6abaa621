/*
 * Runnable that saves part of a parsed chapter list through BookDataSync.saveChapter, copying
 * Chapter_ID into ID first. importChapters starts one of these on its own thread for each list.
 */
package com.privatra.util;

import android.content.Context;

import com.privatra.entity.ChapterEntity;

import java.util.List;

class SaveChaptersTask implements Runnable {
	
	private final int count;
	 private final List chapters;
	 private final Context context;
	 
	 SaveChaptersTask(int size, List c, Context context)
	 {
		 this.count = size;
		 this.chapters = c;
		 this.context = context;
	 }
	 
	 // Saves every chapter after the first one, up to count
	 @Override
	 public void run()
	 {
		 // Starting at 1 skips the first chapter, which is saved elsewhere. A count of 1 or less
		 // saves nothing, and count must not exceed the list size.
		 for (int j=1;j<count;j++)
		 {
				ChapterEntity w = (ChapterEntity)chapters.get(j);
				w.ID = w.Chapter_ID;							
				BookDataSync.saveChapter(context,w);
		 }
	 }
}
