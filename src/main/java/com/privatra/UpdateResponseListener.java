/*
 * Receives the result of the update check started by CheckUpdateClickListener and reacts to each
 * status code: 0 shows the agent's update dialog with the returned info, 1 saves misc data and
 * reports the app is current, 2 reports no Wi-Fi and 3 reports a timeout. Any other code does
 * nothing.
 */
package com.privatra;

import android.widget.Toast;

import com.umeng.update.UmengUpdateAgent;
import com.umeng.update.UmengUpdateListener;
import com.umeng.update.UpdateResponse;

class UpdateResponseListener implements UmengUpdateListener {
    final CheckUpdateClickListener owner;

    UpdateResponseListener(CheckUpdateClickListener owner) {
        this.owner = owner;
    }

    public void onUpdateReturned(int statusCode, UpdateResponse updateInfo) {
        switch (statusCode) {
        case 0:
            UmengUpdateAgent.showUpdateDialog(owner.setting.mContext, updateInfo);
            break;
        case 1:
            // Misc data is saved only in this up-to-date case, before the toast.
            owner.setting.mGlobalDATA.saveMiscDATA(owner.setting.mContext);
            Toast.makeText(owner.setting.mContext, "您的版本已经是最新版本。",
                    Toast.LENGTH_SHORT).show();
            break;
        case 2:
            Toast.makeText(owner.setting.mContext, "没有WiFi网络。", Toast.LENGTH_SHORT)
                    .show();
            break;
        case 3:
            Toast.makeText(owner.setting.mContext, "检测更新超时，请稍后重试。",
                    Toast.LENGTH_SHORT).show();
            break;
        }
    }
}
