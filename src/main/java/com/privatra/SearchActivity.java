/*
 * Search screen with a grid of hot words, a search box and a result list. loadPage hides the
 * offline bar and hot words and shows progress. If the network is reachable it runs a SearchTask
 * on a new thread, passing it the message code. Otherwise it swaps the progress bar for the
 * offline bar, whose button retries through SearchRetryClickListener. onCreate builds the hot-word
 * grid, wires the listeners, adds the list header and footer, and creates the SearchHandler last.
 * Paging state (pageSize 20, pageNumber from 1) and searchResults are package-private fields
 * shared with those helper classes.
 */
package com.privatra;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import com.privatra.entity.RankListEntity;
import com.privatra.util.NetUtils;
import com.privatra52416.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 搜索界面的Activity，包括几个热门词汇，搜索输入栏和搜索结果列表
 */
public class SearchActivity extends Activity {

	ArrayList<RankListEntity> rankList;
	ArrayList<RankListEntity> searchResults = new ArrayList<RankListEntity>();

	BookListAdapter resultAdapter;
	ListView booklist;
	LinearLayout progressBar;
	LinearLayout offnetBar;
	LinearLayout hotwordview;
	ProgressBar loadingBar;
	View footerView;
	View headerView;

	TextView statusText;

	EditText searchWord;
	int resultCount;
	int pageCount;
	int pageSize = 20;
	int pageNumber = 1;

	Handler handler;
	Context context;

	/**
	 * messageWhat is handed to SearchTask unchanged.
	 */
	public void loadPage(int messageWhat) {
		this.offnetBar.setVisibility(View.GONE);
		this.hotwordview.setVisibility(View.GONE);
		this.progressBar.setVisibility(View.VISIBLE);
		if (NetUtils.isNetworkAvailable(this.context)) 
			new Thread(new SearchTask(this, messageWhat)).start();
		else {
			this.progressBar.setVisibility(View.GONE);
			this.offnetBar.setVisibility(View.VISIBLE);
		}
	}
	
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		this.setContentView(R.layout.search);
		this.context = this;
		this.booklist = (ListView) this.findViewById(R.id.booklist);
		this.progressBar = (LinearLayout) this.findViewById(R.id.progressBar);
		this.offnetBar = (LinearLayout) this.findViewById(R.id.offnetBar);
		
		//设置的推荐搜索热词
		this.hotwordview = (LinearLayout) this.findViewById(R.id.search_hotword);
		GridView hotwordGridView = (GridView) this.findViewById(R.id.search_hotwordgridview);
		String[] hotwordList = this.getResources().getStringArray(R.array.hotwordlist);
		List<Map<String, String>> dataList = new ArrayList<Map<String, String>>();
		// Each hot word becomes a one-key map under "title", which the SimpleAdapter below binds
		// to R.id.search_hotword in each grid cell.
		for (int i = 0; i < hotwordList.length; i++) {
			Map<String, String> item = new HashMap<String, String>();
			item.put("title", hotwordList[i]);
			dataList.add(item);
		}
		
		SimpleAdapter hotwordadapter = new SimpleAdapter(this, dataList, R.layout.search_hotword_listitem, new String[] { "title" }, new int[] {R.id.search_hotword });
		hotwordGridView.setAdapter(hotwordadapter);
		// The listener gets the same array the grid rows were built from, in the same order, so a
		// cell position matches its word.
		hotwordGridView.setOnItemClickListener(new SuggestionItemClickListener(this, hotwordList));
		
		Button reloadBtn = (Button) findViewById(R.id.offnet_button);
		reloadBtn.setOnClickListener(new SearchRetryClickListener(this));
		
		Button searchBtn = (Button) this.findViewById(R.id.btn_search);
		this.searchWord = (EditText) this.findViewById(R.id.search_word);
		searchBtn.setOnClickListener(new SearchButtonClickListener(this));
		this.booklist.setOnItemClickListener(new SearchResultItemClickListener(this));

		LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		this.headerView = inflater.inflate(R.layout.listview_header, null, false);
		// Header and footer are added here, before any adapter is set on booklist, which older
		// Android versions require.
		this.booklist.addHeaderView(this.headerView);

		this.footerView = inflater.inflate(R.layout.listview_footer, null, false);
		this.booklist.addFooterView(this.footerView);

		handler = new SearchHandler(this);

	}
	
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// A first, non-repeated back press returns false without reaching Activity.onKeyDown, so
		// the default back handling is skipped. Repeated presses and other keys fall through to
		// the superclass.
		if ((keyCode == KeyEvent.KEYCODE_BACK) && event.getRepeatCount() == 0)
			return false;
		return super.onKeyDown(keyCode, event);
	}

	protected void onPause() {
		super.onPause();
		// Clears focus from the search box when the screen is paused.
		this.searchWord.clearFocus();
	}

	protected void onResume() {
		super.onResume();
	}

	public boolean onTouchEvent(MotionEvent event) {
		return super.onTouchEvent(event);
	}
}
