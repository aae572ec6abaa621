/*
 * Gives the installation a random UUID as its client id when none is set, and saves it with the
 * misc data; later runs keep the existing value.
 */
package com.privatra;

import android.content.Context;

import com.privatra.entity.GlobalDATA;

import java.util.UUID;

/**
 * Gives this installation its client id once. The id is kept with the misc data and is sent to
 * the service as "uuid".
 */
class AutoRegisterTask implements Runnable {
	final Context context;

	AutoRegisterTask(Context context) {
		this.context = context;
	}

	@Override
	public void run() {
		// An empty string counts as missing, the same as null.
		if (GlobalDATA.mClientId == null || GlobalDATA.mClientId.length() == 0) {
			GlobalDATA.mClientId = UUID.randomUUID().toString();
			GlobalDATA.getInstance().saveMiscDATA(context);
		}
	}
}
