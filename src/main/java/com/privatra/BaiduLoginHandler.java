/*
 * Receives BaiduTokenTask's result on the main thread, where BaiduLogin created this handler, and
 * ends the sign-in screen either way.
 */
package com.privatra;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

/**
 * 273 carries the Baidu identity and opens BindRegister with it; 274 reports a failed sign-in.
 * Both close this screen.
 */
class BaiduLoginHandler extends Handler {
	final BaiduLogin login;

	BaiduLoginHandler(BaiduLogin login) {
		this.login = login;
	}

	@Override
	public void handleMessage(Message msg) {
		// The dialog is null when 274 comes straight from a refused page, because
		// BaiduLoginWebClient shows it only when a code is present.
		if (login.progressDialog != null) {
			login.progressDialog.dismiss();
		}
		switch (msg.what) {
		case 273:
			Intent intent = new Intent(login.context, BindRegister.class);
			// msg.obj is the Bundle built by BaiduTokenTask. It is passed on unchanged as
			// BindRegister's extras.
			intent.putExtras((Bundle) msg.obj);
			login.startActivity(intent);
			login.finish();
			break;
		case 274:
			Toast.makeText(login.context, "百度账号授权失败，请重试", Toast.LENGTH_SHORT).show();
			login.finish();
			break;
		}
	}
}
