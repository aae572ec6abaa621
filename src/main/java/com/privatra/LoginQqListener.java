/*
 * Forwards the QQ button to Login; all of the login work happens in Login's two methods.
 */
package com.privatra;

import android.view.View;

class LoginQqListener implements View.OnClickListener {
    final Login login;

    /**
     * Starts the QQ login flow: prepare first, then start.
     */
    public void onClick(View v) {
    	login.prepareQqLogin();
    	login.startQqLogin();
    }

	LoginQqListener(Login login) {
		this.login = login;
	}
}
