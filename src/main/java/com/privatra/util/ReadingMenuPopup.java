/*
 * A focusable full-width popup that shows ten reading-menu entries through MenuAdapter in a
 * five-column grid, which makes two rows. Labels and icons are paired by index, so menuLabels and
 * menuIcons must keep the same length and order. The static labels and icons are the two states of
 * the toggle entries. Each popup's arrays copy those values when it is created, so reassigning a
 * static later leaves existing arrays unchanged.
 */
package com.privatra.util;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;

import com.privatra.MenuAdapter;
import com.privatra52416.R;

public class ReadingMenuPopup extends PopupWindow {
	
	public LinearLayout container;
	public GridView gridView;
	public MenuAdapter adapter;
	
	public static String nightModeLabel = "夜间模式";
	public static String dayModeLabel = "白天模式";
	public static String autoScrollLabel = "自动滚屏";
	public static String stopScrollLabel = "停止滚屏";
	
	public static String portraitLabel = "竖屏模式";
	public static String landscapeLabel = "横屏模式";
	
	public static int nightThemeIcon = R.drawable.menu_night_theme;
	public static int dayThemeIcon = R.drawable.menu_day_theme;
	/**
	 * Toggle entries sit at indexes 4, 6 and 7 and start as auto scroll, night mode and landscape.
	 */
	public String[] menuLabels = new String[]{"字体设置", "书签目录", "阅读进度", "阅读背景", autoScrollLabel, "设置亮度", nightModeLabel, landscapeLabel, "更多设置", "返回书架"};
	/**
	 * nightThemeIcon is at index 6, matching the night-mode label at the same index.
	 */
	public int[] menuIcons = new int[]{R.drawable.reading_board_btn_font_size, R.drawable.reading_board_btn_bookmarks, R.drawable.reading_board_btn_reading_progress, R.drawable.reading_board_btn_switch_theme, R.drawable.reading_board_btn_auto_scroll, R.drawable.cartoon_light, nightThemeIcon, R.drawable.reading_board_btn_switch_orientaion, R.drawable.cartoon_setting, R.drawable.reading_board_btn_quit};
	public ReadingMenuPopup(Context context) {
		super(context);
		container = new LinearLayout(context);
		container.setOrientation(LinearLayout.VERTICAL);
		gridView = new GridView(context);
		LinearLayout.LayoutParams layoutParams =  new LinearLayout.LayoutParams(
			LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		gridView.setLayoutParams(layoutParams);					
		gridView.setSelector(new ColorDrawable(android.graphics.Color.TRANSPARENT));
		gridView.setStretchMode(GridView.STRETCH_COLUMN_WIDTH);
		gridView.setVerticalSpacing(10);
		gridView.setHorizontalSpacing(7);
		int leftrightPadding = 10;
		int topbottomPadding = 5;
		gridView.setPadding(leftrightPadding, topbottomPadding, leftrightPadding, topbottomPadding);
		gridView.setGravity(Gravity.CENTER);		
		// Five columns with ten entries give two rows of five.
		gridView.setNumColumns(5);
		adapter = new MenuAdapter(context, menuIcons, menuLabels, 1);
		gridView.setAdapter(adapter);
		container.addView(gridView);
		// Focus in touch mode, together with setFocusable(true) on the popup, lets the container
		// receive the Menu key that MenuKeyListener handles.
		container.setFocusableInTouchMode(true);  
		container.setOnKeyListener(new MenuKeyListener(this));
        
		this.setContentView(container);
		this.setWidth(LinearLayout.LayoutParams.FILL_PARENT);
		this.setHeight(LinearLayout.LayoutParams.WRAP_CONTENT);
		this.setBackgroundDrawable(new ColorDrawable(0xde000000));
		this.setFocusable(true);
	}
}
