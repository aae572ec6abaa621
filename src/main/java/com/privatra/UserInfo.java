/*
 * Shows the current user from GlobalDATA.userEntity and wires the back and logout buttons.
 * userEntity must be set before this screen opens, because its Name is read directly.
 */
package com.privatra;

import android.app.Activity;
import android.os.Bundle;
import android.widget.Button;
import android.widget.TextView;

import com.privatra.entity.GlobalDATA;
import com.privatra52416.R;

public class UserInfo extends Activity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);		
		setContentView(R.layout.userinfo);

		Button backBtn = (Button) findViewById(R.id.top_text1);
		backBtn.setOnClickListener(new UserInfoCloseListener(this));
		
		GlobalDATA gApp = (GlobalDATA) getApplication();

		TextView txtUname = (TextView) findViewById(R.id.userinfo_loginname);
		// The login name and nickname fields both show userEntity.Name.
		txtUname.setText(gApp.userEntity.Name);
		
		TextView txtNick = (TextView) findViewById(R.id.userinfo_name);
		txtNick.setText(gApp.userEntity.Name);

		Button btnLogout = (Button) findViewById(R.id.userinfo_logout);
		btnLogout.setOnClickListener(new LogoutClickListener(this, gApp, this));
		
	}
	
	
}
