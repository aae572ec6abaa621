/*
 * Builds the long-press menu for the bookmark list: a header and two items, delete and clear all.
 * Their item ids are the BookMarkAndContent constants, which is how the selection code tells them
 * apart.
 */
package com.privatra;

import android.view.ContextMenu;
import android.view.View;
import android.widget.AdapterView;

import com.privatra52416.R;

class BookMarkContextMenuListener implements View.OnCreateContextMenuListener {
	final BookMarkAndContent content;

	BookMarkContextMenuListener(BookMarkAndContent content) {
		this.content = content;
	}
	
	@Override
	public void onCreateContextMenu(ContextMenu menu, View v,
			ContextMenu.ContextMenuInfo menuInfo) {
		int id = ((AdapterView.AdapterContextMenuInfo) menuInfo).position;
		
		menu.setHeaderTitle(this.content.context.getString(R.string.bookmark_setting));
		// Both items are in group 0 with order 0, so they appear in the order they are added.
		menu.add(0, BookMarkAndContent.ItemDelete, 0, this.content.context.getString(R.string.bookmark_delete));
		menu.add(0, BookMarkAndContent.ItemDeleteAll, 0,this.content.context.getString(R.string.bookmark_clear));
		
	}
	 
}
