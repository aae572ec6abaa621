/*
 * Sets up the feedback form by finding its two text fields and attaching listeners to the submit
 * and list buttons. The fields of this activity are shared state for those listeners.
 * AdviceSubmitClickListener copies the typed text into adviceContent and contactWay, then shows a
 * dialog whose positive button is submitListener.
 */
package com.privatra;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.pm.PackageInfo;
import android.os.Bundle;
import android.os.Handler;
import android.widget.Button;
import android.widget.EditText;

import com.privatra52416.R;

/**
 * Feedback form: the text and a contact are sent to the service, and a copy is kept locally.
 */
public class Advice extends Activity {
	Context context;
	Handler handler;
	ProgressDialog progressDialog;
	EditText contentView;
	EditText contactView;
	String adviceContent;
	String contactWay;
	PackageInfo packageInfo;
	DialogInterface.OnClickListener submitListener;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		context = this;
		setContentView(R.layout.advice);

		contentView = (EditText) findViewById(R.id.advice_text);
		contactView = (EditText) findViewById(R.id.advice_contact);
		// The handler and submitListener are both built before any button gets a listener, so a
		// tap never finds them null.
		handler = new AdviceHandler(this);
		submitListener = new AdviceSubmitListener(this);

		Button submitBtn = (Button) findViewById(R.id.advice_submit);
		submitBtn.setOnClickListener(new AdviceSubmitClickListener(this));
		Button listBtn = (Button) findViewById(R.id.advice_mylist);
		listBtn.setOnClickListener(new AdviceListClickListener(this));
	}
}
