/*
 * Is the process-wide application object. onCreate stores the instance, installs the crash
 * handler, reads the version, then loads the misc settings and the user, in that order. The static
 * m-fields live for the process; getMiscDATA fills them from the misc preferences and saveMiscDATA
 * writes them back, so a change is lost unless saved. The user is kept as one JSON string. Screens
 * share the shelf, the user and the per-book download flags through the instance.
 */
package com.privatra.entity;

import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import com.google.gson.Gson;
import com.privatra.crash.CrashHandler;
import com.privatra.util.HongLog;

import java.util.HashMap;
import java.util.List;

/**
 * The application: the logged-in user, the settings kept between runs ("misc" data) and the
 * state shared by the screens.
 */
public class GlobalDATA extends Application {
	private static final String USER_FILE = "UserData";
	private static final String MISC_FILE = "MiscData";
	/**
	 * Null until onCreate runs, so getInstance must not be called earlier.
	 */
	private static GlobalDATA instance;

	public static String mClientId = "";
	public static boolean mHasBookImportedToSDcard = false;
	public static int mLastVersionCode = 0;
	public static boolean mIsFirstRun = true;
	public static int mRunTimes = 0;
	public static boolean SINGLEBOOKMODE = true;
	public static boolean mMandatoryUpdate = false;
	public static boolean hasCheckedUpdate = false;

	/**
	 * Stays 0, and mVersionName stays empty, when the package lookup below fails.
	 */
	public int mVersionCode;
	public String mVersionName = "";
	public boolean IsFirstRun = false;
	public List<ShelfEntity> shelfList;
	public ShelfEntity lastShelfEntity;
	/**
	 * An instance field, yet it is loaded and saved together with the static misc settings.
	 */
	public boolean mHasMainProgramInstalled = false;
	public UserEntity userEntity;
	/**
	 * bookId -> whether its download runs; null until the first download is set.
	 */
	public HashMap<Integer, Boolean> downloadRunning;

	public static GlobalDATA getInstance() {
		return instance;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		instance = this;
		// Set up before anything else, so that failures in the loading steps below are already
		// handled by it.
		CrashHandler.getInstance().init(this);
		try {
			PackageInfo info = getPackageManager().getPackageInfo(getPackageName(), 0);
			mVersionCode = info.versionCode;
			mVersionName = info.versionName;
		} catch (PackageManager.NameNotFoundException e) {
			HongLog.logError("" + e.getMessage());
		}
		getMiscDATA(this);
		getDATA(this);
	}

	/**
	 * Loads the user; with none saved, an empty (logged-out) user.
	 */
	public void getDATA(Context context) {
		// A missing key gives null, and the user then starts empty instead of failing.
		String json = context.getSharedPreferences(USER_FILE, Context.MODE_PRIVATE)
				.getString("user", null);
		UserEntity user = json == null ? null : new Gson().fromJson(json, UserEntity.class);
		userEntity = user == null ? new UserEntity() : user;
	}

	public void saveDATA(Context context) {
		// commit writes synchronously, so the saved user is on disk when this returns.
		context.getSharedPreferences(USER_FILE, Context.MODE_PRIVATE).edit()
				.putString("user", new Gson().toJson(userEntity)).commit();
	}

	public void getMiscDATA(Context context) {
		SharedPreferences sp = context.getSharedPreferences(MISC_FILE, Context.MODE_PRIVATE);
		// Each current value is the default, so a key never saved keeps its initializer, e.g.
		// mIsFirstRun stays true on a first run.
		mClientId = sp.getString("clientId", mClientId);
		mHasBookImportedToSDcard = sp.getBoolean("bookImported", mHasBookImportedToSDcard);
		mLastVersionCode = sp.getInt("lastVersionCode", mLastVersionCode);
		mIsFirstRun = sp.getBoolean("firstRun", mIsFirstRun);
		mRunTimes = sp.getInt("runTimes", mRunTimes);
		mMandatoryUpdate = sp.getBoolean("mandatoryUpdate", mMandatoryUpdate);
		mHasMainProgramInstalled = sp.getBoolean("mainProgramInstalled", mHasMainProgramInstalled);
	}

	public void saveMiscDATA(Context context) {
		context.getSharedPreferences(MISC_FILE, Context.MODE_PRIVATE).edit()
				.putString("clientId", mClientId)
				.putBoolean("bookImported", mHasBookImportedToSDcard)
				.putInt("lastVersionCode", mLastVersionCode)
				.putBoolean("firstRun", mIsFirstRun)
				.putInt("runTimes", mRunTimes)
				.putBoolean("mandatoryUpdate", mMandatoryUpdate)
				.putBoolean("mainProgramInstalled", mHasMainProgramInstalled)
				.commit();
	}

	public void setDownloadRunning(int bookId, boolean running) {
		// The map is created lazily on the first write, so reads must allow for null.
		if (downloadRunning == null) {
			downloadRunning = new HashMap<Integer, Boolean>();
		}
		downloadRunning.put(bookId, running);
	}

	public boolean isDownloadRunning(int bookId) {
		if (downloadRunning == null) {
			return false;
		}
		Boolean running = downloadRunning.get(bookId);
		// An unknown book reads as not running; unboxing is guarded against a missing entry.
		return running != null && running;
	}
}
