/*
 * Text-setting preference screen, kept in the same ReadSettingEntity.FILENAME preferences file,
 * which is named before the XML loads so values land there.
 */
package com.privatra;

import android.os.Bundle;
import android.preference.PreferenceActivity;

import com.privatra.entity.ReadSettingEntity;
import com.privatra52416.R;

/**
 * 文本相关设置类，继承于PreferenceActivity
 */
public class Setting_Text extends PreferenceActivity {
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		getPreferenceManager().setSharedPreferencesName(ReadSettingEntity.FILENAME);
		addPreferencesFromResource(R.xml.setting_textsetting);
	}
}
