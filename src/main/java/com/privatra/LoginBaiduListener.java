/*
 * Opens the BaiduLogin screen and finishes the login screen, so going back does not return to it.
 */
package com.privatra;

import android.content.Intent;
import android.view.View;

class LoginBaiduListener implements View.OnClickListener {
    final Login login;

    public void onClick(View v) {
    	Intent localIntent = new Intent(login.context, BaiduLogin.class);
        login.startActivity(localIntent);
        login.finish();
    }

	LoginBaiduListener(Login login) {
		this.login = login;
	}
}
