/*
 * Preference screen stored in the shared preferences file named by ReadSettingEntity.FILENAME.
 * Clicks on the font, text and about entries attach an intent for the matching activity before the
 * superclass handles the click. onResume reloads GlobalDATA and sets the login entry's title,
 * summary and click listener according to whether a user name is present. onPause and onResume
 * also report to the Umeng analytics agent.
 */
package com.privatra;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.preference.Preference;
import android.preference.PreferenceActivity;
import android.preference.PreferenceScreen;
import android.view.KeyEvent;

import com.privatra.entity.GlobalDATA;
import com.privatra.entity.ReadSettingEntity;
import com.privatra52416.R;

/**
 * 程序的设置类，用户用于设置程序的一些基本功能
 */
public class Setting extends PreferenceActivity {
	
	Context mContext;
	Handler mHandler = new SettingHandler(this);
	GlobalDATA mGlobalDATA;
	
	private boolean mFirstRun;
	
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mContext = this;
		
		//setting记录的地方
		getPreferenceManager().setSharedPreferencesName(ReadSettingEntity.FILENAME);
		// The file name is set before the XML is inflated, so these preferences read and write
		// that file rather than the default one.
		addPreferencesFromResource(R.xml.setting_preference);
        
		getPreferenceScreen().findPreference("checkNewVersion").setOnPreferenceClickListener(new CheckUpdateClickListener(this));
		getPreferenceScreen().findPreference("resetDefault").setOnPreferenceClickListener(new ResetDefaultClickListener(this));
		
		mFirstRun = true;
	}
	
	//不是第一次运行程序，并且需要强制升级时，通过Back主动退出程序
	@Override
	public boolean onKeyDown(final int keyCode, final KeyEvent event) {
		boolean returnVal;
		// Back ends the whole process with System.exit only when this is not the first run and a
		// mandatory update is flagged. Otherwise normal key handling applies.
		if (keyCode == KeyEvent.KEYCODE_BACK && !GlobalDATA.mIsFirstRun && GlobalDATA.mMandatoryUpdate) {
			System.exit(0);
			returnVal = true;
		} else
			returnVal = super.onKeyDown(keyCode, event);

		return returnVal;
	}
	
	/**
	 * 当程序一停止的时候，应调用下面的语句来统计重要数据
	 */
	@Override
	protected void onPause() {
		super.onPause();
		com.umeng.analytics.MobclickAgent.onPause(this);
	}

	/**
	 * 设置界面一些点击事件
	 */
	@Override
	public boolean onPreferenceTreeClick(PreferenceScreen preferenceScreen, Preference preference) {
		String key = preference.getKey();
		if("fontType".equalsIgnoreCase(key)) {
			Intent intent = new Intent();
			intent.setClass(this, Setting_FontType.class);
			preference.setIntent(intent);
		} else if("textType".equalsIgnoreCase(key)) {
			Intent intent = new Intent();
			intent.setClass(this, Setting_Text.class);
			preference.setIntent(intent);
		}else if("aboutDia".equalsIgnoreCase(key)) {
			Intent intent = new Intent();
			intent.setClass(this, About.class);
			preference.setIntent(intent);
		}
		// The intent is attached before this returns, so the Preference can start it when the
		// tree-click handler does not claim the click.
		return super.onPreferenceTreeClick(preferenceScreen, preference);
	}
	
	/**
	 * 当程序恢复运行的时候，需要调用下面的方法来统计一些重要数据
	 */
	@Override
	protected void onResume() {
		super.onResume();
		com.umeng.analytics.MobclickAgent.onResume(this);
		
		mGlobalDATA = GlobalDATA.getInstance();
		mGlobalDATA.getDATA(this);
		
		//本地获得数据。用于显示账号，以及账号按钮的动作
		final Preference loginBtn = getPreferenceScreen().findPreference("loginButton");
		//当登陆用户名为空时
		if(mGlobalDATA.userEntity == null || mGlobalDATA.userEntity.Name == null || mGlobalDATA.userEntity.Name.length() == 0){
			loginBtn.setTitle("登录");
			loginBtn.setSummary("您还没有登录账号，请从用户中心登录");
			loginBtn.setOnPreferenceClickListener(new NoOpPreferenceClickListener(this));
		} else {
			loginBtn.setTitle("账号");
			loginBtn.setSummary("当前账号："+mGlobalDATA.userEntity.Name);
			loginBtn.setOnPreferenceClickListener(new SettingPreferenceClickListener(this));
		}
	}
}
