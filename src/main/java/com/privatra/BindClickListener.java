/*
 * Reads the account and password from the BindRegister screen and rejects empty input with a
 * toast. Otherwise it shows the progress dialog and starts a BindLoginTask on a new thread. That
 * task receives the password's MD5 hex and the bind details captured at construction. The result
 * comes back through register's handler.
 */
package com.privatra;

import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.privatra.util.NetUtils;
import com.privatra52416.R;

class BindClickListener implements View.OnClickListener {
	final BindRegister register;

	BindClickListener(BindRegister register, String refreshToken,
			String bindId, String bindUserName, String userImage) {
		this.register = register;
		this.refreshToken = refreshToken;
		this.bindId = bindId;
		this.bindUserName = bindUserName;
		this.userImage = userImage;
	}

	private final String refreshToken;
	private final String bindId;

	private final String bindUserName;
	private final String userImage;

	@Override
	public void onClick(View v) {

		TextView uname = (TextView) register.findViewById(R.id.login_account);
		TextView pwd = (TextView) register.findViewById(R.id.login_password);
		String username = uname.getText().toString().trim();
		String password = pwd.getText().toString().trim();
		// Both values are checked after trim, so input made only of spaces is rejected the same as
		// empty input.
		if (username.length() == 0 || password.length() == 0) {
			Toast.makeText(register.context,
					register.context.getString(R.string.login_notempty),
					Toast.LENGTH_SHORT).show();
			return;
		}

		register.showProgressDialog();

		// The password is hashed on the UI thread, so the background task only ever receives the
		// hex digest and never the typed text.
		String pwdmd5 = NetUtils.md5Hex(password);
		Thread bindThread = new Thread(
				new BindLoginTask(this, refreshToken, username, pwdmd5,
						this.bindId, this.bindUserName, this.userImage));
		bindThread.start();

	}
}
