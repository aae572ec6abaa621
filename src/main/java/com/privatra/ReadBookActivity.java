/*
 * Shows a book's chapter list fifty chapters per page, with previous, next and jump-to-page
 * controls handled by separate listener classes that get this activity and use its package-private
 * fields. onCreate binds the views and calls loadChapter, which hides the book box and offline
 * bar, shows the progress bar and runs a ChapterListLoader on a new thread. refreshPage copies the
 * current page's slice of chapters into pageChapters, notifies the adapter and rewrites the
 * "current/total" indicator, so chapters, chapterTotal, pageTotal and the adapter must be set
 * before it is called.
 */
package com.privatra;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.privatra.entity.BookMarkEntity;
import com.privatra.entity.ChapterEntity;
import com.privatra52416.R;

import java.util.List;

/**
 * 书籍章节列表界面，分页显示章节，有上一页、下一页和跳页的操作。
 */
public class ReadBookActivity extends Activity {
	TextView pageIndicator;
	ListView contentList;
	BookContentAdapter adapter;

	LinearLayout offnetBar;
	LinearLayout progressBar;
	LinearLayout bookBox;
	
	int 				bookId;
	int 				chapterIndex;
	int		 			pageTotal;
	int		 			chapterTotal;
	/**
	 * Page size is fixed at 50, and currentPage counts from 1, not 0.
	 */
	int					pageSize			= 50;
	int					currentPage 	= 1;
	List<ChapterEntity>	chapters;
	List<BookMarkEntity> bookMarks;
	
	List<ChapterEntity>	pageChapters;
	Handler 			handler;
	Context				context;

	private View.OnClickListener clickListener = new ReadBookJumpPageClickListener(this);

	private void initViews() {
		this.context = this;
		Intent intent = this.getIntent();
		Bundle bundle = intent.getExtras();
		// The launching intent must carry extras, because getExtras returns null when there are
		// none and this line would then throw.
		this.bookId = bundle.getInt("bookid");
		
		Button finishBtn = (Button) findViewById(R.id.top_text1);
		finishBtn.setOnClickListener(new ReadBookFinishClickListener(this));

		Button reloadBtn = (Button) findViewById(R.id.offnet_button);
		reloadBtn.setOnClickListener(new ReadBookReloadClickListener(this));
		
		TextView bookname = (TextView) findViewById(R.id.bookname);
		TextView author = (TextView) findViewById(R.id.author);
		TextView isfinished = (TextView) findViewById(R.id.isfinished);

		bookname.setText(bundle.getString("bookname"));
		author.setText("作者：" + bundle.getString("bookauthor"));
		isfinished.setText("状态：" + bundle.getString("bookisfinished"));
		
		pageIndicator = (TextView) findViewById(R.id.textpage);
		pageIndicator.setOnClickListener(clickListener);
		
		TextView jumpTextView = (TextView) findViewById(R.id.jump);
		jumpTextView.setOnClickListener(clickListener);
		
		TextView nextTextView = (TextView) findViewById(R.id.nextpage);
		nextTextView.setOnClickListener(new ReadBookNextPageClickListener(this));

		TextView preTextView = (TextView) findViewById(R.id.prepage);
		preTextView.setOnClickListener(new ReadBookPrevPageClickListener(this));
	}

	void loadChapter(int bookid) {
		this.bookBox.setVisibility(View.GONE);
		this.offnetBar.setVisibility(View.GONE);
		this.progressBar.setVisibility(View.VISIBLE);
		new Thread(new ChapterListLoader(this, bookid)).start();
	}

	/**
	 * Busy-waits in 10 ms steps until neither another thread nor the calling thread holds the
	 * database lock. An interrupt is only logged and polling continues.
	 */
	void waitForDatabase(SQLiteDatabase db) {
		while (true)
			if (db.isDbLockedByOtherThreads() || db.isDbLockedByCurrentThread()) {
				try {
					Thread.sleep(10);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
			} else
				break;
	}

	final void updatePageIndicator() {
		this.pageIndicator.setText(String.valueOf(Integer.toString(this.currentPage)) + "/" + Integer.toString(this.pageTotal));
	}
	
	final void refreshPage() {
		//用章节列表重新填充当前页的pageChapters列表
		this.pageChapters.clear();
		// The end index is capped at chapterTotal. For example, with 120 chapters on page 3 the
		// start is 100 and the end is min(150, 120) = 120, so chapters 100 to 119 are shown.
		// currentPage must lie between 1 and pageTotal, or subList throws.
		int endIndex = this.pageSize * this.currentPage > this.chapterTotal ? this.chapterTotal : this.pageSize * this.currentPage;
		this.pageChapters.addAll(this.chapters.subList((this.currentPage - 1) * this.pageSize, endIndex));
		this.adapter.notifyDataSetChanged();
		this.updatePageIndicator();
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.readbook);

		// The three bars and the list are looked up after initViews but before loadChapter, which
		// toggles their visibility.
		this.initViews();
		this.progressBar = (LinearLayout) this.findViewById(R.id.progressBar);
		this.bookBox = (LinearLayout) this.findViewById(R.id.bookbox);
		this.contentList = (ListView) this.findViewById(R.id.bookcontentlist);
		this.offnetBar = (LinearLayout) this.findViewById(R.id.offnetBar);
		this.contentList.setOnItemClickListener(new ReadBookChapterItemClickListener(this));
		// The handler is created before loadChapter starts the loader thread, so it exists when
		// that thread runs.
		this.handler = new ReadBookHandler(this);
		this.loadChapter(this.bookId);
	}
}
