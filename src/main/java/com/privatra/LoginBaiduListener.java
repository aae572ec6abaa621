package com.privatra;

import android.content.Intent;
import android.view.View;

class LoginBaiduListener implements View.OnClickListener {
    final Login login;

    /**
     * Hands off to BaiduLogin and finishes this screen, so Back does not return to it.
     */
    public void onClick(View paramLogin) {
    	Intent localIntent = new Intent(login.context, BaiduLogin.class);
        login.startActivity(localIntent);
        login.finish();
    }

	LoginBaiduListener(Login arg1) {
		login = arg1;
	}
}
