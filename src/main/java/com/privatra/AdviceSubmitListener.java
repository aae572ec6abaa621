/*
 * Closes the clicked dialog, stores a non-cancelable indeterminate progress dialog in
 * advice.progressDialog, then runs FeedbackRunnable on its own thread.
 */
package com.privatra;

import android.app.ProgressDialog;
import android.content.DialogInterface;

class AdviceSubmitListener implements android.content.DialogInterface.OnClickListener {

	final Advice advice;
	
	AdviceSubmitListener(Advice advice) {
		this.advice = advice;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		dialog.dismiss();
		advice.progressDialog=ProgressDialog.show(advice.context, null, "正在提交...", true, false);
		new Thread(new FeedbackRunnable(this)).start();
	}

}
