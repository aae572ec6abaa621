/*
 * Closes the login screen when its close control is tapped.
 */
package com.privatra;

import android.view.View;

class LoginCloseListener implements View.OnClickListener {
    final Login login;

    public void onClick(View v) {
    	login.finish();
    }

	LoginCloseListener(Login login) {
		this.login = login;
	}
}
