/*
 * Tracks whether a package whose name ends with com.privatra is installed. It sets GlobalDATA's
 * mHasMainProgramInstalled on package-added and package-removed broadcasts and saves it.
 */
package com.privatra;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.privatra.entity.GlobalDATA;
import com.privatra.util.HongLog;

public class PackReceiver extends BroadcastReceiver {
	@Override
	public void onReceive(Context context, Intent intent) {

		if (intent.getAction().equals("android.intent.action.PACKAGE_ADDED")) {
			// For these broadcasts the data string has the form package:<name>, so endsWith checks
			// the end of the package name.
			String packageName = intent.getDataString();
			HongLog.logDebug("install:" + packageName);
			if (packageName != null && packageName.endsWith("com.privatra")) {
				// 更新配置
				new Thread(new PackTask(this, context)).start();
				// 加载配置
				GlobalDATA ctx = GlobalDATA.getInstance();
				// Stored data is loaded into the singleton before the flag changes and saved
				// afterwards; on install, PackTask also runs on its own thread.
				ctx.getMiscDATA(context);
				ctx.mHasMainProgramInstalled = true;
				// 保存配置
				ctx.saveMiscDATA(context);
			}
		}

		if (intent.getAction().equals("android.intent.action.PACKAGE_REMOVED")) {
			String packageName = intent.getDataString();
			HongLog.logDebug("uninstall:" + packageName);
			if (packageName != null && packageName.endsWith("com.privatra")) {
				GlobalDATA ctx = GlobalDATA.getInstance();
				ctx.getMiscDATA(context);
				ctx.mHasMainProgramInstalled = false;
				ctx.saveMiscDATA(context);
			}
		}
	}
}
