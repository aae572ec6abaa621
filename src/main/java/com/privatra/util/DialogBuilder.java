/*
 * Fluent wrapper around a single CustomAlertDialog created with the dialog style. Each setter
 * writes straight into that dialog's views and returns this for chaining. show returns the same
 * instance, so repeated show or dismiss calls all act on one dialog.
 */
package com.privatra.util;

import android.content.Context;
import android.view.View;

import com.privatra52416.R;

public class DialogBuilder {
	private CustomAlertDialog dialog;

	public DialogBuilder(Context context) {
		dialog = new CustomAlertDialog(context, R.style.dialog);
	}

	public DialogBuilder setLeftButtonListener(View.OnClickListener l) {
		dialog.leftButton.setOnClickListener(l);
		return this;
	}

	public DialogBuilder setBodyText(String s) {
		dialog.bodyView.setText(s);
		return this;
	}

	public void dismiss() {
		dialog.dismiss();
	}

	public CustomAlertDialog show() {
		dialog.show();
		return dialog;
	}

	public DialogBuilder setTitle(String title) {
		dialog.titleView.setText(title);
		return this;
	}
}
