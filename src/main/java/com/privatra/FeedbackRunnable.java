package com.privatra;

import android.content.pm.PackageManager.NameNotFoundException;
import android.os.Message;

import com.privatra.entity.AdviceEntity;
import com.privatra.entity.MessageEntity;
import com.privatra.util.WebServiceClient;

import org.apache.http.message.BasicNameValuePair;
import org.apache.http.NameValuePair;

import java.util.ArrayList;

/**
 * Posts feedback on a worker thread and reports the result through the advice handler.
 */
class FeedbackRunnable implements Runnable {

	FeedbackRunnable(final AdviceSubmitListener adviceSubmitListener) {
		worker = adviceSubmitListener;
	}

	final AdviceSubmitListener worker;

	public void run() {
		String adviceContent = worker.advice.adviceContent;

		try {
			// Version code and name are appended; if the package lookup fails, the text is sent
			// unchanged.
			worker.advice.packageInfo = worker.advice.context.getPackageManager().getPackageInfo(
					worker.advice.context.getPackageName(), 0);
			adviceContent += "\nVersion:" + worker.advice.packageInfo.versionCode + ","
					+ worker.advice.packageInfo.versionName;
		} catch (final NameNotFoundException e) {
			e.printStackTrace();
		}
		final ArrayList<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("action", "save"));
		params.add(new BasicNameValuePair("content", adviceContent));
		params.add(new BasicNameValuePair("contactway",
				worker.advice.contactWay));
		final MessageEntity msg = new MessageEntity();
		WebServiceClient.sendFeedback(
				"http://android.bookapp.example/feedback.php", params, msg);

		final Message m = worker.advice.handler.obtainMessage();
		// what carries the server status, and a value above zero counts as success.
		m.what = msg.status;
		final AdviceEntity advice = new AdviceEntity();
		advice.id = msg.intParam1;
		// On success the handler gets the user's text without the version suffix; otherwise it
		// gets the server's message.
		advice.adviceContent = msg.status > 0 ? worker.advice.adviceContent : msg.message;
		m.obj = advice;
		worker.advice.handler.sendMessage(m);
	}
}
