/*
 * Builds a tab screen from three parallel arrays supplied by a subclass: titles, activity classes
 * and icon resources, all indexed alike. A subclass calls initActivity from its own onCreate. That
 * method makes the framework onCreate call, inflates the layout, wires the top button and adds one
 * TextView tab per class. Each tab's TabClickListener then calls switchTab with its index.
 * switchTab runs that tab's activity through the LocalActivityManager and places its window in the
 * content area.
 */
package com.privatra;

import android.app.ActivityGroup;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.TabWidget;
import android.widget.TextView;

import com.privatra52416.R;

/**
 * Tab host: a top button, a content area showing the activity of the current tab, and a tab bar
 * built from the titles and icons. Each tab keeps its own embedded activity.
 */
public abstract class BaseActivity extends ActivityGroup {
	String[] tabTitles;
	Class[] tabClasses;
	int[] tabIcons;
	/**
	 * Holds -1 until the first switchTab; initActivity always ends by showing tab 0.
	 */
	int currentIndex = -1;
	ViewGroup container;
	TabWidget tabBar;

	public BaseActivity(String[] tabTitles, Class[] tabClasses, int[] tabIcons) {
		this.tabTitles = tabTitles;
		this.tabClasses = tabClasses;
		this.tabIcons = tabIcons;
	}

	protected abstract View.OnClickListener createTopButtonListener();

	protected void initActivity(Bundle savedInstanceState, int layoutId) {
		// Because the framework onCreate is called here, a subclass's onCreate relies on
		// initActivity for that call.
		super.onCreate(savedInstanceState);
		setContentView(layoutId);

		findViewById(R.id.top_text1).setOnClickListener(createTopButtonListener());
		container = (ViewGroup) findViewById(android.R.id.tabcontent);

		// 底部菜单
		tabBar = (TabWidget) findViewById(android.R.id.tabs);
		// The loop is bounded by tabClasses, so tabTitles and tabIcons need at least as many
		// entries, or the indexing throws.
		for (int i = 0; i < tabClasses.length; i++) {
			TextView tab = new TextView(this);
			tab.setGravity(Gravity.CENTER);
			tab.setText(tabTitles[i]);
			tab.setCompoundDrawablesWithIntrinsicBounds(0, tabIcons[i], 0, 0);
			tabBar.addView(tab);
			tab.setOnClickListener(new TabClickListener(this, i));
		}
		switchTab(0);
	}

	/**
	 * Shows the activity of the tab; "curid" tells it which tab it stands in.
	 */
	public void switchTab(int index) {
		Intent intent = new Intent(this, tabClasses[index]);
		intent.putExtra("curid", index);
		// Each tab uses the fixed id "tab" + index, so its activity is looked up under that same
		// id on every switch.
		Window window = getLocalActivityManager().startActivity("tab" + index, intent);
		// The previous tab's view is removed first, so the container holds only one window at a
		// time.
		container.removeAllViews();
		container.addView(window.getDecorView());
		tabBar.setCurrentTab(index);
		currentIndex = index;
	}

	/**
	 * Confirming runs ExitConfirmListener, which closes this host. Cancel has no listener and only
	 * closes the dialog.
	 */
	void showExitDialog() {
		new AlertDialog.Builder(this).setTitle("提示").setMessage("确定退出程序吗？")
				.setPositiveButton("确定", new ExitConfirmListener(this))
				.setNegativeButton("取消", null).show();
	}

	/**
	 * Back is answered by the exit dialog, so it does not close the host by itself.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}
}
