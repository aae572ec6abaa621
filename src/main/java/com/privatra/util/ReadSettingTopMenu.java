/*
 * A full-width top popup for the reading screen, inflated from a layout. It holds a title, a
 * bookmark icon and a menu icon, whose click listeners come from the caller. The bookmark flag
 * lives here, and setBookmarked swaps the icon to match without calling any listener.
 */
package com.privatra.util;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.privatra52416.R;

public class ReadSettingTopMenu extends PopupWindow {
	private Boolean bookmarked = false;
	private String titleText;
	TextView titleView;
	ImageView bookmarkIcon;
	public ReadSettingTopMenu(Context context,  
			View.OnClickListener bookmarkListener, View.OnClickListener menuListener) {
		super(context);
		LayoutInflater inflater = (LayoutInflater) context
			.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View menuView = inflater.inflate(R.layout.booksetting_readsettingmenutop, null);
		titleView = (TextView) menuView.findViewById(R.id.booksetting_top_text);
		
		// The views are fetched before setContentView, so setTitleText and setBookmarked work as
		// soon as the constructor returns.
		bookmarkIcon = (ImageView) menuView.findViewById(R.id.booksetting_top_bookmark);
		
		bookmarkIcon.setOnClickListener(bookmarkListener);
		
		ImageView menuIcon = (ImageView) menuView.findViewById(R.id.booksetting_top_content);
		
		menuIcon.setOnClickListener(menuListener);
		
		this.setContentView(menuView);
		this.setWidth(ViewGroup.LayoutParams.FILL_PARENT);
		this.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
		// An ARGB colour with alpha 0xde over black gives a mostly opaque dark backdrop.
		this.setBackgroundDrawable(new ColorDrawable(0xde000000));
	}
	public Boolean getBookmarked() {
		return bookmarked;
	}
	public void setBookmarked(Boolean bookmarked) {
		this.bookmarked = bookmarked;
		if(bookmarked){
			bookmarkIcon.setImageResource(R.drawable.icon_button_bookmark2);
		} else {
			bookmarkIcon.setImageResource(R.drawable.icon_button_bookmark);
		}
	}
	public void setTitleText(String titleText) {
		this.titleText = titleText;
		titleView.setText(titleText);
	}
}
