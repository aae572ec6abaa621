/*
 * Asks for confirmation before restoring default settings: the click builds an alert whose confirm
 * button runs ResetConfirmListener and whose cancel button runs ResetCancelListener. It returns
 * false, and nothing is reset until the confirm button is pressed.
 */
package com.privatra;

import android.app.AlertDialog;
import android.preference.Preference;

class ResetDefaultClickListener implements Preference.OnPreferenceClickListener {
    final Setting setting;

    ResetDefaultClickListener(Setting setting) {
        this.setting = setting;
    }

    public boolean onPreferenceClick(Preference preference) {
        AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(setting.mContext);
        dialogBuilder.setMessage("该操作将恢复系统默认设置");
        dialogBuilder.setTitle("确定恢复默认设置？");
        dialogBuilder.setPositiveButton("确定", 
            new ResetConfirmListener(this));
        dialogBuilder.setNegativeButton("取消", 
            new ResetCancelListener(this));
        AlertDialog dialog = dialogBuilder.create();
        dialog.show();
        return false;
    }
}
