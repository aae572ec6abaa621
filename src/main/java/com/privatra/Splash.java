/*
 * Launch screen. onCreate loads the saved misc data, and on a version upgrade checks for an asset
 * named reload.txt to decide whether the bundled books must be imported again. If they are already
 * imported, initSplash starts the network and run-count threads and schedules navigation.
 * Otherwise message 528 goes to SplashHandler. importBooksFromAssets walks the asset book folders
 * and gathers book and chapter JSON. It copies each first chapter at once and leaves the other
 * files to background threads. It then imports the data into the database and sends 529 on success
 * or 513 on any exception.
 */
package com.privatra;

import android.app.Activity;
import android.content.Context;
import android.content.res.AssetManager;
import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.privatra.entity.GlobalDATA;
import com.privatra.util.BookDataSync;
import com.privatra.util.FileCache;
import com.privatra.util.HongLog;
import com.privatra.util.NetUtils;
import com.privatra52416.R;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;

public class Splash extends Activity {
	ProgressBar progressBar;
	/**
	 * Created when the activity is constructed, so it is bound to the thread that builds the
	 * activity.
	 */
	private Handler messageHandler = new SplashHandler(this);
	TextView versionText;
	Handler handler;
	Context context;
	/**
	 * Set at the start of initSplash; scheduleNextScreen measures the elapsed time from it.
	 */
	long startTime;
	int currentBookId;

	GlobalDATA appData;

	/**
	 * startTime is taken first so the time spent starting the other tasks counts toward the
	 * minimum splash time.
	 */
	final void initSplash() {
		startTime = System.currentTimeMillis();		
		showVersion();
		startAutoRegister(context);
		
		startVersionCheck(context);
		
		startPrefetch(context);
		
		scheduleNextScreen();
	}

	/**
	 * Without a network nothing is started, and nothing here retries later.
	 */
	public static void startAutoRegister(Context context) {
		if (!NetUtils.isNetworkAvailable(context)) {
			return;
		}
		AutoRegisterTask task=new AutoRegisterTask(context);
		Thread registerThread = new Thread(task);
		registerThread.start();
	}

	public static void startVersionCheck(Context context) {
		if (!NetUtils.isNetworkAvailable(context)) {
			return;
		}
		
		VersionCheckTask task=new VersionCheckTask(context);
		Thread versionThread = new Thread(task);
		versionThread.start();
	}
	
	/****
	 * 初始文件并导入到数据库
	 */
	final boolean importBooksFromAssets() {
		// Once the import flag is set, the whole asset walk is skipped.
		if (GlobalDATA.mHasBookImportedToSDcard)
			return true;
		AssetManager assetManager = getAssets();

		ArrayList<String> bookInfoList = new ArrayList<String>();
		ArrayList<String> chapterListJsonArray = new ArrayList<String>();
		ArrayList<Integer> chapterCountList = new ArrayList<Integer>();

		try {
			InputStream reader = null;
			FileCache cacheMgr = new FileCache();
			// Each folder under "book" is named by a numeric book id.
			String[] folders = assetManager.list("book");

			if (folders == null)
				return true;
			int dirLength = folders.length;
			for (int i = 0; i < dirLength; i++) {
				String currentBook = folders[i];
				HongLog.logDebug("" + currentBook);
				
				String bookDir = "book/" + currentBook;
				String firstChapterId = "";
				
				
				// A folder name that is not a number throws here, and the catch turns that into
				// message 513.
				currentBookId=Integer.parseInt(currentBook);
				// Any data already stored for this book is cleared before it is imported again.
				BookDataSync.clearBookData(context, currentBookId);
				String[] newFiles = assetManager.list(bookDir);
				int fileLength = newFiles.length;
				for (int j = 0; j < fileLength; j++) {
					String currentFile = newFiles[j];
					if (currentFile.startsWith("http"))
						continue;
					// Each .txt file carries the book info JSON on its first line and the chapter
					// list JSON on its second.
					if (currentFile.endsWith(".txt")) {
						HongLog.logDebug(currentFile + "");
						reader = assetManager.open(bookDir + "/" + currentFile);
						BufferedReader jsonReader = new BufferedReader(new InputStreamReader(reader));
						String jsonBookInfo, jsonChapterList;
						int idx;
						jsonBookInfo = jsonReader.readLine();
						if (jsonBookInfo != null) {
							// 书本数据
							bookInfoList.add(jsonBookInfo);
						}
						
						// 解析章节数据
						jsonChapterList = jsonReader.readLine();
						if (jsonChapterList != null) {
							// One extraction thread starts per chapter list, while this loop
							// carries on.
							SplashExtractTask extract = new SplashExtractTask(this, currentBookId,
									jsonChapterList);
							Thread thread = new Thread(extract);
							thread.start();
																				
							chapterListJsonArray.add(jsonChapterList);
							// The chapter count is taken as the folder's entry count minus two.
							chapterCountList.add(newFiles.length - 2);
							
							//取出第一章ID
							idx=jsonChapterList.indexOf("\"Chapter_ID\":\"");
							// 14 is the length of the marker "Chapter_ID":" including its quotes.
							// For [{"Chapter_ID":"1234",… the text after the marker is 1234",…,
							// the next quote is at 4, and the id is "1234". A marker at index 0 is
							// not accepted.
							if(idx>0 && jsonChapterList.length()>idx+14 ){
								jsonChapterList=jsonChapterList.substring(idx+14);								
								idx=jsonChapterList.indexOf("\"");
								if(idx<jsonChapterList.length()){
									firstChapterId=jsonChapterList.substring(0,idx);
								}
								else{
									firstChapterId="";
								}
							}
						}
						jsonReader.close();
						HongLog.logDebug("end:" + currentFile);
					}
				}
				// 将第一章内容写入文件,缓存第一章
				HongLog.logDebug("--1");
				if(firstChapterId.length()<=0){
					//未取到第一章ID,则需要寻找新的章节文件
					firstChapterId=BookDataSync.getFirstChapterId(context, currentBookId);
					
				}
				HongLog.logDebug("first:" + firstChapterId);			
				
				// The first chapter's .sht file is copied synchronously; if it is missing from the
				// assets, the exception leads to 513.
				reader = assetManager.open(bookDir + "/" + firstChapterId+".sht");
				cacheMgr.writeStreamToFile(bookDir ,firstChapterId+".sht", reader);
				
				HongLog.logDebug("--2");

				// The rest of the book's files are copied on a separate thread, one per book.
				Thread thread = new Thread(new SplashAssetTask(this, newFiles, firstChapterId,currentBookId, assetManager, bookDir));				
				thread.start();
				
				HongLog.logDebug("end:" + currentBook);

			}
			// 关闭资源的句柄
			if (reader != null) {
				reader.close();
			}
		} catch (Exception e) {
			HongLog.logError("init:" + e.getMessage());
			messageHandler.sendEmptyMessage(513);
			return false;
		}

		// The database import runs only after every folder has been processed without an
		// exception.
		BookDataSync.importBooks(context, bookInfoList);
		BookDataSync.importChapters(context, chapterListJsonArray, chapterCountList);

		// The flag is saved so later launches skip the import.
		GlobalDATA.mHasBookImportedToSDcard = true;
		appData.saveMiscDATA(context);

		messageHandler.sendEmptyMessage(529);
		return true;
	}

	/**
	 * Keeps the splash on screen for at least 1.5 s: 400 ms already elapsed gives a 1100 ms delay,
	 * and 1500 ms or more gives 100 ms.
	 */
	private void scheduleNextScreen() {
		long endTime = System.currentTimeMillis();
		long elapseDur = endTime - this.startTime;

		long timeout = 1500;
		if (elapseDur < timeout) {
			timeout -= elapseDur;
		} else {
			timeout = 100;
		}
		handler = new Handler();
		handler.postDelayed(new SplashNavigateTask(this), timeout);
	}

	/**
	 * 重新载入启动数据（客户端ID、运行次数等）
	 */
	public static void reset(Context context) {
		GlobalDATA.getInstance().getMiscDATA(context);
	}

	/**
	 * 重新执行联网的启动任务：注册客户端、检查版本
	 */
	public static void start(Context context) {
		startAutoRegister(context);
		startVersionCheck(context);
	}

	/**
	 * Unlike the two tasks above, this thread starts whether or not a network is available.
	 */
	public static void startPrefetch(Context context) {
		RunCountTask task=new RunCountTask(context);
		Thread thread = new Thread(task);
		thread.start();
	}

	/**
	 * 显示版本号
	 */
	private void showVersion() {
		String version = "V" + appData.mVersionName;
		versionText.setText(version);
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		setContentView(R.layout.splash);
		
		versionText = (TextView) findViewById(R.id.versionNumber);
		progressBar = (ProgressBar) findViewById(R.id.initProgress);
		context = this;

		appData = (GlobalDATA) getApplication();
		appData.getMiscDATA(context);
		
		// This runs only once per upgrade, because the new version code is recorded whether or not
		// reload.txt exists.
		if (appData.mVersionCode > GlobalDATA.mLastVersionCode) {
			AssetManager assetManager = getAssets();
			try {
				// The stream is opened only to test whether the asset exists, and it is closed at
				// once.
				InputStream reader = assetManager.open("reload.txt");
				reader.close();
				// 重新导入数据到外部存储 存在文件说明需要重新导入
				GlobalDATA.mHasBookImportedToSDcard = false;
			} catch (IOException e) {
			}
			GlobalDATA.mLastVersionCode = appData.mVersionCode;
			appData.saveMiscDATA(context);
		}



		// When the books are not yet imported, 528 hands control to SplashHandler instead of
		// calling initSplash.
		if (GlobalDATA.mHasBookImportedToSDcard) {

			versionText.setText(R.string.splash_version);
			initSplash();
		} else {
			versionText.setText(R.string.splash_version);
			messageHandler.sendEmptyMessage(528);
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back is consumed, so the splash cannot be left with it.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// don't exit on back button
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

}
