/*
 * Activity that lists the books of one category, a page at a time. onCreate reads the catid extra,
 * wires the widgets and listeners, and creates the handler before the first load. loadBookList
 * then runs a CategoryLoadTask on a new thread whose results go to that handler. The paging fields
 * are shared with the page listeners, which read and change them.
 */
package com.privatra;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.privatra.entity.Constant.ConValue;
import com.privatra.entity.RankListEntity;
import com.privatra.util.NetUtils;
import com.privatra52416.R;

import java.util.ArrayList;

public class ShowCategory extends Activity {
	Context context;
	Handler handler;
	ListView bookList;
	BookListAdapter adapter;
	
	LinearLayout progressBar;
	LinearLayout bookBox;
	LinearLayout offnetBar;	
	TextView pageText;
	
	/**
	 * Number of books shown per page.
	 */
	int pageSize=15;
	int pageCount;
	int catId;
	/**
	 * Page numbers start at 1.
	 */
	int currentPage = 1;
	int totalItems;
	
	ArrayList<RankListEntity> rankList;		
	

	
	 /**
	  * One listener instance serves both the page label and the jump text.
	  */
	 private View.OnClickListener pageClickListener = new CategoryJumpPageClickListener(this);    
	

	/**
	 * Shows the position as "current/total", e.g. page 2 of 7 gives "2/7".
	 */
	final void updatePageLabel() {
		String pageStr = Integer.toString(currentPage) + "/"
				+ Integer.toString(pageCount);
		pageText.setText(pageStr);
	}
	
	final void loadBookList() {
		// The list is hidden and the spinner shown before loading. Without a network the spinner
		// gives way to the offline bar, and no thread is started.
		bookBox.setVisibility(View.INVISIBLE);
		offnetBar.setVisibility(View.GONE);
		progressBar.setVisibility(View.VISIBLE);
		if (!NetUtils.isNetworkAvailable(context)) {
			progressBar.setVisibility(View.GONE);
			offnetBar.setVisibility(View.VISIBLE);
			return;
		}
		
		new Thread(new CategoryLoadTask(this)).start();

	}

	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.showcategory);
		context = this;
		// catid is 1-based, so catid 3 shows CategoryList[2]. The intent must carry extras, or
		// getExtras() returns null here.
		catId=getIntent().getExtras().getInt("catid");
		TextView navText=(TextView)findViewById(R.id.top_text2);
		navText.setText(ConValue.CategoryList[catId-1]);
		bookList = (ListView) findViewById(R.id.booklist);
		progressBar = (LinearLayout) findViewById(R.id.progressBar);
		bookBox = (LinearLayout) findViewById(R.id.bookbox);
		bookBox.setVisibility(View.INVISIBLE);
		progressBar.setVisibility(View.VISIBLE);
		offnetBar = (LinearLayout) findViewById(R.id.offnetBar);
		
		Button reloadBtn = (Button) findViewById(R.id.offnet_button);
		reloadBtn.setOnClickListener(new RefreshClickListener(this));
		
		Button backBtn = (Button) findViewById(R.id.top_text1);		
		backBtn.setOnClickListener(new CategoryBackClickListener(this));

		pageText = (TextView) findViewById(R.id.textpage);
		pageText.setOnClickListener(pageClickListener);
		TextView jumptext=(TextView)findViewById(R.id.jump);		
		jumptext.setOnClickListener(pageClickListener);
		
		TextView nextPage = (TextView) findViewById(R.id.nextpage);		
		nextPage.setOnClickListener(new  CategoryNextPageClickListener(this));		
		
		TextView prevPage = (TextView) findViewById(R.id.prepage);		
		prevPage.setOnClickListener(new CategoryPrevPageClickListener(this));

		bookList.setOnItemClickListener(new CategoryBookClickListener(this));

		
		// The handler has to exist before loadBookList starts the task that reports to it.
		handler = new CategoryUpdateHandler(this);

		loadBookList();

	}
	
	

}
