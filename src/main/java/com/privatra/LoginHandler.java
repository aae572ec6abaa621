/*
 * Handles login messages on the UI thread. Code 273 ends an attempt by dismissing the progress
 * dialog, then does one of three things: reports a connection error for a null user, reports bad
 * credentials for status 0, or stores the user in the application's GlobalDATA, saves it and
 * closes the screen. Code 274 shows the progress dialog. Code 275 opens BindRegister with the QQ
 * open id, nickname and image.
 */
package com.privatra;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import com.privatra.entity.GlobalDATA;

class LoginHandler extends Handler {
    final Login login;

	public void handleMessage(Message msg) {
		switch (msg.what) {
		case 273:
			login.progressDialog.dismiss();
			if (login.userEntity == null) {
				Toast.makeText(login.context, "连接错误，请检查网络后重新登陆!", Toast.LENGTH_SHORT).show();
				return;
			}
			if (login.userEntity.status == 0) {
				Toast.makeText(login.context, "用户名或密码错误!", Toast.LENGTH_SHORT).show();
				return;
			}
			// The Application object must be a GlobalDATA instance or this cast throws.
			GlobalDATA d = (GlobalDATA) login.getApplication();
			d.userEntity = login.userEntity;
			d.saveDATA(login.context);
			Toast.makeText(login.context, "登陆成功", Toast.LENGTH_SHORT).show();
			login.finish();
			break;
		case 274:
			login.showProgressDialog();
			return;
		case 275:
			Intent intent = new Intent(login.context, BindRegister.class);
			intent.putExtra("id", login.qqOpenId);
			intent.putExtra("username", login.qqUserInfo.getNickName());
			intent.putExtra("userimage", login.qqUserInfo.b());
			intent.putExtra("refreshtoken", "");
			login.startActivity(intent);
			login.finish();
			break;
		}
	}

	LoginHandler(Login login) {
		this.login = login;
	}
}
