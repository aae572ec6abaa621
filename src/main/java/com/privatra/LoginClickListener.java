/*
 * Reads the trimmed username and password from the login form. When both are non-empty, it shows
 * the progress dialog and starts a LoginRequestTask; LoginHandler later reports the result.
 */
package com.privatra;

import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

class LoginClickListener implements View.OnClickListener {
    final Login login;
    private final TextView nameField;

    public void onClick(View v) {
    	String username = nameField.getText().toString().trim();// 获取用户名信息
		String password = passwordField.getText().toString().trim();// 获取密码信息
		if ((username.length() == 0) || (password.length() == 0)) {
			Toast.makeText(login.context, "用户名或密码不能为空", Toast.LENGTH_SHORT).show();
		} else {
			login.showProgressDialog();
			// The network request runs on its own thread. The task posts message 273 when it
			// finishes, and that message closes the dialog.
			Thread thread = new Thread(new LoginRequestTask(this, username, password));
			thread.start();
		}
    }

    private final TextView passwordField;
    LoginClickListener(Login login, TextView nameField, TextView passwordField) {
		this.login = login;
		this.nameField = nameField;
		this.passwordField = passwordField;
	}
}
