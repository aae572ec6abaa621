/*
 * Lists reading history from BookDatabase under three filter tabs and opens a tapped entry in
 * ShowContent. onResume reloads using currentFilter. loadShelf builds the adapter once and
 * afterwards swaps in the new list and notifies it. Tab and item taps go to HistoryTabListener and
 * HistoryItemClickListener, which are given this activity.
 */
package com.privatra;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;

import com.privatra.entity.ShelfEntity;
import com.privatra.sqlite.BookDatabase;
import com.privatra52416.R;

import java.util.List;

public class History extends Activity {
	ListView listView;
	Button[] tabButtons;
	int currentFilter = 0;
	int selectedTabBg = R.drawable.home_toptab_pressed_m;
	int normalTabBg =  R.drawable.home_folder1_off_l;
	Context context;
	List<ShelfEntity> shelfEntries;
	HistoryAdapter adapter;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		context = this;
		setContentView(R.layout.history);
		listView = (ListView) findViewById(R.id.booklist);
		listView.setOnItemClickListener(itemClickListener);

		// Each tab's index is stored as its tag and serves as the filter for getHistory: 0
		// for btn_all, 1 for btn_online, 2 for btn_local.
		tabButtons = new Button[]{(Button) findViewById(R.id.btn_all),(Button) findViewById(R.id.btn_online),(Button) findViewById(R.id.btn_local)};
		for (int i = 0; i < tabButtons.length; i++) {
			tabButtons[i].setTag(i);
			tabButtons[i].setOnClickListener(tabClickListener);
		}
	};
	
    final void resetTabs(){
        for (int i = 0; i < tabButtons.length; i++) {
        	tabButtons[i].setBackgroundResource(0);
        	tabButtons[i].setTextColor(Color.BLACK);
        }
    }
	
    void loadShelf(int filterType){
    	BookDatabase bookDB = BookDatabase.getInstance(context);
		shelfEntries = bookDB.getHistory(filterType);
		// The adapter is made on the first load only, and later loads reuse it.
		if (adapter==null) {
			adapter = new HistoryAdapter(this,shelfEntries);
			listView.setAdapter(adapter);
		}else{
			adapter.setShelfList(shelfEntries);
			adapter.notifyDataSetChanged();
		}
    }
    
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// the first back press is not handled here
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
			// Only repeated back presses reach super.onKeyDown.
			return false;
		}
		return super.onKeyDown(keyCode, event);
	}
	
	/**
	 * Field initializers run when the activity is constructed, before onCreate, so both listeners
	 * are ready when onCreate assigns them.
	 */
	private View.OnClickListener tabClickListener = new HistoryTabListener(this);
	
	private AdapterView.OnItemClickListener itemClickListener = new HistoryItemClickListener(this);

	void openEntry(ShelfEntity shelfEntity) {
		int bookid=shelfEntity.getBookid();
		Intent intent = new Intent(context,ShowContent.class);
		Bundle bundle = new Bundle();
		// Online books are opened by bookid; every other entry is opened by its file path and
		// name.
		if(bookid>0)
			bundle.putInt("bookid", bookid);
		else{
			bundle.putString("bookfile", shelfEntity.getBookfile());
			bundle.putString("bookname", shelfEntity.getBookname());
		}
		intent.putExtras(bundle);	
		startActivity(intent);
	}
	
	@Override
	protected void onPause() {
		super.onPause();
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		loadShelf(currentFilter);
	}
}
