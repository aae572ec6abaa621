/*
 * Serves the contents list of BookMarkAndContent the same way the category screen's jump dialog
 * does. The difference is that the cancel label comes from a string resource.
 */
package com.privatra;

import android.app.AlertDialog;
import android.text.InputType;
import android.view.View;
import android.widget.EditText;

import com.privatra52416.R;

class ContentsJumpPageClickListener implements View.OnClickListener {
	/**
	 * Opens a number-only input, prefilled with the current page; the chosen page is applied by
	 * JumpPageConfirmListener.
	 */
	public void onClick(View v) {
		final EditText inputText = new EditText(activity.context);
		// Digits only, so a minus sign cannot be typed.
		inputText.setInputType(InputType.TYPE_CLASS_NUMBER);
		inputText.setText(Integer.toString(activity.currentPage));
		// The field goes to JumpPageConfirmListener together with this listener, through which it
		// reaches activity. Cancel has no listener and changes nothing.
		new AlertDialog.Builder(activity.context).setTitle("请输入要跳转的页数")
				.setIcon(android.R.drawable.ic_dialog_info)
				.setView(inputText)
				.setPositiveButton("跳转", new JumpPageConfirmListener(this, inputText))
				.setNegativeButton(activity.context.getString(R.string.cancel), null).show();
	}

	final BookMarkAndContent activity;

	ContentsJumpPageClickListener(BookMarkAndContent bookMarkAndContent) {
		activity = bookMarkAndContent;
	}
}
