/*
 * When the settings popup is dismissed, closes the other setting windows and the top menu. Auto
 * paging resumes when playheight is positive and a timer exists.
 */
package com.privatra;

import android.widget.PopupWindow;
import android.widget.Toast;

class SettingWindowDismissListener implements PopupWindow.OnDismissListener {
	final ShowContent content;

	SettingWindowDismissListener(ShowContent content) {
		this.content = content;
	}

	@Override
	public void onDismiss() {
		content.removeAllSettingWindows();
		content.settingMenuTop.dismiss();

		if (content.playheight > 0 && content.timer != null) {
			Toast.makeText(content.mContext, "继续自动滚屏", Toast.LENGTH_SHORT)
					.show();

			content.autoChangePage(false);
		}
	}
}
