/*
 * Sign-in screen that wires each button to its own listener and can show a progress dialog. QQ
 * sign-in takes two steps: prepareQqLogin registers a receiver for the browser auth broadcast, and
 * startQqLogin opens TAuthView with client, scope, target and callback extras. onDestroy
 * unregisters the receiver only when one was created.
 */
package com.privatra;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.widget.Button;
import android.widget.TextView;

import com.privatra.entity.UserEntity;
import com.privatra52416.R;
import com.tencent.tauth.TAuthView;
import com.tencent.tauth.bean.UserInfo;

public class Login extends Activity {
	Context context;
	Handler handler;
	UserEntity userEntity;
	ProgressDialog progressDialog;
	UserInfo qqUserInfo;
	String qqOpenId;
	public String accessToken;
	private QqAuthReceiver authReceiver;
	private final int loginMessage = 273;
	private final int loginSuccessMessage = 274;
	private final int loginFailMessage = 275;

	final void prepareQqLogin() {
		authReceiver = new QqAuthReceiver(this);
		IntentFilter filter = new IntentFilter();
		filter.addAction("com.tencent.auth.BROWSER");

		// Receiver export flags exist from API 33; RECEIVER_NOT_EXPORTED lets only this app's own
		// broadcasts reach the receiver.
		if (Build.VERSION.SDK_INT >= 33) {
			registerReceiver(authReceiver, filter, Context.RECEIVER_NOT_EXPORTED);
		} else {
			// Before Android 13 a receiver registered here is reachable from other apps, so the
			// sign-in answer must come from an app signed as this one (the manifest's permission).
			registerReceiver(authReceiver, filter, "com.privatra52416.permission.QQ_AUTH", null);
		}
	}

	private void unregisterAuthReceiver() {
		unregisterReceiver(authReceiver);
	}

	final void startQqLogin() {
		Intent it = new Intent(context, TAuthView.class);
		it.putExtra("client_id", "");
		it.putExtra("scope", "get_user_info");
		it.putExtra("target", "_self");
		it.putExtra("callback", "tencentauth://auth.qq.com");
		startActivity(it);
	}

	/**
	 * 显示进度条
	 */
	protected void showProgressDialog() {
		// The dialog is created once, indeterminate and not cancelable by the user; later calls
		// show the same instance again.
		if (progressDialog == null) {
			progressDialog = ProgressDialog.show(context, null, "正在登陆，请稍等...", true,
					false);
		}
		progressDialog.show();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		context = this;
		setContentView(R.layout.login);

		Button closeBtn = (Button) findViewById(R.id.top_text1);
		closeBtn.setOnClickListener(new LoginCloseListener(this));

		// Declared final and passed into LoginClickListener, so the listener holds these input
		// views itself.
		final TextView accountText = (TextView) findViewById(R.id.login_account);
		final TextView passwordText = (TextView) findViewById(R.id.login_password);

		Button registerBtn = (Button) findViewById(R.id.login_Register);
		registerBtn.setOnClickListener(new LoginRegisterListener(this));

		Button loginqq = (Button) findViewById(R.id.login_qqlogin);
		loginqq.setOnClickListener(new LoginQqListener(this));

		Button baidu = (Button) findViewById(R.id.login_baidulogin);
		baidu.setOnClickListener(new LoginBaiduListener(this));

		handler = new LoginHandler(this);

		Button customBtn = (Button) findViewById(R.id.login_custom);
		customBtn.setOnClickListener(new LoginClickListener(this, accountText,
				passwordText));
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Only prepareQqLogin sets authReceiver. The null check skips unregistering when QQ
		// sign-in was never prepared, because unregisterReceiver throws for a receiver that was
		// never registered.
		if (authReceiver != null) {
			unregisterAuthReceiver();
		}
	}
}
