/*
 * Preference click listener that does nothing and returns false, so the click is not reported as
 * handled.
 */
package com.privatra;

import android.preference.Preference;

class SettingPreferenceClickListener implements Preference.OnPreferenceClickListener {
  final Setting setting;

  SettingPreferenceClickListener(Setting setting) {
    this.setting = setting;
  }

  public boolean onPreferenceClick(Preference preference) {
    return false;
  }
}
