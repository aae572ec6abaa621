/*
 * Applies the page number typed into a jump dialog: the text is parsed and clamped to
 * 1..pageCount, then set as currentPage before refreshPage runs.
 */
package com.privatra;

import android.content.DialogInterface;
import android.widget.EditText;

class JumpPageConfirmListener implements DialogInterface.OnClickListener {
	final ContentsJumpPageClickListener clickListener;
	private final EditText input;

	JumpPageConfirmListener(ContentsJumpPageClickListener jumpPageClickListener,
			EditText inputText) {
		clickListener = jumpPageClickListener;
		input = inputText;
	}

	public void onClick(DialogInterface dialog, int which) {
		int newPage;
		try {
			newPage = Integer.parseInt(input.getText().toString());
		} catch (NumberFormatException e) {
			// empty or out-of-range input: stay on the current page
			return;
		}
		// With pageCount 12, an entry of 99 becomes 12 and 0 becomes 1; when pageCount is below 1,
		// the lower clamp runs last, so page 1 is used.
		if (newPage > clickListener.activity.pageCount) {
			newPage = clickListener.activity.pageCount;
		}
		if (newPage < 1) {
			newPage = 1;
		}

		clickListener.activity.currentPage = newPage;
		clickListener.activity.refreshPage();
	}
}
