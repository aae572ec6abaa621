/*
 * Replaces the default uncaught-exception handler with a singleton that, on a crash, shows a toast
 * from a separate thread and writes device details and the stack trace to a timestamped log file.
 * It then restarts LocalActivity and kills the process. init must be called first: it stores the
 * Context used for the toast, the package lookup and the activity start, and it keeps the previous
 * handler. That handler is used only when handleException returns false, which happens for a null
 * throwable.
 */
package com.privatra.crash;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Environment;

import com.privatra.LocalActivity;
import com.privatra.util.FileCache;
import com.privatra.util.HongLog;

import java.io.File;
import java.io.FileOutputStream;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.lang.Thread.UncaughtExceptionHandler;
import java.lang.reflect.Field;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public class CrashHandler implements UncaughtExceptionHandler
{
	private static CrashHandler instance = new CrashHandler();
	private static FileCache pathProvider = new FileCache();
	/**
	 * Logs go to a fixed folder under FileCache's root path and are written only when it already
	 * exists, since nothing here creates it.
	 */
	private static String crashDir = pathProvider.getRootPath() + "devcra" + "/";
	private UncaughtExceptionHandler defaultHandler;
	private Map<String, String> deviceInfo = new HashMap<String, String>();
	private DateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd-HH-mm-ss");
	Context context;

	private CrashHandler()
	{
	}

	public static CrashHandler getInstance()
	{
		return instance;
	}

	private boolean handleException(Throwable ex)
	{
		if (ex == null)
			return false;
		// The toast thread starts before the log is written and runs alongside it.
		new CrashToastThread(this).start();

		File file = new File(crashDir);
		if (file.exists())
		{
			collectDeviceInfo(context);
			saveCrashLog(ex);
		}
		return true;
	}

	private String saveCrashLog(Throwable ex)
	{
		StringBuffer localStringBuffer = new StringBuffer();
		// Each deviceInfo entry is written as key=value on its own line, followed by the stack
		// trace of ex and then of each cause in turn.
		Iterator localIterator = deviceInfo.entrySet().iterator();
		while (true)
		{
			if (!localIterator.hasNext())
			{
				StringWriter localStringWriter = new StringWriter();
				PrintWriter localPrintWriter = new PrintWriter(localStringWriter);
				ex.printStackTrace(localPrintWriter);
				Throwable cause = ex.getCause();
				while (cause != null)
				{
					cause.printStackTrace(localPrintWriter);
					cause = cause.getCause();
				}
				localPrintWriter.close();
				String str2 = localStringWriter.toString();
				localStringBuffer.append(str2);
				String fileName;
				try
				{
					long l = System.currentTimeMillis();
					// The millisecond count keeps logs written within the same second apart.
					fileName = "crash-" + dateFormat.format(new Date()) + "-"
							+ l + ".log";
					// In any state but mounted no file is written, but the name is still returned.
					if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED))
					{
						FileOutputStream localFileOutputStream = new FileOutputStream(crashDir + fileName);
						byte[] arrayOfByte = localStringBuffer.toString()
								.getBytes();
						// finally closes the stream even when write fails; the outer catch then
						// logs the failure and null is returned.
						try {
							localFileOutputStream.write(arrayOfByte);
						} finally {
							localFileOutputStream.close();
						}
					}
					return fileName;
				} catch (Exception localException)
				{
					HongLog.logError("" + localException.getMessage());
				}
				return null;
			}
			Map.Entry localEntry = (Map.Entry) localIterator.next();

			String str1 = (String) localEntry.getKey();
			Object localObject2 = localEntry.getValue();
			localStringBuffer.append(str1 + "=" + (String) localObject2 + "\n");
		}
	}

	public void init(Context ctx)
	{
		context = ctx;
		defaultHandler = Thread.getDefaultUncaughtExceptionHandler();
		Thread.setDefaultUncaughtExceptionHandler(this);
	}

	public void collectDeviceInfo(Context ctx)
	{
		try
		{
			PackageManager packageManager = ctx.getPackageManager();
			PackageInfo packageInfo = packageManager.getPackageInfo(ctx.getPackageName(), PackageManager.GET_ACTIVITIES);
			deviceInfo.put("PackageName", ctx.getPackageName());
			if (packageInfo != null)
			{
				// versionName falls back to the text "null" when the package has none.
				String versionName = "null";
				if (packageInfo.versionName != null)
				{
					versionName = packageInfo.versionName;
				}
				String versionCode = new StringBuilder(String.valueOf(packageInfo.versionCode)).toString();
				deviceInfo.put("versionName", versionName);
				deviceInfo.put("versionCode", versionCode);
			}
		} catch (PackageManager.NameNotFoundException localNameNotFoundException)
		{
			HongLog.logError("" + localNameNotFoundException.getMessage());
		}
		// Every field declared on Build, such as MODEL, is read reflectively as a static value; a
		// field that fails, for example one whose value is null, is logged and skipped without
		// stopping the loop.
		Field[] arrayOfField = Build.class.getDeclaredFields();
		int i = arrayOfField.length;
		int j = 0;
		while (j < i)
		{
			Field localField = arrayOfField[j];
			try
			{
				localField.setAccessible(true);
				deviceInfo.put(localField.getName(),
						localField.get(null).toString());
				HongLog.logDebug(localField.getName() + " : " + localField.get(null));

			} catch (Exception localException)
			{
				HongLog.logError("" + localException.getMessage());
			}
			j++;
		}

	}

	/**
	 * After a handled crash, Thread.sleep holds this thread three seconds while the toast thread
	 * runs. LocalActivity is then started with NEW_TASK, which lets the start work from a
	 * non-activity context such as an application context, and the process is killed.
	 */
	@Override
	public void uncaughtException(Thread thread, Throwable ex)
	{
		if ((!handleException(ex)) && (defaultHandler != null))
		{
			defaultHandler.uncaughtException(thread, ex);
		} else
		{
			try
			{
				Thread.sleep(3000L);
			} catch (InterruptedException e1)
			{
				HongLog.logError("" + e1.getMessage());
			}

			Intent intent = new Intent();
			intent.setClass(context, LocalActivity.class);
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			context.startActivity(intent);

			android.os.Process.killProcess(android.os.Process.myPid());
		}

	}

}
