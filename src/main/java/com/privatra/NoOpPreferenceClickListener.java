/*
 * A preference click listener that does nothing and returns false, so the click is not reported as
 * handled.
 */
package com.privatra;

import android.preference.Preference;

class NoOpPreferenceClickListener implements Preference.OnPreferenceClickListener {
    final Setting setting;

    NoOpPreferenceClickListener(Setting setting) {
        this.setting = setting;
    }

    public boolean onPreferenceClick(Preference preference) {
        return false;
    }

}
