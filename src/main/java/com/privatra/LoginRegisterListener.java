/*
 * Opens the Register screen and finishes the login screen, so it is not kept behind it.
 */
package com.privatra;

import android.content.Intent;
import android.view.View;

class LoginRegisterListener implements View.OnClickListener {
    final Login login;

    public void onClick(View v) {
    	Intent localIntent = new Intent(login.context, Register.class);
        login.startActivity(localIntent);
        login.finish();
    }

	LoginRegisterListener(Login login) {
		this.login = login;
	}
}
