/*
 * Holds the third-party identity handed to BindRegister. On a tap it checks the chosen name and
 * starts the bind on a background thread.
 */
package com.privatra;

import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.privatra52416.R;

/**
 * Registers a new account under the name in login_regname (the third-party nickname unless the
 * user changed it) and binds the third-party identity to it.
 */
class BindRegisterClickListener implements View.OnClickListener {
	final BindRegister register;
	private final String refreshToken;
	private final String bindId;
	private final String bindUserName;
	private final String userImage;

	BindRegisterClickListener(BindRegister register, String refreshToken,
			String bindId, String bindUserName, String userImage) {
		this.register = register;
		this.refreshToken = refreshToken;
		this.bindId = bindId;
		this.bindUserName = bindUserName;
		this.userImage = userImage;
	}

	@Override
	public void onClick(View v) {
		TextView nameView = (TextView) register.findViewById(R.id.login_regname);
		// The name is trimmed, so a name made only of spaces fails the empty check.
		String username = nameView.getText().toString().trim();
		if (username.length() == 0) {
			Toast.makeText(register.context, "用户名不能为空", Toast.LENGTH_SHORT).show();
			return;
		}
		// The dialog is shown before the thread starts; this listener never closes it.
		register.showProgressDialog();
		// The bind task with an empty password: the service then makes a new account of that
		// name, bound to the identity. Its answer reaches BindRegisterHandler as 273.
		BindClickListener bind = new BindClickListener(register, refreshToken, bindId,
				bindUserName, userImage);
		// BindLoginTask gets a BindClickListener built from the same identity fields, not this
		// listener. The typed username fills the login-name slot, and bindUserName is still passed
		// alongside it.
		new Thread(new BindLoginTask(bind, refreshToken, username, "", bindId,
				bindUserName, userImage)).start();
	}
}
