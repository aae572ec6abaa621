/*
 * Sends a user feedback message to a web endpoint on a worker thread and reports the outcome
 * through the handler held by the submit listener's advice object. The content gets the app's
 * version code and name appended when the package info is found. The reply's status becomes the
 * message code; for a positive status the original text is echoed back, otherwise the server's
 * message is.
 */
package com.privatra;

import android.content.pm.PackageManager.NameNotFoundException;
import android.os.Message;

import com.privatra.entity.AdviceEntity;
import com.privatra.entity.MessageEntity;
import com.privatra.util.WebServiceClient;

import org.apache.http.message.BasicNameValuePair;
import org.apache.http.NameValuePair;

import java.util.ArrayList;

class FeedbackRunnable implements Runnable {

	FeedbackRunnable(final AdviceSubmitListener submitListener) {
		this.submitListener = submitListener;
	}

	final AdviceSubmitListener submitListener;

	public void run() {
		String adviceContent = submitListener.advice.adviceContent;

		try {
			submitListener.advice.packageInfo = submitListener.advice.context.getPackageManager().getPackageInfo(
					submitListener.advice.context.getPackageName(), 0);
			// For example, version code 12 and name 1.2 append a new line reading Version:12,1.2;
			// if the package lookup fails, the text is sent without it.
			adviceContent += "\nVersion:" + submitListener.advice.packageInfo.versionCode + ","
					+ submitListener.advice.packageInfo.versionName;
		} catch (final NameNotFoundException e) {
			e.printStackTrace();
		}
		final ArrayList<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("action", "save"));
		params.add(new BasicNameValuePair("content", adviceContent));
		params.add(new BasicNameValuePair("contactway",
				submitListener.advice.contactWay));
		final MessageEntity msg = new MessageEntity();
		WebServiceClient.sendFeedback(
				"http://android.bookapp.example/feedback.php", params, msg);

		final Message m = submitListener.advice.handler.obtainMessage();
		m.what = msg.status;
		final AdviceEntity advice = new AdviceEntity();
		advice.id = msg.intParam1;
		// This reads the untouched text from the advice, so the version suffix added above is not
		// echoed back.
		advice.adviceContent = msg.status > 0 ? submitListener.advice.adviceContent : msg.message;
		m.obj = advice;
		submitListener.advice.handler.sendMessage(m);
	}
}
