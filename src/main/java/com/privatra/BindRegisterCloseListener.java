/*
 * Ends BindRegister without registering or binding, so the identity it was given is dropped.
 */
package com.privatra;

import android.view.View;

class BindRegisterCloseListener implements View.OnClickListener {
	final BindRegister register;

	BindRegisterCloseListener(BindRegister register) {
		this.register = register;
	}

	/**
	 * Closes the screen.
	 */
	public void onClick(View v) {
		register.finish();
	}
}
