package com.privatra;

import android.view.View;

class LoginSubmitListener implements View.OnClickListener {
    final Login login;

    /**
     * Despite the class name, this starts the QQ login flow: prepare first, then start.
     */
    public void onClick(View paramLogin) {
    	login.prepareQqLogin();
    	login.startQqLogin();
    }

	LoginSubmitListener(Login arg1) {
		login = arg1;
	}
}
