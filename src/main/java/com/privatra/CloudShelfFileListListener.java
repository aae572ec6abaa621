/*
 * Opens CloudFileList only when a network is available and the application's GlobalDATA holds a
 * user with a nonzero ID. Otherwise it shows a short toast, and the no-connection message takes
 * priority over the not-logged-in one.
 */
package com.privatra;

import android.content.Intent;
import android.view.View;
import android.widget.Toast;

import com.privatra.entity.GlobalDATA;
import com.privatra.util.NetUtils;
import com.privatra52416.R;

/**
 * 查看网盘按钮点击事件
 */
class CloudShelfFileListListener implements View.OnClickListener {

	final CloudShelf shelf;

	CloudShelfFileListListener(CloudShelf shelf) {
		this.shelf = shelf;
	}

	@Override
	public void onClick(View v) {
		if (NetUtils.isNetworkAvailable(CloudShelf.appContext)) {
			GlobalDATA global = (GlobalDATA) shelf.getApplication();
			// A user object whose ID is 0 counts as not logged in.
			if (global.userEntity != null
					&& global.userEntity.ID != 0) {
				Intent intent = new Intent(shelf, CloudFileList.class);
				shelf.startActivity(intent);
			} else {
				Toast.makeText(CloudShelf.appContext, R.string.login_nologin,
						Toast.LENGTH_SHORT).show();
			}
		} else {
			Toast.makeText(CloudShelf.appContext, R.string.network_noconnection,
					Toast.LENGTH_SHORT).show();
		}

	}

}
