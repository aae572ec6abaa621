/*
 * Asks for a page number in a dialog and hands the field to CategoryJumpPageConfirmListener, which
 * changes ShowCategory's page.
 */
package com.privatra;

import android.app.AlertDialog;
import android.text.InputType;
import android.view.View;
import android.widget.EditText;

class CategoryJumpPageClickListener implements View.OnClickListener {

	final ShowCategory category;

	CategoryJumpPageClickListener(ShowCategory category) {
		this.category = category;
	}

	@Override
	public void onClick(View v) {
		// Uses a numeric keyboard, prefilled with the current page. The confirm listener clamps
		// the value.
		EditText edit = new EditText(category.context);
		// Without the signed flag this class takes digits only, so the text can be empty or too
		// long but never negative.
		edit.setInputType(InputType.TYPE_CLASS_NUMBER);
		edit.setText(Integer.toString(category.currentPage));

		// Cancel has no listener, so the page stays as it was.
		new AlertDialog.Builder(category.context).setTitle("请输入要跳转的页数")
				.setIcon(android.R.drawable.ic_dialog_info).setView(edit)
				.setPositiveButton("跳转", new CategoryJumpPageConfirmListener(this, edit))
				.setNegativeButton("取消", null).show();
	}
}
