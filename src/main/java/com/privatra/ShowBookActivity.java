/*
 * Shows one book's details for the id in the "bookid" extra, with buttons to download it, read it,
 * and add it to or remove it from the shelf. onCreate wires the views and a DownloadHandler, then
 * showLoading hides the book and offline panes, shows the progress bar and starts ShowBookLoadTask
 * on a new thread. loadBook prefers the local database and falls back to the server. Its static
 * helpers (fetchBook, startDownload, containsChapter) are also callable from other classes; Shelf
 * uses startDownload to resume downloads.
 */
package com.privatra;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.privatra.entity.BookEntity;
import com.privatra.entity.ChapterEntity;
import com.privatra.entity.GlobalDATA;
import com.privatra.entity.ShelfEntity;
import com.privatra.sqlite.BookDatabase;
import com.privatra.util.WebServiceClient;
import com.privatra52416.R;

import java.util.List;

public class ShowBookActivity extends Activity {
	static boolean hasLoaded = false;
	int bookId;
	BookEntity book;
	Context context;
	Handler handler;
	LinearLayout bookBox, progressBar, offnetBar;

	/**
	 * Read from the "backtoshelf" extra, defaulting to false. When true, the back key opens
	 * LocalActivity and finishes this activity.
	 */
	boolean backToShelf;

	/**
	 * Substitutes the id into the request URL and returns whatever WebServiceClient.getBook
	 * yields.
	 */
	public static BookEntity fetchBook(int bid) {
		String requestUrl = "http://android.reader.example/downloadbook.php?bid={bid}".replace("{bid}",
				Integer.toString(bid));

		return WebServiceClient.getBook(requestUrl, null);
	}

	/**
	 * Returns at once; the chapter download runs in ChapterDownloadTask on its own thread and
	 * reports through the given handler.
	 */
	public static void startDownload(int bookId, Context context, GlobalDATA appData, Handler gHandler) {

		new Thread(new ChapterDownloadTask(bookId, appData, context, gHandler)).start();
	}

	/**
	 * 判断Chapter是否在Chapterlist中出现。
	 */
	public static boolean containsChapter(List<ChapterEntity> blist, int chapterId) {
		// Linear scan by chapter ID; an empty list returns false.
		if (blist.size() == 0) return false;
		for (ChapterEntity entry : blist) {
			if (entry.ID == chapterId) return true;
		}
		return false;
	}

	/**
	 * Looks for a local copy first, then the server. A fetched book is stored so the next load is
	 * local. Runs on a worker thread; showBook fills the views once DownloadHandler gets message 0.
	 */
	final void loadBook(int bookId) {
		BookDatabase db = BookDatabase.getInstance(context);
		book = db.getBookById(bookId); // 本地获取
		// If neither the database nor the server has the book, book stays null.
		if (book == null) {
			book = fetchBook(bookId);
			if (book == null) {
				// 数据库内也没有！！
				return;
			} else {
				// 插入一条，下次查询即可获得
				db.insertBook(book);
			}
		}
	}

	/**
	 * Needs book to have been loaded, since its fields are read directly.
	 */
	final void showBook(int bookId) {
		BookDatabase db = BookDatabase.getInstance(context);
		TextView nameText = (TextView) findViewById(R.id.bookname);
		TextView authorText = (TextView) findViewById(R.id.author);
		TextView categoryText = (TextView) findViewById(R.id.category);
		TextView statusText = (TextView) findViewById(R.id.isfinished);
		TextView infoText = (TextView) findViewById(R.id.bookinfo);

		nameText.setText(book.Name);
		authorText.setText("作者：" + book.Author);
		categoryText.setText("类别：" + book.CategoryName);

		String isFinished = "状态：";
		// Only "1" (in any case) counts as finished; any other value, including null, shows the
		// book as still ongoing.
		isFinished += "1".equalsIgnoreCase(book.IsFinished) ? "完结" : "连载中";
		statusText.setText(isFinished);

		CharSequence bookinfo = book.getInfo();
		// Long intros are cut. For example, a 250-character intro shows its first 200 characters,
		// trimmed, followed by "...".
		if (bookinfo.length() > 200) {
			infoText.setText(bookinfo.subSequence(0, 200).toString().trim() + "...");
		} else {
			infoText.setText(bookinfo);
		}

		Button downloadBtn = (Button) findViewById(R.id.downloadbtn);
		downloadBtn.setOnClickListener(new BookDownloadClickListener(this, bookId));

		Button btn = (Button) findViewById(R.id.readbookbtn);
		btn.setOnClickListener(new ShowContentClickListener(this, bookId));

		btn = (Button) findViewById(R.id.readbtn);
		btn.setOnClickListener(new ReadBookClickListener(this, bookId));

		Button btnAdd = (Button) findViewById(R.id.addshelf);
		Button btnRemove = (Button) findViewById(R.id.deleteshelf);
		// When the book is already on the shelf (not only in the history), the add button is hidden,
		// and the remove button is shown only outside single-book mode. Otherwise the layout's own
		// visibility stays.
		ShelfEntity shelf = db.getShelfEntry(bookId);
		// shelfmod 1 is the condition that hides the add button; any other value or a missing row
		// leaves the layout's own visibility unchanged.
		if (shelf != null && shelf.getShelfmod() == 1) {
			btnAdd.setVisibility(View.GONE);
			if (!GlobalDATA.SINGLEBOOKMODE) btnRemove.setVisibility(View.VISIBLE);
		}
		btnAdd.setOnClickListener(new AddToShelfListener(this, db, bookId, btnAdd, btnRemove));
		btnRemove.setOnClickListener(new RemoveFromShelfListener(this, db, bookId, btnAdd, btnRemove));

	}

	public void showLoading() {
		offnetBar.setVisibility(View.GONE);
		progressBar.setVisibility(View.VISIBLE);
		bookBox.setVisibility(View.GONE);
		new Thread(new ShowBookLoadTask(this)).start();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.showbook);
		context = this;
		Intent intent = getIntent();
		Bundle bExtra = intent.getExtras();
		// getInt returns 0 if the extra has no "bookid" key.
		bookId = bExtra.getInt("bookid");
		backToShelf = bExtra.getBoolean("backtoshelf", false);

		progressBar = (LinearLayout) findViewById(R.id.progressBar);

		bookBox = (LinearLayout) findViewById(R.id.bookbox);
		offnetBar = (LinearLayout) findViewById(R.id.offnetBar);
		Button btnRefresh = (Button) findViewById(R.id.offnet_button);
		btnRefresh.setOnClickListener(new ShowBookClickListener(this));

		TextView tvBack = (TextView) findViewById(R.id.top_text1); // 返回
		tvBack.setOnClickListener(new BackClickListener(this));

		handler = new DownloadHandler(this);

		showLoading();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Applies only when the activity was opened with backtoshelf; otherwise the default back
		// handling runs.
		if (keyCode == KeyEvent.KEYCODE_BACK && backToShelf) {
			Intent intent = new Intent(ShowBookActivity.this, LocalActivity.class);
			startActivity(intent);
			this.finish();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	protected void onPause() {
		super.onPause();
		com.umeng.analytics.MobclickAgent.onPause(this);

	}

	@Override
	protected void onResume() {
		super.onResume();

		com.umeng.analytics.MobclickAgent.onResume(this);
	}

}
