/*
 * Builds the shelf's pop-up menu as a four-column grid of seven items, each pairing a label with
 * an icon, inside a vertical container. The container takes key focus and carries a
 * MenuKeyListener, so pressing the menu key again dismisses the popup.
 */
package com.privatra;

import android.content.Context;
import android.view.Gravity;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;
import android.widget.PopupWindow;

import com.privatra52416.R;

public class ShelfMenuPopup extends PopupWindow {

	public LinearLayout container;
	public MenuAdapter adapter;
	public GridView grid;
	/**
	 * Labels and icons are parallel arrays: index i pairs label i with icon i, so both must keep
	 * the same order and length.
	 */
	public String[] menuLabels = {"排序顺序", "清空全部", "搜索小说", "列表模式", "封面模式", "红薯书架", "小说管理"};
	public int[] menuIcons = {
			R.drawable.icon_order_by_name, R.drawable.icon_delete_all, R.drawable.icon_seek, R.drawable.icon_extract_chapter,
			R.drawable.icon_img_preview, R.drawable.icon_hongshelf, R.drawable.icon_edit } ;
    
    public ShelfMenuPopup(Context context) 
    {
		super(context);
		container = new LinearLayout(context);
		container.setOrientation(LinearLayout.VERTICAL);
		grid = new GridView(context);
		grid.setLayoutParams(new LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT));
		grid.setStretchMode(GridView.STRETCH_COLUMN_WIDTH);
		grid.setVerticalSpacing(10);
		grid.setHorizontalSpacing(7);
		grid.setPadding(10, 5, 10, 5);
		grid.setGravity(Gravity.CENTER);
		grid.setNumColumns(4);
		grid.setSelector(R.drawable.shelf_popmenu_selector);
		adapter = new MenuAdapter(context, menuIcons, menuLabels, 2);
		grid.setAdapter(adapter);
		container.addView(grid);
		// Focusable in touch mode so the container can receive key events for MenuKeyListener.
		container.setFocusableInTouchMode (true);
		container.setOnKeyListener(new MenuKeyListener(this));

		this.setContentView(container);
		this.setWidth(LayoutParams.FILL_PARENT);
		this.setHeight(LayoutParams.WRAP_CONTENT);
		this.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.popup_full_bright));
		// Makes the popup take focus so key presses reach its container rather than the activity
		// beneath it.
		this.setFocusable(true);
	}
}
