/*
 * A content provider for the com.privatra.hongprovider authority whose only working operation is
 * insert; query, update, delete and getType return null or 0. Each matched path maps to one table
 * in BookDatabase. Most paths first look up an existing row by a key column and skip the insert
 * when one is found. The source path writes no row and only keeps its value in the provider.
 */
package com.privatra.sqlite;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;

import com.privatra.util.HongLog;

public class DbProvider extends ContentProvider {
	/**
	 * Maps each path to the code switched on in insert. URIs that match none give NO_MATCH and
	 * fall to default, which returns null.
	 */
	private static final UriMatcher uriMatcher;
	private BookDatabase dbHelper;
	/**
	 * Last value sent to the source path; held only in memory and logged.
	 */
	private String source;

	static {
		uriMatcher = new UriMatcher(UriMatcher.NO_MATCH);
		uriMatcher.addURI("com.privatra.hongprovider", "source", 0);
		uriMatcher.addURI("com.privatra.hongprovider", "book", 1);
		// A book/<number> URI matches code 2, which has no case in insert and so returns null.
		uriMatcher.addURI("com.privatra.hongprovider", "book/#", 2);
		uriMatcher.addURI("com.privatra.hongprovider", "book_shelf", 3);
		uriMatcher.addURI("com.privatra.hongprovider", "book_chapter", 5);
		uriMatcher.addURI("com.privatra.hongprovider", "book_catelog", 7);
		uriMatcher.addURI("com.privatra.hongprovider", "book_mark", 9);
		uriMatcher.addURI("com.privatra.hongprovider", "book_download", 11);
		
		uriMatcher.addURI("com.privatra.hongprovider", "app_advice", 13);
	}
	
	@Override
	public int delete(Uri uri, String selection, String[] selectionArgs) {
		return 0;
	}

	@Override
	public String getType(Uri uri) {
		return null;
	}

	@Override
	public Uri insert(Uri uri, ContentValues values) {
		// Returns the new row's URI, or null when the path is unknown, is source, or a row with
		// the same key already exists. Each keyed path needs its key column in values as an
		// integer, because it is read with getAsInteger and unboxed for the query.
		SQLiteDatabase dbw = this.dbHelper.getWritableDatabase();
		Uri resultUri = null;
		long id = -1;
		HongLog.logDebug("" + values.toString());
		switch (uriMatcher.match(uri)) {
			case 0:
				source = values.getAsString("source");
				HongLog.logWarning("rom:" + source);
				break;
			case 1:
				// Books are matched on sitebookid. A second book with the same sitebookid is
				// ignored and gives null, even if its other columns differ.
				Cursor cbook = dbw.rawQuery("select * from book where sitebookid=?", new String[]{Integer.toString(values.getAsInteger("sitebookid"))});
				if (cbook.moveToFirst()) {
					cbook.close();
				} else {
					cbook.close();
					id = dbw.insert("book", null, values);
					resultUri = ContentUris.withAppendedId(uri, id);
				}
				break;
			case 3:
				Cursor cbookshelf = dbw.rawQuery("select * from book_shelf where bookid=?", new String[]{Integer.toString(values.getAsInteger("bookid"))});
				if (cbookshelf.moveToFirst()) {
					cbookshelf.close();
				} else {
					cbookshelf.close();
					id = dbw.insert("book_shelf", null, values);
					resultUri = ContentUris.withAppendedId(uri, id);
				}
				break;
			case 5:
				Cursor cchapter = dbw.rawQuery("select * from book_chapter where id=?", new String[]{Integer.toString(values.getAsInteger("id"))});
				if (cchapter.moveToFirst()) {
					cchapter.close();
				} else {
					cchapter.close();
					// replace is reached only after no row with this id was found, so here it adds
					// a row just as insert would.
					id = dbw.replace("book_chapter", null, values);
					resultUri = ContentUris.withAppendedId(uri, id);
				}
				break;
			case 7:
				Cursor cbookcatelog = dbw.rawQuery("select * from book_catelog where bookid=?", new String[]{Integer.toString(values.getAsInteger("bookid"))});
				if (cbookcatelog.moveToFirst()) {
					cbookcatelog.close();
				} else {
					cbookcatelog.close();
					id = dbw.insert("book_catelog", null, values);
					resultUri = ContentUris.withAppendedId(uri, id);
				}
				break;
			case 9:
				// Bookmarks have no duplicate check, so each call adds a row.
				id = dbw.insert("book_mark", null, values);
				resultUri = ContentUris.withAppendedId(uri, id);
				break;
			case 11:
				Cursor cbookdownload = dbw.rawQuery("select * from book_download where bookid=?", new String[]{Integer.toString(values.getAsInteger("bookid"))});
				if (cbookdownload.moveToFirst()) {
					cbookdownload.close();
				} else {
					cbookdownload.close();
					id = dbw.insert("book_download", null, values);
					resultUri = ContentUris.withAppendedId(uri, id);
				}
				break;
			case 13:
				// Advice rows are keyed on their own ID column, unlike the bookid keys of the
				// shelf, catalogue and download tables.
				Cursor cbookadvice = dbw.rawQuery("select * from app_advice where ID=?", new String[]{Integer.toString(values.getAsInteger("ID"))});
				if (cbookadvice.moveToFirst()) {
					cbookadvice.close();
				} else {
					cbookadvice.close();
					id = dbw.insert("app_advice", null, values);
					resultUri = ContentUris.withAppendedId(uri, id);
				}
				break;
			default:
				;
		}
		return resultUri;
	}

	@Override
	public boolean onCreate() {
		// Only the helper is taken here. The writable database is opened at the start of each
		// insert.
		this.dbHelper = BookDatabase.getInstance(getContext());
		return true;
	}

	@Override
	public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs,
			String sortOrder) {
		return null;
	}

	@Override
	public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
		return 0;
	}

}
