/*
 * Background login request. It sends the action, username and password as form parameters to the
 * login endpoint through WebServiceClient.getUser, stores the returned user on the Login activity,
 * and then signals LoginHandler on the UI thread.
 */
package com.privatra;

import com.privatra.util.WebServiceClient;

import org.apache.http.NameValuePair;

import java.util.ArrayList;

class LoginRequestTask implements Runnable {
    final LoginClickListener clickListener;
    private final String userName;
    private final String password;

    public void run() {
		String uriAPI = "https://android.novelsite.example/login.php";
		ArrayList<NameValuePair> params = new ArrayList();
		params.add(new org.apache.http.message.BasicNameValuePair("action", "login"));
		params.add(new org.apache.http.message.BasicNameValuePair("username", userName));
		// 添加密码
		params.add(new org.apache.http.message.BasicNameValuePair("password", password));

		// userEntity is written on this worker thread. LoginHandler reads it only after message
		// 273 arrives.
		clickListener.login.userEntity = WebServiceClient.getUser(uriAPI, params, null);

		// 请求失败时为空，由 Handler 提示连接错误
		if (clickListener.login.userEntity != null) {
			clickListener.login.userEntity.Name = this.userName;
			clickListener.login.userEntity.Password = clickListener.login.userEntity.usercode;
		}

		// Sent in every case, including a failed request, so the progress dialog is always
		// dismissed.
		clickListener.login.handler.sendEmptyMessage(273);
	}

    LoginRequestTask(LoginClickListener clickListener, String userName, String password) {
    	this.clickListener = clickListener;
		this.userName = userName;
		this.password = password;
	}
}
