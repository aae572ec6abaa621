/*
 * Serves a fixed menu of icon and title pairs, choosing the row layout by menuType: 0 inflates
 * topnav_item_view, 1 inflates showcontent_menu and turns titles white, and any other value
 * inflates shelf_popmenu_item.
 */
package com.privatra;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.privatra52416.R;

public class MenuAdapter extends BaseAdapter {

	Context context;
	LayoutInflater inflater;

	/**
	 * titles sets the item count, so icons must hold at least as many entries whenever the layout
	 * has an icon view.
	 */
	String[] titles;
	int[] icons;
	/**
	 * Stays 0 when the three-argument constructor is used.
	 */
	int menuType = 0;

	public MenuAdapter(final Context context, final int[] icons,
			final String[] titles) {
		this.context = context;
		this.inflater = LayoutInflater.from(context);
		this.icons = icons; // 名字和图片的ID
		this.titles = titles;
	}

	public MenuAdapter(final Context context, final int[] icons,
			final String[] titles, final int menuType) {
		this.context = context;
		this.inflater = LayoutInflater.from(context);
		this.icons = icons; // 名字和图片的ID
		this.titles = titles;
		this.menuType = menuType;
	}

	public int getCount() {
		return titles.length;
	}

	public Object getItem(final int position) {
		// Returns the position itself rather than a menu entry.
		return position;
	}

	public long getItemId(final int position) {
		return position;
	}

	public View getView(final int position, View convertView,
			final ViewGroup parent) {

		// Only a missing view is inflated; a recycled one keeps its layout and is refilled below.
		if (convertView == null) {
			if (menuType == 0) {
				convertView = inflater.inflate(R.layout.topnav_item_view,
						null);
			} else if (menuType == 1) {
				convertView = inflater.inflate(
						R.layout.showcontent_menu, null);
			} else {
				convertView = inflater.inflate(
						R.layout.shelf_popmenu_item, null);
			}
		}

		final ImageView tabIcon = (ImageView) convertView
				.findViewById(R.id.Tab_imageView);
		// When the layout has no icon view, the icons array is not read for this row.
		if (tabIcon != null) {
			tabIcon.setBackgroundResource(icons[position]);
		}

		final TextView tabTitle = (TextView) convertView
				.findViewById(R.id.Tab_TextView);
		tabTitle.setText(titles[position]);
		if (menuType == 1) {
			tabTitle.setTextColor(Color.WHITE);
		}
		return convertView;
	}
}
