/*
 * A Runnable that sends this app's version code as the versioncode parameter and reads back a
 * VersionEntity through WebServiceClient.getVersion. It then stores the mandatory-update flag in
 * GlobalDATA and saves it with saveMiscDATA.
 */
package com.privatra;

import android.content.Context;

import com.privatra.entity.GlobalDATA;
import com.privatra.entity.VersionEntity;
import com.privatra.util.WebServiceClient;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

import java.util.ArrayList;
import java.util.List;

/**
 * Asks the service for the newest version. An update is mandatory when the service marks it so
 * and it is newer than this one; without an answer the flag stays as it is.
 */
class VersionCheckTask implements Runnable {
	static String versionUrl = "http://android.reader.example/bookapi.php?action=getversion";
	final Context context;

	VersionCheckTask(Context context) {
		this.context = context;
	}

	@Override
	public void run() {
		GlobalDATA appData = GlobalDATA.getInstance();
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("versioncode", Integer.toString(appData.mVersionCode)));
		VersionEntity version = WebServiceClient.getVersion(versionUrl, params, null);
		if (version != null) {
			// For example, running version 12 against a mandatory version 13 gives true. A
			// mandatory 12, or a non-mandatory 13, gives false.
			GlobalDATA.mMandatoryUpdate = version.IsMandatory > 0
					&& version.VersionCode > appData.mVersionCode;
			appData.saveMiscDATA(context);
		}
	}
}
