/*
 * Registration screen. onCreate inflates the register layout and finds the name, password, confirm
 * and email fields. It passes them, with this activity, to RegisterSubmitClickListener, and gives
 * the cancel and login buttons their own listeners. The listeners reach shared state through the
 * activity's fields.
 */
package com.privatra;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.widget.Button;
import android.widget.TextView;

import com.privatra.entity.UserEntity;
import com.privatra52416.R;

public class Register extends Activity {
	Context context;
	Handler handler;
	/**
	 * user and progressDialog start as null, and onCreate sets neither of them.
	 */
	UserEntity user;
	ProgressDialog progressDialog;
	/** The whole address must match, e.g. name.x@mail.example.com. */
	String emailRegex = "\\w+([-+.]\\w+)*@\\w+([-.]\\w+)*\\.\\w+([-.]\\w+)*";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// context is set before any listener is built, since each listener receives this activity.
		context = this;
		setContentView(R.layout.register);

		TextView nameView = (TextView) findViewById(R.id.register_name);
		TextView passwordView = (TextView) findViewById(R.id.register_password);
		TextView confirmView = (TextView) findViewById(R.id.register_confirm);
		TextView emailView = (TextView) findViewById(R.id.register_email);

		// The handler is created before the buttons get listeners, so it is already set when any
		// click arrives.
		handler = new RegisterHandler(this);

		Button submitBtn = (Button) findViewById(R.id.register_submit);
		submitBtn.setOnClickListener(new RegisterSubmitClickListener(this, nameView,
				passwordView, confirmView, emailView));
		Button cancelBtn = (Button) findViewById(R.id.register_cancel);
		cancelBtn.setOnClickListener(new RegisterCancelClickListener(this));
		Button loginBtn = (Button) findViewById(R.id.register_login);
		loginBtn.setOnClickListener(new RegisterLoginClickListener(this));
	}
}
