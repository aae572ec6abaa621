package com.privatra;

import android.preference.Preference;
import android.widget.Toast;

import com.privatra.util.NetUtils;
import com.umeng.update.c;

class CheckUpdateClickListener implements Preference.OnPreferenceClickListener {
    final Setting setting;

    CheckUpdateClickListener(Setting setting) {
        this.setting = setting;
    }

    /**
     * Without a network, only a toast is shown. Returning false in every case leaves default
     * preference handling in place.
     */
    public boolean onPreferenceClick(Preference preference) {
        if (!NetUtils.isNetworkAvailable(setting.mContext)) {
            Toast.makeText(setting.mContext, "网络连接异常，请检查网络后重试！",
                Toast.LENGTH_SHORT).show();
            return false;
        }
        c.a(false);
        c.b(false);
        c.b(setting.mContext);
        c.a(new UpdateResponseListener(this));
        return false;
    }
}
