/*
 * Handles the check-for-updates preference: with no network it shows a toast and stops, otherwise
 * it starts a manual check through UmengUpdateAgent on any network with the agent's own popup
 * turned off, leaving UpdateResponseListener to react to the result. It returns false on both
 * paths.
 */
package com.privatra;

import android.preference.Preference;
import android.widget.Toast;

import com.privatra.util.NetUtils;
import com.umeng.update.UmengUpdateAgent;

class CheckUpdateClickListener implements Preference.OnPreferenceClickListener {
    final Setting setting;

    CheckUpdateClickListener(Setting setting) {
        this.setting = setting;
    }

    public boolean onPreferenceClick(Preference preference) {
        if (!NetUtils.isNetworkAvailable(setting.mContext)) {
            Toast.makeText(setting.mContext, "网络连接异常，请检查网络后重试！",
                Toast.LENGTH_SHORT).show();
            return false;
        }
        UmengUpdateAgent.setUpdateOnlyWifi(false);
        UmengUpdateAgent.setUpdateAutoPopup(false);
        UmengUpdateAgent.update(setting.mContext);
        UmengUpdateAgent.setUpdateListener(new UpdateResponseListener(this));
        return false;
    }
}
