/*
 * UI-thread handler for message 273 from BindLoginTask. It dismisses the progress dialog and then
 * branches on register.userEntity. Null means no answer from the call. ID 0 means the service
 * refused and supplied a message. Any other user becomes the app-wide user, is saved, and closes
 * the screen.
 */
package com.privatra;

import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import com.privatra.entity.GlobalDATA;
import com.privatra52416.R;

class BindRegisterHandler extends Handler {
	final BindRegister register;

	BindRegisterHandler(BindRegister register) {
		this.register = register;
	}

	@Override
	public void handleMessage(Message msg) {
		// Only 273 is handled; any other message code is ignored.
		switch (msg.what) {
		case 273:
			this.register.progressDialog.dismiss();
			if (this.register.userEntity == null) {
				Toast.makeText(this.register.context,
						this.register.context.getString(R.string.network_noconnection),
						Toast.LENGTH_SHORT).show();
			} else if (this.register.userEntity.ID == 0) {
				// the service's reason for the refusal (wrong password, name taken)
				Toast.makeText(this.register.context, this.register.userEntity.message,
						Toast.LENGTH_SHORT).show();
			} else {
				GlobalDATA globaldata = (GlobalDATA) this.register.getApplication();
				// GlobalDATA, the Application object, holds the shared current user that other
				// screens read.
				globaldata.userEntity = this.register.userEntity;
				// as at login: later calls (UpdateUserBaiduAccessToken) sign with usercode
				globaldata.userEntity.Password = globaldata.userEntity.usercode;
				// Saving happens after Password is overwritten, so the stored copy already carries
				// usercode.
				globaldata.saveDATA(this.register.context);
				Toast.makeText(this.register.context,
						this.register.context.getString(R.string.login_success), Toast.LENGTH_SHORT)
						.show();
				this.register.finish();
			}
			break;
		}
		
	}
}
