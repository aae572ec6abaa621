/*
 * Keeps the reader's local SQLite store behind one shared helper. Each public method opens the
 * readable or writable database itself, turns its values into selection arguments with args, and
 * builds entities from cursors through a mapper for each table. Shelf writes go through
 * upsertShelf, which updates the first matching row or inserts one, so repeated saves for one book
 * or path keep a single row. An upgrade drops every table in tableNames and runs onCreate again,
 * so that list must name each table onCreate builds. Every cursor is closed inside the method that
 * opens it, except the one query returns.
 */
package com.privatra.sqlite;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.privatra.entity.AdviceEntity;
import com.privatra.entity.BookEntity;
import com.privatra.entity.BookMarkEntity;
import com.privatra.entity.ChapterEntity;
import com.privatra.entity.DownloadEntity;
import com.privatra.entity.ShelfEntity;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;

/**
 * The local library: books, the shelf (which is also the reading history: shelfmod 1 = on the
 * shelf, 0 = only read), chapters, chapter lists, bookmarks, downloads and sent feedback.
 * Shelf rows: filetype 0 a book or file, 1 a folder; bookid > 0 an online book, 0 a local file
 * (bookfile holds its path).
 */
public class BookDatabase extends SQLiteOpenHelper {
	private static final String DB_NAME = "hsbook.db";
	/**
	 * Raising this makes SQLiteOpenHelper call onUpgrade, which here wipes every table.
	 */
	private static final int DB_VERSION = 1;
	private static BookDatabase instance;

	/**
	 * The tables handed over to the main program, and the columns of each (row ids that only mean
	 * something here are left out).
	 */
	public static List<String> tableNames = Arrays.asList("book", "book_shelf", "book_chapter",
			"book_catelog", "book_mark", "book_download", "app_advice");
	/**
	 * Entry i describes the table at index i of tableNames, so a table added to one list must be
	 * added at the same position in the other.
	 */
	public static List<String[]> tableColumns = Arrays.asList(
			new String[] { "id", "sitebookid", "name", "author", "categoryname", "chaptercount",
					"isfinished", "imgurl", "info" },
			new String[] { "bookid", "bookname", "chapterid", "chaptername", "pos", "imageurl",
					"progress", "readdate", "updatedate", "chaptercount", "needupdate",
					"needupload", "filetype", "parentid", "encoding", "bookfile", "shelfmod" },
			new String[] { "id", "bookid", "chaptername", "nextchapterid", "previouschapterid",
					"isvipchapter", "content" },
			new String[] { "bookid", "bookfile", "chapterlist", "updatedate" },
			new String[] { "bookid", "chapterid", "filepath", "markname", "info", "pos",
					"progress", "addtime" },
			new String[] { "bookid", "bookname", "totalnum", "nownum", "status" },
			new String[] { "ID", "advicecontent" });

	/**
	 * Private, so getInstance is the only way to build the helper.
	 */
	private BookDatabase(Context context) {
		super(context, DB_NAME, null, DB_VERSION);
	}

	public static synchronized BookDatabase getInstance(Context context) {
		if (instance == null) {
			// The application context is stored, so the shared instance does not keep any screen
			// alive.
			instance = new BookDatabase(context.getApplicationContext());
		}
		return instance;
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		// Rows are keyed by sitebookid, which every lookup and delete uses; id is a plain column.
		db.execSQL("CREATE TABLE book (id INTEGER, sitebookid INTEGER PRIMARY KEY, name TEXT,"
				+ " author TEXT, categoryname TEXT, chaptercount INTEGER, isfinished TEXT,"
				+ " imgurl TEXT, info TEXT)");
		// A row inserted without shelfmod defaults to 0, so it is history only. New rows start
		// with needupload 1, filetype 0 (a book) and parentid 0 (top level).
		db.execSQL("CREATE TABLE book_shelf (id INTEGER PRIMARY KEY AUTOINCREMENT, bookid INTEGER,"
				+ " bookname TEXT, chapterid INTEGER DEFAULT 0, chaptername TEXT, pos INTEGER DEFAULT 0,"
				+ " imageurl TEXT, progress REAL DEFAULT 0, readdate INTEGER, updatedate INTEGER,"
				+ " chaptercount INTEGER DEFAULT 0, needupdate INTEGER DEFAULT 0,"
				+ " needupload INTEGER DEFAULT 1, filetype INTEGER DEFAULT 0,"
				+ " parentid INTEGER DEFAULT 0, encoding TEXT, bookfile TEXT,"
				+ " shelfmod INTEGER DEFAULT 0)");
		// id is the chapter's own id rather than an autoincrement, so the id saveChapter is given
		// decides the row.
		db.execSQL("CREATE TABLE book_chapter (id INTEGER PRIMARY KEY, bookid INTEGER,"
				+ " chaptername TEXT, nextchapterid TEXT, previouschapterid TEXT,"
				+ " isvipchapter INTEGER DEFAULT 0, content TEXT)");
		// A row belongs either to an online book (bookfile NULL) or to a local file (bookfile set,
		// bookid left at 0).
		db.execSQL("CREATE TABLE book_catelog (id INTEGER PRIMARY KEY AUTOINCREMENT,"
				+ " bookid INTEGER DEFAULT 0, bookfile TEXT, chapterlist TEXT, updatedate INTEGER)");
		db.execSQL("CREATE TABLE book_mark (id INTEGER PRIMARY KEY AUTOINCREMENT, bookid INTEGER,"
				+ " chapterid INTEGER, filepath TEXT, markname TEXT, info TEXT, pos INTEGER,"
				+ " progress REAL, addtime INTEGER)");
		// bookid as primary key allows one download row per book.
		db.execSQL("CREATE TABLE book_download (bookid INTEGER PRIMARY KEY, bookname TEXT,"
				+ " totalnum INTEGER, nownum INTEGER, status INTEGER DEFAULT 0)");
		db.execSQL("CREATE TABLE app_advice (ID INTEGER PRIMARY KEY, advicecontent TEXT)");
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		// A table left out of tableNames would survive the drop, and onCreate's CREATE TABLE for
		// it would then fail because it already exists.
		for (String table : tableNames) {
			db.execSQL("DROP TABLE IF EXISTS " + table);
		}
		onCreate(db);
	}

	/**
	 * The caller owns the returned cursor and must close it; grouping and having are never used.
	 */
	public Cursor query(String table, String[] columns, String selection, String[] selectionArgs,
			String orderBy) {
		return getReadableDatabase().query(table, columns, selection, selectionArgs, null, null,
				orderBy);
	}

	/**
	 * Each value goes through String.valueOf, so args(12, 3) gives {"12", "3"} and a null gives
	 * "null". The values are bound as text, and SQLite applies an INTEGER column's affinity to
	 * them, so "12" matches a stored 12.
	 */
	private static String[] args(Object... values) {
		String[] result = new String[values.length];
		for (int i = 0; i < values.length; i++) {
			result[i] = String.valueOf(values[i]);
		}
		return result;
	}

	/**
	 * A null date becomes null, which ContentValues stores as NULL rather than 0.
	 */
	private static Long time(Date date) {
		return date == null ? null : Long.valueOf(date.getTime());
	}

	/**
	 * A NULL column gives a null Date instead of the epoch.
	 */
	private static Date date(Cursor c, String column) {
		int i = c.getColumnIndexOrThrow(column);
		return c.isNull(i) ? null : new Date(c.getLong(i));
	}

	/**
	 * getColumnIndexOrThrow throws IllegalArgumentException when the cursor lacks the column, so
	 * callers query every column.
	 */
	private static int getInt(Cursor c, String column) {
		return c.getInt(c.getColumnIndexOrThrow(column));
	}

	private static String getString(Cursor c, String column) {
		return c.getString(c.getColumnIndexOrThrow(column));
	}

	// ---- books (table book) ----

	public void insertBook(BookEntity book) {
		ContentValues values = new ContentValues();
		values.put("id", book.ID);
		values.put("sitebookid", book.SiteBookID);
		values.put("name", book.Name);
		values.put("author", book.Author);
		values.put("categoryname", book.CategoryName);
		values.put("chaptercount", book.ChapterCount);
		values.put("isfinished", book.IsFinished);
		values.put("imgurl", book.getImgUrl());
		values.put("info", book.getInfo());
		// replace deletes any row with the same sitebookid and inserts this one, so every column
		// is overwritten rather than merged.
		getWritableDatabase().replace("book", null, values);
	}

	public BookEntity getBookById(int bookId) {
		// The parameter is matched against sitebookid, not the id column.
		Cursor c = getReadableDatabase().rawQuery("SELECT * FROM book WHERE sitebookid=?",
				args(bookId));
		BookEntity book = null;
		// sitebookid is the primary key, so at most one row matches; no row gives null.
		if (c.moveToFirst()) {
			book = new BookEntity();
			book.ID = getInt(c, "id");
			book.SiteBookID = getInt(c, "sitebookid");
			book.Name = getString(c, "name");
			book.Author = getString(c, "author");
			book.CategoryName = getString(c, "categoryname");
			book.ChapterCount = getInt(c, "chaptercount");
			book.IsFinished = getString(c, "isfinished");
			book.setImgUrl(getString(c, "imgurl"));
			book.Info = getString(c, "info");
		}
		c.close();
		return book;
	}

	/**
	 * Forgets a book: its book row and its shelf/history row.
	 */
	public void deleteBook(int bookId) {
		getWritableDatabase().delete("book", "sitebookid=?", args(bookId));
		// Chapters, the chapter list, bookmarks and the download row stay; deleteBookData removes
		// those.
		deleteReadingProgress(bookId);
	}

	/**
	 * Removes what is stored for an online book: the book row, its chapters, chapter list,
	 * bookmarks and download.
	 */
	public void deleteBookData(int bookId) {
		// Ids of 0 or below belong to local files, so the method returns before opening the
		// database.
		if (bookId <= 0) {
			return;
		}
		SQLiteDatabase db = getWritableDatabase();
		db.delete("book", "sitebookid=?", args(bookId));
		deleteChapterTexts(bookId);
		deleteChapterList(bookId);
		// A mark id of 0 makes deleteBookMark delete every bookmark of the book. The shelf row is
		// not touched here.
		deleteBookMark(0, bookId);
		db.delete("book_download", "bookid=?", args(bookId));
	}

	// ---- shelf and history (table book_shelf) ----

	private static ShelfEntity toShelfEntity(Cursor c) {
		ShelfEntity entity = new ShelfEntity();
		entity.setId(getInt(c, "id"));
		entity.setBookid(getInt(c, "bookid"));
		entity.setBookname(getString(c, "bookname"));
		entity.setChapterid(getInt(c, "chapterid"));
		entity.setChaptername(getString(c, "chaptername"));
		entity.setPos(getInt(c, "pos"));
		entity.setImageurl(getString(c, "imageurl"));
		entity.setProgress(c.getFloat(c.getColumnIndexOrThrow("progress")));
		entity.setReaddate(date(c, "readdate"));
		entity.setupdatedate(date(c, "updatedate"));
		entity.setchaptercount(getInt(c, "chaptercount"));
		// Stored as 0 or 1; any positive value reads back as true.
		entity.setneedupdate(getInt(c, "needupdate") > 0);
		entity.setNeedupload(getInt(c, "needupload") > 0);
		entity.setFiletype(getInt(c, "filetype"));
		entity.setParentId(getInt(c, "parentid"));
		entity.setEncoding(getString(c, "encoding"));
		entity.setBookfile(getString(c, "bookfile"));
		entity.setShelfmod(getInt(c, "shelfmod"));
		return entity;
	}

	private List<ShelfEntity> shelfQuery(String selection, String[] selectionArgs, String orderBy) {
		// A null column list selects every column, which toShelfEntity needs.
		Cursor c = query("book_shelf", null, selection, selectionArgs, orderBy);
		List<ShelfEntity> list = new ArrayList<ShelfEntity>();
		while (c.moveToNext()) {
			list.add(toShelfEntity(c));
		}
		c.close();
		return list;
	}

	private ShelfEntity shelfRow(String selection, String[] selectionArgs, String orderBy) {
		List<ShelfEntity> list = shelfQuery(selection, selectionArgs, orderBy);
		// Returns the first row in the given order. Without an order, SQLite does not define which
		// matching row comes first.
		return list.isEmpty() ? null : list.get(0);
	}

	private long upsertShelf(String key, String[] keyArgs, ContentValues values) {
		SQLiteDatabase db = getWritableDatabase();
		// Ordering by id means that when several rows match, the oldest is updated and the rest
		// are left as they are.
		Cursor c = db.query("book_shelf", new String[] { "id" }, key, keyArgs, null, null, "id");
		// -1 marks that no row matched.
		long id = c.moveToFirst() ? c.getLong(0) : -1;
		c.close();
		if (id < 0) {
			// insert returns the new row id, or -1 when the row could not be added.
			return db.insert("book_shelf", null, values);
		}
		// Only the columns in values change. For example, a book already on the shelf keeps
		// shelfmod 1 when saveBook updates it.
		db.update("book_shelf", values, "id=?", args(id));
		return id;
	}

	private static ContentValues readingValues(String name, int chapterId, int pos, float progress,
			Date readDate) {
		ContentValues values = new ContentValues();
		values.put("bookname", name);
		values.put("chapterid", chapterId);
		values.put("pos", pos);
		values.put("progress", progress);
		values.put("readdate", time(readDate));
		// Every reading save flags the row for upload again, whether it is inserted or updated.
		values.put("needupload", 1);
		return values;
	}

	/**
	 * Records where an online book is being read; a book read for the first time becomes a
	 * history entry (not on the shelf).
	 */
	public void saveBook(int bookId, String name, int chapterId, int pos, String chapterName,
			String imageUrl, float progress, Date readDate) {
		ContentValues values = readingValues(name, chapterId, pos, progress, readDate);
		values.put("bookid", bookId);
		values.put("chaptername", chapterName);
		values.put("imageurl", imageUrl);
		// shelfmod is not put, so a new row takes the default 0 and an existing row keeps its
		// value. filetype=0 in the key keeps folder rows from matching.
		upsertShelf("bookid=? AND filetype=0", args(bookId), values);
	}

	/**
	 * Puts an online book on the shelf with its reading place; returns its shelf row id.
	 */
	public long insertShelfBook(int bookId, String name, int chapterId, int pos, String chapterName,
			String imageUrl, float progress, Date readDate) {
		ContentValues values = readingValues(name, chapterId, pos, progress, readDate);
		values.put("bookid", bookId);
		values.put("chaptername", chapterName);
		values.put("imageurl", imageUrl);
		// Written on both insert and update, so an existing history row moves onto the shelf.
		values.put("shelfmod", 1);
		return upsertShelf("bookid=? AND filetype=0", args(bookId), values);
	}

	/**
	 * Puts a local file on the shelf; returns its shelf row id.
	 */
	public long addLocalBook(String path, String name, int chapterId, int pos, float progress,
			Date readDate) {
		ContentValues values = readingValues(name, chapterId, pos, progress, readDate);
		// bookid is forced to 0 so the bookid<=0 keys used for local files find the row.
		values.put("bookid", 0);
		values.put("bookfile", path);
		values.put("shelfmod", 1);
		// The row is found by path; bookid<=0 stops an online book's row with the same bookfile
		// from matching.
		return upsertShelf("bookfile=? AND bookid<=0", args(path), values);
	}

	/**
	 * Records where a local file is being read; a file read for the first time becomes a history
	 * entry.
	 */
	public void saveLocalBook(String path, String name, int chapterId, int pos, float progress,
			Date readDate) {
		ContentValues values = readingValues(name, chapterId, pos, progress, readDate);
		values.put("bookid", 0);
		values.put("bookfile", path);
		// As in saveBook, shelfmod is left out: a first read leaves a history row, and a file
		// already on the shelf stays there.
		upsertShelf("bookfile=? AND bookid<=0", args(path), values);
	}

	public void deleteLocalBook(String path) {
		getWritableDatabase().delete("book_shelf", "bookfile=? AND bookid<=0", args(path));
	}

	public ArrayList<String> getLocalBookPaths() {
		ArrayList<String> paths = new ArrayList<String>();
		// Only files on the shelf are listed; history-only rows and folders are left out.
		for (ShelfEntity entity : shelfQuery("bookid<=0 AND filetype=0 AND shelfmod=1", null, null)) {
			paths.add(entity.getBookfile());
		}
		return paths;
	}

	public void saveEncoding(String path, String encoding) {
		ContentValues values = new ContentValues();
		values.put("encoding", encoding);
		// Changes every row with this path, whatever its bookid or filetype. With no such row
		// nothing is stored, because this only updates.
		getWritableDatabase().update("book_shelf", values, "bookfile=?", args(path));
	}

	/**
	 * Names the cover image made for a local file (a file in the image cache).
	 */
	public void saveThumbnailRecord(String path, String imageName) {
		ContentValues values = new ContentValues();
		values.put("imageurl", imageName);
		// Uses the imageurl column, which holds the cover URL for online books. Like saveEncoding,
		// it changes only existing rows with this path.
		getWritableDatabase().update("book_shelf", values, "bookfile=?", args(path));
	}

	/**
	 * Adds a row as it is given (folders); returns its row id.
	 */
	public long addShelfEntity(ShelfEntity entity) {
		// Always inserts a new row; the entity's own id is not written, and the database assigns
		// one.
		ContentValues values = new ContentValues();
		values.put("bookid", entity.getBookid());
		values.put("bookname", entity.getBookname());
		values.put("chapterid", entity.getChapterid());
		values.put("chaptername", entity.getChaptername());
		values.put("pos", entity.getPos());
		values.put("imageurl", entity.getImageurl());
		values.put("progress", entity.getProgress());
		values.put("readdate", time(entity.getReaddate()));
		values.put("updatedate", time(entity.getupdatedate()));
		values.put("chaptercount", entity.getchaptercount());
		// Booleans are stored as 1 or 0, which toShelfEntity reads back through > 0.
		values.put("needupdate", entity.getneedupdate() ? 1 : 0);
		values.put("needupload", entity.getNeedupload() ? 1 : 0);
		values.put("filetype", entity.getFiletype());
		values.put("parentid", entity.getParentId());
		values.put("encoding", entity.getEncoding());
		values.put("bookfile", entity.getBookfile());
		values.put("shelfmod", entity.getShelfmod());
		return getWritableDatabase().insert("book_shelf", null, values);
	}

	private int setShelfmod(int bookId, int shelfmod) {
		ContentValues values = new ContentValues();
		values.put("shelfmod", shelfmod);
		// filetype=0 leaves folders alone. The result is the number of rows updated, 0 when the
		// book has no row.
		return getWritableDatabase().update("book_shelf", values, "bookid=? AND filetype=0",
				args(bookId));
	}

	/**
	 * Puts a book of the history on the shelf; returns the number of rows changed.
	 */
	public int addToShelf(int bookId) {
		// A result of 0 means the book had no shelf or history row, so nothing was put on the
		// shelf.
		return setShelfmod(bookId, 1);
	}

	/**
	 * Takes a book off the shelf; it stays in the history.
	 */
	public void removeFromShelf(int bookId) {
		setShelfmod(bookId, 0);
	}

	public void clearShelf() {
		// Deletes every row: shelf books, history entries and folders.
		getWritableDatabase().delete("book_shelf", null, null);
	}

	public void deleteShelfEntry(int id) {
		// Deletes by row id, so it works for folders as well as books and files.
		getWritableDatabase().delete("book_shelf", "id=?", args(id));
	}

	/**
	 * Removes a book's shelf/history row.
	 */
	public void deleteReadingProgress(int bookId) {
		getWritableDatabase().delete("book_shelf", "bookid=? AND filetype=0", args(bookId));
	}

	/**
	 * Removes the local row of a cloud-shelf entry: an online book by its id, a file or folder by
	 * its name.
	 */
	public void deleteBookRecord(int bookId, String bookName) {
		// Positive ids are online books; anything else is matched by name among local rows.
		if (bookId > 0) {
			deleteReadingProgress(bookId);
		} else {
			// Every local file or folder row with this name is deleted, not only one.
			getWritableDatabase().delete("book_shelf", "bookid<=0 AND bookname=?", args(bookName));
		}
	}

	public ShelfEntity getShelfEntry(int bookId) {
		// Returns null when the book has neither a shelf nor a history row.
		return shelfRow("bookid=? AND filetype=0", args(bookId), null);
	}

	public ShelfEntity getShelfByFile(String path) {
		return shelfRow("bookfile=? AND bookid<=0", args(path), null);
	}

	/**
	 * The shelf rows in a folder (0 = top level); a negative id gives the rows of every level.
	 */
	public List<ShelfEntity> getShelfEntities(int parentId) {
		if (parentId < 0) {
			// Gives rows from every level in id order, without putting folders first.
			return shelfQuery("shelfmod=1", null, "id");
		}
		// filetype DESC is compared first, so a folder (1) read yesterday comes before a book (0)
		// read today. Within each type, the most recently read row comes first.
		return shelfQuery("shelfmod=1 AND parentid=?", args(parentId), "filetype DESC, readdate DESC");
	}

	/**
	 * The rows shown in a folder of the shelf; inside a folder the first row leads back to the
	 * folder that holds it.
	 */
	public List<ShelfEntity> getShelfChildren(int parentId) {
		List<ShelfEntity> list = getShelfEntities(parentId);
		if (parentId > 0) {
			// The folder's own row is read to learn which folder holds it.
			ShelfEntity folder = shelfRow("id=?", args(parentId), null);
			ShelfEntity back = new ShelfEntity();
			back.setBookname("返回上一级");
			// Filetype 2 is neither a book (0) nor a folder (1), so this row can be told apart
			// from stored ones.
			back.setFiletype(2);
			back.setShelfmod(1);
			// The row's id points to the parent of the shown folder: for folder 7 inside folder 3
			// it is 3. If the folder row is missing, the id is 0, the top level.
			back.setId(folder == null ? 0 : folder.getParentId());
			// Inserted at index 0 after the query, so it comes before the folders and books.
			list.add(0, back);
		}
		return list;
	}

	/**
	 * The folders of the shelf; the argument is not part of the query.
	 */
	public List<ShelfEntity> getFolders(int type) {
		// Returns folders of every level, by name, without checking shelfmod.
		return shelfQuery("filetype=1", null, "bookname");
	}

	/**
	 * The history: 0 every book and file read, 1 online books, 2 local files.
	 */
	public List<ShelfEntity> getHistory(int filterType) {
		// filetype=0 drops folders. shelfmod is not checked, so books on the shelf appear along
		// with history-only rows.
		String selection = "filetype=0";
		if (filterType == 1) {
			// Any filterType other than 1 or 2 gives the full list, as 0 does.
			selection += " AND bookid>0";
		} else if (filterType == 2) {
			selection += " AND bookid<=0";
		}
		return shelfQuery(selection, null, "readdate DESC");
	}

	public ShelfEntity getLastReadEntity() {
		// Only books and files on the shelf that have a read date are considered; the newest comes
		// first, and null is returned when none exist.
		return shelfRow("filetype=0 AND shelfmod=1 AND readdate IS NOT NULL", null, "readdate DESC");
	}

	public List<ShelfEntity> searchShelf(String text) {
		// The text sits between % wildcards, so "ab" matches "xaby". A % or _ inside the text also
		// acts as a wildcard, and SQLite's LIKE ignores case for ASCII letters.
		return shelfQuery("filetype=0 AND shelfmod=1 AND bookname LIKE ?", args("%" + text + "%"),
				"readdate DESC");
	}

	public void moveToParent(int id, int parentId) {
		ContentValues values = new ContentValues();
		values.put("parentid", parentId);
		// The new parent id is written as given, for any row id.
		getWritableDatabase().update("book_shelf", values, "id=?", args(id));
	}

	/**
	 * Stores a book's chapter count and whether it has new chapters.
	 */
	public void updateShelfChapterInfo(int bookId, int needUpdate, int chapterCount, Date updateDate) {
		ContentValues values = new ContentValues();
		// needUpdate is stored as given; toShelfEntity reads any positive value as true.
		values.put("needupdate", needUpdate);
		values.put("chaptercount", chapterCount);
		values.put("updatedate", time(updateDate));
		getWritableDatabase().update("book_shelf", values, "bookid=? AND filetype=0", args(bookId));
	}

	// ---- chapters (table book_chapter) ----

	private static ChapterEntity toChapter(Cursor c) {
		ChapterEntity chapter = new ChapterEntity();
		chapter.ID = getInt(c, "id");
		// Both fields carry the same id.
		chapter.Chapter_ID = chapter.ID;
		chapter.BookID = getInt(c, "bookid");
		chapter.ChapterName = getString(c, "chaptername");
		// The neighbour ids are stored as text; the markers 'firstpage' and 'lastpage' that
		// getFirstChapter and getLastChapter sort on sit in these columns.
		chapter.NextChapterId = getString(c, "nextchapterid");
		chapter.PreviousChapterId = getString(c, "previouschapterid");
		chapter.IsVipChapter = getInt(c, "isvipchapter");
		chapter.Content = getString(c, "content");
		return chapter;
	}

	private List<ChapterEntity> chapterQuery(String selection, String[] selectionArgs,
			String orderBy) {
		Cursor c = query("book_chapter", null, selection, selectionArgs, orderBy);
		List<ChapterEntity> list = new ArrayList<ChapterEntity>();
		while (c.moveToNext()) {
			list.add(toChapter(c));
		}
		c.close();
		return list;
	}

	private ChapterEntity chapterRow(String selection, String[] selectionArgs, String orderBy) {
		List<ChapterEntity> list = chapterQuery(selection, selectionArgs, orderBy);
		return list.isEmpty() ? null : list.get(0);
	}

	/**
	 * Stores a chapter under its id; a chapter given without text keeps the text stored before.
	 */
	public void saveChapter(ChapterEntity chapter) {
		ContentValues values = new ContentValues();
		values.put("id", chapter.ID);
		values.put("bookid", chapter.BookID);
		values.put("chaptername", chapter.ChapterName);
		values.put("nextchapterid", chapter.NextChapterId);
		values.put("previouschapterid", chapter.PreviousChapterId);
		values.put("isvipchapter", chapter.IsVipChapter);
		// Leaving content out means an update keeps the stored text. An insert leaves the text
		// NULL, which resetChapters later deletes.
		if (chapter.Content != null) {
			values.put("content", chapter.Content);
		}
		SQLiteDatabase db = getWritableDatabase();
		// The update is tried first; only when no row has this id is a new one inserted.
		if (db.update("book_chapter", values, "id=?", args(chapter.ID)) == 0) {
			db.insert("book_chapter", null, values);
		}
	}

	public ChapterEntity getChapter(int chapterId) {
		return chapterRow("id=?", args(chapterId), null);
	}

	/**
	 * The book's first stored chapter.
	 */
	public ChapterEntity getFirstChapter(int bookId) {
		// The comparison gives 0 for a row whose previouschapterid is 'firstpage' and 1 for other
		// rows, so the marked first chapter sorts ahead. Ties fall to the lowest id.
		return chapterRow("bookid=?", args(bookId), "previouschapterid<>'firstpage', id");
	}

	/**
	 * The book's last stored chapter.
	 */
	public ChapterEntity getLastChapter(int bookId) {
		// A row marked 'lastpage' gives 1, which DESC puts first; otherwise the highest id wins.
		return chapterRow("bookid=?", args(bookId), "nextchapterid='lastpage' DESC, id DESC");
	}

	public List<ChapterEntity> getChapters(int bookId) {
		return chapterQuery("bookid=?", args(bookId), "id");
	}

	/**
	 * Drops the book's chapters that were stored without their text (from a chapter list), so a
	 * download fetches them.
	 */
	public void resetChapters(int bookId) {
		getWritableDatabase().delete("book_chapter",
				"bookid=? AND (content IS NULL OR content='')", args(bookId));
	}

	public void updateChapterText(int chapterId, String text) {
		ContentValues values = new ContentValues();
		values.put("content", text);
		// With no row of this id nothing changes; this never adds a chapter.
		getWritableDatabase().update("book_chapter", values, "id=?", args(chapterId));
	}

	public void deleteChapterTexts(int bookId) {
		getWritableDatabase().delete("book_chapter", "bookid=?", args(bookId));
	}

	// ---- chapter lists (table book_catelog, the JSON text of the list) ----

	private String chapterList(String selection, String[] selectionArgs) {
		Cursor c = query("book_catelog", new String[] { "chapterlist" }, selection, selectionArgs,
				"id DESC");
		// When several rows match, the newest (highest id) is used; with no row the result is
		// null.
		String json = c.moveToFirst() ? c.getString(0) : null;
		c.close();
		return json;
	}

	private void storeChapterList(String key, String[] keyArgs, ContentValues values) {
		// Every save stamps the current time in milliseconds.
		values.put("updatedate", System.currentTimeMillis());
		SQLiteDatabase db = getWritableDatabase();
		// Every row the key matches is updated; only when none match is a row inserted.
		if (db.update("book_catelog", values, key, keyArgs) == 0) {
			db.insert("book_catelog", null, values);
		}
	}

	public void saveChapterList(int bookId, String json) {
		ContentValues values = new ContentValues();
		values.put("bookid", bookId);
		values.put("chapterlist", json);
		// bookfile IS NULL keeps file lists, which have bookid 0, out of this key. The values set
		// no bookfile, so an inserted row is NULL there and is found by the same key next time.
		storeChapterList("bookid=? AND bookfile IS NULL", args(bookId), values);
	}

	public String loadChapterListJson(int bookId) {
		return chapterList("bookid=? AND bookfile IS NULL", args(bookId));
	}

	/**
	 * The chapter list is fetched when none is stored for the book.
	 */
	public boolean shouldDownloadChapterList(int bookId) {
		// Only a missing row triggers a download; a stored empty string counts as present.
		return loadChapterListJson(bookId) == null;
	}

	public void saveChapterListByFile(String bookFile, String json) {
		ContentValues values = new ContentValues();
		values.put("bookfile", bookFile);
		values.put("chapterlist", json);
		// bookid is not put, so an inserted row takes the default 0.
		storeChapterList("bookfile=?", args(bookFile), values);
	}

	public String getChapterListByFile(String bookFile) {
		return chapterList("bookfile=?", args(bookFile));
	}

	public void deleteChapterList(int bookId) {
		// Lists stored for local files are kept.
		getWritableDatabase().delete("book_catelog", "bookid=? AND bookfile IS NULL", args(bookId));
	}

	// ---- bookmarks (table book_mark) ----

	public void addBookmark(BookMarkEntity mark) {
		ContentValues values = new ContentValues();
		values.put("bookid", mark.getBookid());
		values.put("chapterid", mark.getChapterid());
		values.put("filepath", mark.getFilepath());
		values.put("markname", mark.getMarkName());
		values.put("info", mark.getInfo());
		values.put("pos", mark.getPos());
		values.put("progress", mark.getProgress());
		values.put("addtime", time(mark.getAddtime()));
		// The row id is narrowed to int. When the insert fails, -1 becomes the mark's id.
		mark.setId((int) getWritableDatabase().insert("book_mark", null, values));
	}

	private List<BookMarkEntity> bookmarkQuery(String selection, String[] selectionArgs) {
		// Newest bookmark first.
		Cursor c = query("book_mark", null, selection, selectionArgs, "addtime DESC");
		List<BookMarkEntity> list = new ArrayList<BookMarkEntity>();
		while (c.moveToNext()) {
			BookMarkEntity mark = new BookMarkEntity();
			mark.setId(getInt(c, "id"));
			mark.setBookid(getInt(c, "bookid"));
			mark.setChapterid(getInt(c, "chapterid"));
			mark.setFilepath(getString(c, "filepath"));
			mark.setMarkName(getString(c, "markname"));
			mark.setInfo(getString(c, "info"));
			mark.setPos(getInt(c, "pos"));
			mark.setProgress(c.getFloat(c.getColumnIndexOrThrow("progress")));
			mark.setAddtime(date(c, "addtime"));
			list.add(mark);
		}
		c.close();
		return list;
	}

	/**
	 * The bookmarks of a book's chapter; chapter 0 gives those of the whole book.
	 */
	public List<BookMarkEntity> getBookMarksByChapter(int bookId, int chapterId) {
		if (chapterId == 0) {
			// chapterId 0 selects every bookmark of the book.
			return bookmarkQuery("bookid=?", args(bookId));
		}
		return bookmarkQuery("bookid=? AND chapterid=?", args(bookId, chapterId));
	}

	/**
	 * The bookmarks of a local file; with a name given, only those of that name.
	 */
	public List<BookMarkEntity> getBookMarksByFile(String path, String markName) {
		// A null or empty name gives every bookmark of the file.
		if (markName == null || markName.length() == 0) {
			return bookmarkQuery("filepath=?", args(path));
		}
		return bookmarkQuery("filepath=? AND markname=?", args(path, markName));
	}

	/**
	 * Deletes one bookmark by its id, or with an id of 0 or less all bookmarks of the book.
	 */
	public void deleteBookMark(int markId, int bookId) {
		// Ids above 0 delete one mark; any other id deletes every mark of bookId, and then bookId
		// is the only argument used.
		if (markId > 0) {
			getWritableDatabase().delete("book_mark", "id=?", args(markId));
		} else {
			getWritableDatabase().delete("book_mark", "bookid=?", args(bookId));
		}
	}

	// ---- downloads (table book_download; status 0 downloading, 1 done, 2 paused, 3 failed) ----

	public void addDownloadBook(int bookId, int totalNum, int nowNum, String name) {
		ContentValues values = new ContentValues();
		values.put("bookid", bookId);
		values.put("bookname", name);
		values.put("totalnum", totalNum);
		values.put("nownum", nowNum);
		values.put("status", 0);
		// replace rewrites any existing row for the book, so its status goes back to 0
		// (downloading).
		getWritableDatabase().replace("book_download", null, values);
	}

	public void updateDownloadProgress(int bookId, int totalNum, int nowNum, String name) {
		ContentValues values = new ContentValues();
		values.put("bookname", name);
		values.put("totalnum", totalNum);
		values.put("nownum", nowNum);
		SQLiteDatabase db = getWritableDatabase();
		// An update leaves status as it was. Only when the book has no row is one inserted, taking
		// the default status 0.
		if (db.update("book_download", values, "bookid=?", args(bookId)) == 0) {
			values.put("bookid", bookId);
			db.insert("book_download", null, values);
		}
	}

	public void updateDownloadStatus(int bookId, int status) {
		ContentValues values = new ContentValues();
		values.put("status", status);
		// With no row for the book nothing is stored.
		getWritableDatabase().update("book_download", values, "bookid=?", args(bookId));
	}

	private List<DownloadEntity> downloadQuery(String selection, String[] selectionArgs) {
		// Rows come in bookid order.
		Cursor c = query("book_download", null, selection, selectionArgs, "bookid");
		List<DownloadEntity> list = new ArrayList<DownloadEntity>();
		while (c.moveToNext()) {
			list.add(new DownloadEntity(getInt(c, "bookid"), getString(c, "bookname"),
					getInt(c, "totalnum"), getInt(c, "nownum"), getInt(c, "status")));
		}
		c.close();
		return list;
	}

	/**
	 * The downloads in the given state.
	 */
	public List<DownloadEntity> getDownloadList(int status) {
		return downloadQuery("status=?", args(status));
	}

	/**
	 * The download list's tabs: 0 the unfinished downloads, 1 the finished ones.
	 */
	public List<DownloadEntity> queryDownloads(int tab) {
		// Tab 1 gives status 1; any other tab gives statuses 0, 2 and 3.
		return downloadQuery(tab == 1 ? "status=1" : "status<>1", null);
	}

	// ---- feedback (table app_advice) ----

	public void saveAdvice(AdviceEntity advice) {
		ContentValues values = new ContentValues();
		values.put("ID", advice.id);
		values.put("advicecontent", advice.adviceContent);
		// replace overwrites an entry that has the same ID.
		getWritableDatabase().replace("app_advice", null, values);
	}

	public List<AdviceEntity> getAdviceList() {
		// Highest ID first.
		Cursor c = query("app_advice", null, null, null, "ID DESC");
		List<AdviceEntity> list = new ArrayList<AdviceEntity>();
		while (c.moveToNext()) {
			AdviceEntity advice = new AdviceEntity();
			advice.id = getInt(c, "ID");
			advice.adviceContent = getString(c, "advicecontent");
			list.add(advice);
		}
		c.close();
		return list;
	}
}
