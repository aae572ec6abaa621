// Stand-in for the update SDK's agent (UmengUpdateAgent), whose server can't be had:
// a check answers "no newer version" unless a test has set one (setNewerVersion); the answer
// reaches the listener on the main thread, and a newer version shows a plain dialog.
package com.umeng.update;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Handler;
import android.os.Looper;

public class UmengUpdateAgent {
	private static boolean onlyWifi = true;
	private static boolean autoPopup = true;
	private static UmengUpdateListener listener;
	private static UmengDialogButtonListener dialogListener;
	private static UpdateResponse newerVersion;

	/** For tests: the version the next checks offer, or null for none. */
	public static void setNewerVersion(UpdateResponse version) {
		newerVersion = version;
	}

	/** Checks only on Wi-Fi. */
	public static void setUpdateOnlyWifi(boolean wifiOnly) {
		onlyWifi = wifiOnly;
	}

	/** Shows the dialog itself when a newer version is found. */
	public static void setUpdateAutoPopup(boolean popup) {
		autoPopup = popup;
	}

	public static void setUpdateListener(UmengUpdateListener updateListener) {
		listener = updateListener;
	}

	public static void setDialogListener(UmengDialogButtonListener buttonListener) {
		dialogListener = buttonListener;
	}

	/** The forced check. */
	public static void forceUpdate(Context context) {
		check(context);
	}

	/** The check. */
	public static void update(Context context) {
		check(context);
	}

	/** Shows the update dialog for an answer. */
	public static void showUpdateDialog(Context context, UpdateResponse response) {
		AlertDialog.Builder builder = new AlertDialog.Builder(context);
		builder.setTitle("发现新版本");
		builder.setMessage(response.version);
		builder.setPositiveButton("立即更新", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				press(5);
			}
		});
		builder.setNegativeButton("以后再说", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				press(7);
			}
		});
		builder.setCancelable(false);
		builder.show();
	}

	private static void press(int button) {
		if (dialogListener != null) {
			dialogListener.onClick(button);
		}
	}

	private static void check(final Context context) {
		final int status;
		if (onlyWifi && !onWifi(context)) {
			status = 2;
		} else {
			// No server is asked, so the status is 0 only when setNewerVersion has set a version
			// and 1 otherwise; status 3 (timeout), which the SDK can report, never arises here.
			status = newerVersion != null ? 0 : 1;
		}
		final UpdateResponse answer = status == 0 ? new UpdateResponse(newerVersion.version) : null;
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			public void run() {
				if (listener != null) {
					listener.onUpdateReturned(status, answer);
				}
				if (status == 0 && autoPopup) {
					showUpdateDialog(context, answer);
				}
			}
		});
	}

	private static boolean onWifi(Context context) {
		ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
		return info != null && info.isConnected() && info.getType() == ConnectivityManager.TYPE_WIFI;
	}
}
