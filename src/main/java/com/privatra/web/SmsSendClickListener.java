/*
 * Handles the positive button of the SMS confirmation dialog by passing the stored number and text
 * to JSHandler.sendSMS.
 */
package com.privatra.web;

import android.content.DialogInterface;
import android.widget.Toast;

class SmsSendClickListener implements DialogInterface.OnClickListener {

	private final SmsMessage smsMessage;
	final JsMessageHandler messageHandler;

	SmsSendClickListener(final JsMessageHandler messageHandler,
			final SmsMessage smsMessage) {
		this.messageHandler = messageHandler;
		this.smsMessage = smsMessage;
	}

	@Override
	public void onClick(final DialogInterface dialog, final int which) {
		// Any exception from sendSMS shows a toast saying the device cannot send SMS, and the
		// exception is not rethrown.
		try {
			messageHandler.jsHandler.sendSMS(smsMessage.phoneNumber ,smsMessage.content);
		} catch (Exception e) {
			Toast.makeText(messageHandler.jsHandler.mContext, "该设备不具备短信功能！",
					Toast.LENGTH_SHORT).show();
		}
	}

}
