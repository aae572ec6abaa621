// Stand-in for the WeChat SDK's handle, with no WeChat app to talk to: a share request is taken as
// done and its answer handed back to the app's wxapi.WXEntryActivity, the way WeChat returns.
package com.tencent.mm.sdk.openapi;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;

public class IWXAPI {
	/** The API level of the stand-in WeChat: sharing to moments is supported. */
	private static final int SUPPORTED_API = 553779201;
	private static final String ERR_CODE = "_wxapi_baseresp_errcode";
	/** The last request the stand-in WeChat took, for tests to read what was shared. */
	public static BaseReq lastReq;
	private final Context context;
	private final String appId;
	private boolean registered;

	IWXAPI(Context context, String appId) {
		this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
		this.appId = appId;
	}

	public boolean registerApp(String id) {
		registered = appId.equals(id);
		return registered;
	}

	/**
	 * Always this fixed level here, where the SDK reads the level of the installed WeChat app.
	 */
	public int getWXAppSupportAPI() {
		return SUPPORTED_API;
	}

	public boolean sendReq(BaseReq req) {
		String entry = entryActivity();
		if (!registered || entry == null) {
			return false;
		}
		lastReq = req;
		Intent answer = new Intent();
		answer.setClassName(context.getPackageName(), entry);
		answer.putExtra(ERR_CODE, 0);
		answer.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		context.startActivity(answer);
		return true;
	}

	/**
	 * Only errCode is read and only onResp is called; the SDK also hands requests coming from
	 * WeChat to onReq.
	 */
	public boolean handleIntent(Intent intent, IWXAPIEventHandler handler) {
		if (intent == null || !intent.hasExtra(ERR_CODE)) {
			return false;
		}
		BaseResp resp = new BaseResp();
		resp.errCode = intent.getIntExtra(ERR_CODE, 0);
		handler.onResp(resp);
		return true;
	}

	private String entryActivity() {
		try {
			ActivityInfo[] activities = context.getPackageManager()
					.getPackageInfo(context.getPackageName(), PackageManager.GET_ACTIVITIES).activities;
			for (int k = 0; activities != null && k < activities.length; k++) {
				if (activities[k].name.endsWith(".wxapi.WXEntryActivity")) {
					return activities[k].name;
				}
			}
		} catch (PackageManager.NameNotFoundException e) {
			// not installed as a package
		}
		return null;
	}
}
