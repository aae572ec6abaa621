/*
 * On 256, strips the settings screen down: it removes the display and read categories from the
 * root, and the auto-check and reset entries from the other-settings category. Other codes are
 * ignored.
 */
package com.privatra;

import android.os.Handler;
import android.os.Message;
import android.preference.PreferenceCategory;
import android.preference.PreferenceScreen;

class SettingHandler extends Handler {
    final Setting setting;

    SettingHandler(Setting setting) {
        this.setting = setting;
    }

    public void handleMessage(Message msg) {
        switch (msg.what) {
        case 256:
            PreferenceCategory others = 
                (PreferenceCategory) setting.findPreference("otherSettings");
            PreferenceScreen root = setting.getPreferenceScreen();
            root.removePreference(
                (PreferenceCategory) setting.findPreference("displaySettings"));
            root.removePreference(
                (PreferenceCategory) setting.findPreference("readSettings"));
            // root.findPreference searches nested groups, but removePreference only removes a
            // direct child, so these entries are removed through the others category that holds
            // them.
            others.removePreference(root.findPreference("autoCheckNewVersion"));
            others.removePreference(root.findPreference("resetDefault"));
            break;
        }
    }
}
