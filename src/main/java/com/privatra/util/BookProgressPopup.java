/*
 * A full-width popup for changing reading progress. It inflates the booksetting_changeprogress
 * layout and exposes its seek bar, text and jump button as public fields, so the caller can wire
 * up their listeners. The seek bar runs from 0 to 100.
 */
package com.privatra.util;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.PopupWindow;
import android.widget.SeekBar;
import android.widget.TextView;

import com.privatra52416.R;

public class BookProgressPopup extends PopupWindow
{
	public SeekBar progressSeekBar;
	public TextView progressText;
	public Button jumpButton;
	public Boolean enabled = true;

	public BookProgressPopup(Context context) {

		super(context);

		LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// A null parent is passed because the popup window provides its own container once
		// setContentView is called.
		View popupView = inflater.inflate(R.layout.booksetting_changeprogress, null);

		setContentView(popupView);

		progressText = (TextView)popupView.findViewById(R.id.progresstext);
		progressSeekBar = (SeekBar)popupView.findViewById(R.id.progressSeekBar);
		jumpButton = (Button)popupView.findViewById(R.id.jump);
		
		int maxProgress = 100;	
		
		progressSeekBar.setMax(maxProgress);
		                
        setWidth(ViewGroup.LayoutParams.FILL_PARENT);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        // An ARGB colour with alpha 0xde, which is black at about 87% opacity.
        setBackgroundDrawable(new ColorDrawable(0xde000000));
	}
}
