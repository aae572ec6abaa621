/*
 * Dialog built from the alertdialog layout with a title, a body and two buttons. The right button
 * always dismisses it, and the package-visible fields let DialogBuilder fill in the rest.
 */
package com.privatra.util;

import android.app.Dialog;
import android.content.Context;
import android.widget.Button;
import android.widget.TextView;

import com.privatra52416.R;

public class CustomAlertDialog extends Dialog {
	TextView titleView;
	TextView bodyView;
	Button leftButton;
	private Button rightButton;

	public CustomAlertDialog(Context context, int styleId) {
		super(context, styleId);
		setContentView(R.layout.alertdialog);
		titleView = (TextView) findViewById(R.id.title);
		bodyView = (TextView) findViewById(R.id.text_body);
		leftButton = (Button) findViewById(R.id.left_button);
		rightButton = (Button) findViewById(R.id.right_button);
		// The listener keeps a reference to this dialog and dismisses it on any click.
		rightButton
				.setOnClickListener(new DialogDismissListener(this));
	}
}
