// Stand-in for the QQ sign-in SDK's sign-in page (TAuthView), which can't be had: it signs in the
// one stand-in QQ user at once and answers the way the SDK's page does, with the
// "com.tencent.auth.BROWSER" broadcast carrying the access token, then closes.
package com.tencent.tauth;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

public class TAuthView extends Activity {
	public static final String AUTH_BROADCAST = "com.tencent.auth.BROWSER";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		String token = TencentOpenAPI.signIn();
		Intent answer = new Intent(AUTH_BROADCAST);
		answer.setPackage(getPackageName());
		answer.putExtra("access_token", token);
		answer.putExtra("expires_in", "7776000");
		answer.putExtra("raw", "access_token=" + token + "&expires_in=7776000");
		sendBroadcast(answer);
		finish();
	}
}
