/*
 * Shows the download records from BookDatabase in two tabs chosen by currentTab. Each tab button
 * carries its index as a tag and shares one DownloadTabClickListener. loadDownloads only queries
 * rows into downloads. Each onResume sets visible and starts a new DownloadRefreshTask thread, and
 * onPause clears visible.
 */
package com.privatra;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;

import com.privatra.entity.DownloadEntity;
import com.privatra.sqlite.BookDatabase;
import com.privatra52416.R;

import java.util.List;

/**
 * 下载列表管理
 */

public class DownloadList extends Activity {
	Context context;
	int currentTab=0;//0为下载中,1下载结束
	Button[] tabButtons;
	int selectedTabBg=R.drawable.home_toptab_pressed_m;
	
	public ListView bookListView;
	public boolean visible=true;
	DownloadAdapter adapter;
	List<DownloadEntity> downloads;
	Handler handler;
	/** The refresh task of the latest resume; an older one stops. */
	volatile DownloadRefreshTask refreshTask;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.downloadlist);
		
		tabButtons = new Button[]{(Button) findViewById(R.id.btn_new),(Button) findViewById(R.id.btn_finish)};
		for (int i = 0; i < tabButtons.length; i++) {
			// DownloadTabClickListener can read the index back from the tag as the tab number.
			tabButtons[i].setTag(i);
			tabButtons[i].setOnClickListener(tabClickListener);
		}
		bookListView = (ListView) findViewById(R.id.booklist);
		bookListView.setOnItemClickListener(new DownloadItemClickListener(this));
		context=this;
		handler = new DownloadListHandler(this);
	}
	
	final void resetTabs(){
        for (int i = 0; i < tabButtons.length; i++) {
        	tabButtons[i].setBackgroundResource(0);
        	tabButtons[i].setTextColor(Color.BLACK);
        }
    }
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The test has an empty body, so every key, Back included, goes to the default handling.
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
		}
		return super.onKeyDown(keyCode, event);
	}
	
	public void loadDownloads(){
		BookDatabase bookDB = BookDatabase.getInstance(context);
		// Only fills downloads; the adapter and the list view are not touched here.
		downloads=bookDB.queryDownloads(currentTab);
	}
	
	private View.OnClickListener tabClickListener = new DownloadTabClickListener(this);
	
	@Override
	protected void onPause() {
		super.onPause();
		// Cleared when the screen leaves the foreground; it is public so other code can check it.
		visible=false;
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		visible=true;
		// A new refresh thread is started on every resume; it takes over from the previous one.
		refreshTask = new DownloadRefreshTask(this);
		new Thread(refreshTask).start();
	}
}
