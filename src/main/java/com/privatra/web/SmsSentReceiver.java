/*
 * One instance is registered for each send by JSHandler.sendSMS and maps the broadcast's result
 * code to "success" or "failure".
 */
package com.privatra.web;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.privatra.pay.PayHelper;

/**
 * Receives the "sent" report of one payment SMS and hands its result to the waiting JS call.
 */
class SmsSentReceiver extends BroadcastReceiver {

	final JSHandler jsHandler;

	SmsSentReceiver(final JSHandler jsHandler) {
		this.jsHandler = jsHandler;
	}

	@Override
	public void onReceive(final Context context, final Intent intent) {
		// Unregisters before anything else, so each instance handles at most one report.
		PayHelper.unregisterReceiver(this);
		jsHandler.mSmsResult = getResultCode() == Activity.RESULT_OK ? "success" : "failure";
		jsHandler.mIsSmsReturned = true;
	}

}
