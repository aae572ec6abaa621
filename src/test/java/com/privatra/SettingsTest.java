/*
 * Covers the Setting and Setting_Text preference screens under Robolectric. Taps on preference
 * rows go through TestSupport.tap, and chosen values are read back through a fresh
 * ReadSettingEntity. Started screens are read from the application's queue of started activities.
 * Static state shared with the app (the first-run and forced-update flags and the update agent's
 * newer version) is reset after every test, so tests can run in any order.
 */
package com.privatra;

import static com.privatra.TestSupport.assertEndsTheApp;
import static com.privatra.TestSupport.tap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.preference.CheckBoxPreference;
import android.view.KeyEvent;
import android.view.ViewGroup;
import android.widget.SeekBar;
import android.widget.TextView;

import com.privatra.entity.GlobalDATA;
import com.privatra.entity.ReadSettingEntity;
import com.privatra.entity.UserEntity;
import com.privatra52416.R;
import com.umeng.update.UmengUpdateAgent;
import com.umeng.update.UpdateResponse;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * The settings screens: Setting (stored in ReadSetting, login row, update check, About, the forced
 * update on Back) and Setting_Text with the reset to defaults.
 */
@RunWith(RobolectricTestRunner.class)
public class SettingsTest {
	/**
	 * The Robolectric application. It is also cast to GlobalDATA to set the logged-in user.
	 */
	private Application app;

	@Before
	public void setUp() {
		app = RuntimeEnvironment.getApplication();
	}

	@After
	public void restoreStatics() {
		GlobalDATA.mIsFirstRun = true;
		GlobalDATA.mMandatoryUpdate = false;
		UmengUpdateAgent.setNewerVersion(null);
	}

	private Setting openSetting() {
		return Robolectric.buildActivity(Setting.class).setup().get();
	}

	/**
	 * Pops the next intent started from the application rather than from one activity, and fails
	 * if none was started.
	 */
	private String nextStartedClass() {
		Intent next = shadowOf(app).getNextStartedActivity();
		assertNotNull(next);
		return next.getComponent().getClassName();
	}

	@Test
	public void choicesAreStoredInReadSettingAndTheRowsOpenFontsLayoutAndAbout() {
		Setting a = openSetting();
		tap(a, "batteryDisplay");
		// Item 1 of the battery display dialog is stored as 1. Tapping showfullscreen flips it
		// from its default of true to false.
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
		tap(a, "showfullscreen");
		ReadSettingEntity read = new ReadSettingEntity(app);
		assertEquals(1, read.getBatteryDisplay());
		assertFalse(read.getShowfullscreen());

		tap(a, "fontType");
		assertEquals(Setting_FontType.class.getName(), nextStartedClass());
		tap(a, "textType");
		assertEquals(Setting_Text.class.getName(), nextStartedClass());
		tap(a, "aboutDia");
		assertEquals(About.class.getName(), nextStartedClass());
		// About is built separately because the intent above is only recorded, not launched.
		About about = Robolectric.buildActivity(About.class).setup().get();
		assertEquals("版本：1.0", ((TextView) about.findViewById(R.id.about_version)).getText().toString());
	}

	@Test
	public void theLoginRowShowsWhoIsLoggedIn() {
		Setting a = openSetting();
		assertEquals("登录", a.findPreference("loginButton").getTitle().toString());

		// saveDATA stores the user, so a newly built Setting screen shows the account title and
		// name. The first screen is not rebuilt.
		GlobalDATA global = (GlobalDATA) app;
		global.userEntity = new UserEntity();
		global.userEntity.Name = "reader";
		global.saveDATA(app);
		ActivityController<Setting> again = Robolectric.buildActivity(Setting.class).setup();
		assertEquals("账号", again.get().findPreference("loginButton").getTitle().toString());
		assertEquals("当前账号：reader", again.get().findPreference("loginButton").getSummary().toString());
	}

	@Test
	public void checkForUpdateTellsNoNetworkLatestOrOffersTheNewerVersion() {
		Setting a = openSetting();
		ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
		// Kept so the connection can be restored after the no-network case.
		NetworkInfo network = cm.getActiveNetworkInfo();
		shadowOf(cm).setActiveNetworkInfo(null);
		tap(a, "checkNewVersion");
		assertEquals("网络连接异常，请检查网络后重试！", ShadowToast.getTextOfLatestToast());

		shadowOf(cm).setActiveNetworkInfo(network);
		tap(a, "checkNewVersion");
		assertEquals("您的版本已经是最新版本。", ShadowToast.getTextOfLatestToast());

		// With a newer version set on the agent, the check shows a dialog instead of a toast.
		UmengUpdateAgent.setNewerVersion(new UpdateResponse("2.0"));
		tap(a, "checkNewVersion");
		AlertDialog offer = ShadowAlertDialog.getLatestAlertDialog();
		assertTrue(offer.isShowing());
		assertEquals("发现新版本", shadowOf(offer).getTitle().toString());
	}

	@Test
	public void backWithAForcedUpdatePendingEndsTheApp() {
		Setting a = openSetting();
		KeyEvent back = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK);
		// Both Back presses run inside assertEndsTheApp. The first comes with mIsFirstRun false
		// and no forced update pending; the second comes after mMandatoryUpdate is set.
		GlobalDATA.mIsFirstRun = false;
		assertEndsTheApp("Back did not end the app", () -> {
			a.onKeyDown(KeyEvent.KEYCODE_BACK, back);
			GlobalDATA.mMandatoryUpdate = true;
			a.onKeyDown(KeyEvent.KEYCODE_BACK, back);
		});
	}

	@Test
	public void textSettingsAreStoredAndResetRestoresDefaultsOnlyWhenConfirmed() {
		Setting_Text text = Robolectric.buildActivity(Setting_Text.class).setup().get();
		tap(text, "marginWidth");
		AlertDialog seek = ShadowAlertDialog.getLatestAlertDialog();
		// 48 is written to the seek bar. It is stored only once the positive button is pressed and
		// the looper idles.
		findSeekBar(seek).setProgress(48);
		seek.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(48, new ReadSettingEntity(app).getMarginWidth());

		ActivityController<Setting> setting = Robolectric.buildActivity(Setting.class).setup();
		Setting a = setting.get();
		// showfullscreen is flipped to false here so the reset has a non-default value to put
		// back.
		tap(a, "showfullscreen");
		tap(a, "resetDefault");
		AlertDialog confirm = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("确定恢复默认设置？", shadowOf(confirm).getTitle().toString());
		// The negative button leaves the stored 48 in place.
		confirm.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(48, new ReadSettingEntity(app).getMarginWidth());

		tap(a, "resetDefault");
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		ReadSettingEntity read = new ReadSettingEntity(app);
		// 30 is the margin default the positive button restores. The Setting screen that is still
		// open also shows the restored check box state.
		assertEquals(30, read.getMarginWidth());
		assertTrue(read.getShowfullscreen());
		assertTrue(((CheckBoxPreference) setting.get().findPreference("showfullscreen")).isChecked());
	}

	/**
	 * Takes the seek bar as the first child of the dialog's custom view.
	 */
	private static SeekBar findSeekBar(AlertDialog dialog) {
		return (SeekBar) ((ViewGroup) shadowOf(dialog).getView()).getChildAt(0);
	}
}
