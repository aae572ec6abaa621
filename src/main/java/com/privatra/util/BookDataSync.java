/*
 * Moves book data between the local BookDatabase, a content provider and the file cache.
 * syncClientSource first inserts the client id at the provider's "source" path, then copies every
 * table listed in BookDatabase.tableNames to the provider through exportQueryToProvider.
 * importBooks and importChapters parse JSON strings with Gson into entities and write them.
 * importChapters hands most chapter saves to background threads, and those threads come back
 * through saveChapter. Several methods call waitForDbUnlock before writing, which polls until the
 * SQLite handle reports no lock. clearBookData removes a downloaded book's directory and its rows.
 */
package com.privatra.util;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;

import com.google.gson.Gson;
import com.privatra.entity.BookEntity;
import com.privatra.entity.ChapterEntity;
import com.privatra.entity.GlobalDATA;
import com.privatra.sqlite.BookDatabase;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class BookDataSync {

	public static void syncClientSource(Context context)
	{
		ContentResolver resolver = context.getContentResolver();
    	final Uri SOURCE_URI = Uri.parse("content://com.privatra.hongprovider/source");
    	ContentValues values = new ContentValues();
    	GlobalDATA gd = GlobalDATA.getInstance();
    	values.put("source",gd.mClientId);
    	resolver.insert(SOURCE_URI,values);
    	
    	// tableNames and tableColumns are read at the same index, so entry i of each list must
    	// describe the same table.
    	for (int i=0;i<BookDatabase.tableNames.size();i++)
    	{
    		String name = BookDatabase.tableNames.get(i);
    		String[] columns = BookDatabase.tableColumns.get(i);
    		
    		exportQueryToProvider(context,name,columns,null,null,null);
    	}		
	}
	
	public static void clearBookData(Context context, int nBook)
	{
        FileCache fc = new FileCache();
        
        // Rows are deleted only when the book's directory exists under the cache root, so a book
        // with no files keeps its database rows.
        if (fc.isBookDownloaded(Integer.toString(nBook)))
        {
        	fc.deleteBook(Integer.toString(nBook));
        	        	
        	BookDatabase db = BookDatabase.getInstance(context);
           SQLiteDatabase wdb = db.getWritableDatabase();
           BookDataSync.waitForDbUnlock(wdb);
           
           db.deleteBook(nBook);
           db.deleteChapterList(nBook);
           db.deleteChapterTexts(nBook);
           db.deleteReadingProgress(nBook);
           db.deleteBookMark(-999,nBook);
        }
		
	}
	
	public static void saveChapterText(Context context,int chapterId, String text)
	{
		// A null text is ignored and the stored text stays unchanged. Unlike saveChapter, this
		// path does not wait for the database lock.
		if (text != null)
		{
			BookDatabase db = BookDatabase.getInstance(context);
		    db.updateChapterText(chapterId, text);
		}	    
	}	
	
	// Save a chapter to the local database
	public static void saveChapter(Context context,ChapterEntity c)
	{
		BookDatabase db = BookDatabase.getInstance(context);
		
		//Check if locked and if so wait.
		SQLiteDatabase wdb = db.getWritableDatabase();
		waitForDbUnlock(wdb);
		db.saveChapter(c);
	}
	
	/**
	 * Copies each row matching selection, selectionArgs and orderBy into a ContentValues and bulk
	 * inserts all of them at the provider path named after the table. Passing nulls, as
	 * syncClientSource does, exports the whole table. An empty result still calls bulkInsert, with
	 * a zero-length array.
	 */
	public static void exportQueryToProvider(Context context, String name, String[] columns, String selection, String[] selectionArgs, String orderBy)
	{
		BookDatabase db = BookDatabase.getInstance(context);
		
	    Cursor c = db.query(name,columns, selection, selectionArgs, orderBy);

	    // looping through all rows and adding to list
        List<ContentValues> resultsList = new ArrayList<ContentValues>();
        if (c.moveToFirst()) 
        {
	        HongLog.logDebug("name:" + name);
        	
            do 
            {
            	ContentValues vals = new ContentValues();
            	DatabaseUtils.cursorRowToContentValues(c, vals);
            	
                resultsList.add(vals);
            } while (c.moveToNext());
        }
        
        ContentResolver resolver = context.getContentResolver();
    	final Uri URI_PROVIDER = Uri.parse("content://com.privatra.hongprovider/" + name);
    	
    	ContentValues[] outValues = new ContentValues[resultsList.size()];
    	resultsList.toArray(outValues);
    	resolver.bulkInsert(URI_PROVIDER,outValues);
	    
	 	c.close();
	}

	public static void importBooks(Context context, ArrayList<String> impBooks)
	{
		if ((impBooks == null) || (impBooks.size() < 1))
		{
			return;
		}
	
		Gson gson = new Gson();
		BookDatabase db = BookDatabase.getInstance(context);
		
		waitForDbUnlock(db.getWritableDatabase());
				
		for (String book : impBooks)
		{
			BookEntity m = gson.fromJson(book, WebServiceClient.bookType);
	        // The local ID is set to the site's book id, so the shelf row, the chapter info and
	        // the book row are all keyed by SiteBookID.
	        m.ID = m.SiteBookID;
	        
	        db.insertShelfBook(	
		 					m.ID,	
		 					m.Name,	
		 					0,
		 					-1,
		 					m.CategoryName,	
		 					m.getImgUrl(),
		 					0.0f,
		 					new Date());	
		 			
		 	db.updateShelfChapterInfo(m.ID,0,m.ChapterCount,new Date());
		 	db.insertBook(m);
		}
	}
	
	public static void importChapters(final Context context, ArrayList<String> impChapters, ArrayList<Integer> shouldImport)
	{
		// Nothing is imported unless each chapter-list string has a matching count at the same
		// index in shouldImport.
		if ((impChapters == null) || 
				(impChapters.size() < 1) || 
				(shouldImport == null) || 
				(impChapters.size() != shouldImport.size()))
		{
			return;
		}
		
		Gson gson = new Gson();
		
		BookDatabase db = BookDatabase.getInstance(context);

		waitForDbUnlock(db.getWritableDatabase());
		
		int i = 0;

		for (String chapterList : impChapters)
		{
			 List wl = gson.fromJson(chapterList, WebServiceClient.chapterListType);
			 		
			 // The first chapter of the first list is saved right away, the others in the background
			 if (i == 0)
			 { 
				 ChapterEntity first = (ChapterEntity)wl.get(0);
				 first.ID = first.Chapter_ID;
				 db.saveChapter(first);
			 }
			 else 
			 {
				 Runnable saveFirstTask = new SaveFirstChapterTask(wl,context);
				 new Thread(saveFirstTask).start();
			 }
			 
			 // The count caps how much of list i is saved: a count of 50 on a 30-chapter list
			 // gives size 30. SaveChaptersTask then saves indices 1 to 29, because index 0 is
			 // handled above.
			 final int size = Math.min(shouldImport.get(i), wl.size()); 
			 
			 HongLog.logDebug("size:" + size);
			 
			 Runnable saveTask = new SaveChaptersTask(size,wl,context);
			 new Thread(saveTask).start();
			 
			 i += 1;
		}
	}	
	
	/**
	 * Sleeps in 10 ms steps while the handle reports a lock held by another thread or by the
	 * current one. An interrupt is printed and the loop keeps waiting.
	 */
	public static void waitForDbUnlock(SQLiteDatabase db)
	{
		while ((db.isDbLockedByOtherThreads()) ||
				(db.isDbLockedByCurrentThread()))
		{
			try {
				Thread.sleep(10);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
		}
	}
	
	public static String getFirstChapterId(Context context,int nBookId)
	{
		BookDatabase db = BookDatabase.getInstance(context);
		
		waitForDbUnlock(db.getWritableDatabase());
		
		ChapterEntity c = db.getFirstChapter(nBookId);
        // Returns an empty string when the book has no first chapter, otherwise that chapter's
        // Chapter_ID as text.
        return c != null ? Integer.toString(c.Chapter_ID) : "";
	}
}
