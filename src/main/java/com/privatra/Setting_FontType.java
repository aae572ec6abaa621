/*
 * Font selection screen. onResume calls loadFonts, which rebuilds fontFiles with a default
 * placeholder first, then the files in the fonts folder that pass FontFileFilter, then
 * placeholders for any known font names not found on disk. It then sets a fresh FontListAdapter
 * marked with the current font type. Download state is static and shared with FontDownloadTask and
 * FontDownloadHandler. showDownloadDialog shows a progress dialog and starts the shared
 * downloadTask on a new thread. selectFont saves the chosen type into settings and marks it in the
 * adapter.
 */
package com.privatra;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.widget.Button;
import android.widget.ListView;
import android.widget.ProgressBar;

import com.privatra.entity.ReadSettingEntity;
import com.privatra.util.FileCache;
import com.privatra52416.R;

import java.io.File;
import java.io.FileFilter;
import java.util.ArrayList;

/**
 * 字体设置界面
 * 用于下载字体，以及操作一些下载后的字体
 */
public class Setting_FontType extends Activity {
	
	ListView fontList;
	FontListAdapter fontAdapter;
	
	static Handler handler;
	static Context context;
	
	static Dialog progressDialog;  			//下载字体的时候，弹出一个下载进度条框
	static ProgressBar progressBar;			//下载进度条
	
	/**
	 * fontNames and fontDirs are parallel arrays, read by the same index in loadFonts, and both
	 * start empty.
	 */
	static String[] fontNames = new String[0];
	static String[] fontDirs = new String[0];
	static String[] fontSizes = {"3.8M","6.0M","1.5M"};

	static int fontIndex;
	static int downloadPercent;

	static boolean downloadCancelled = false;
	private static Thread loadThread;
	
	private static FileCache storage = new FileCache();
	//字体所在的文件夹
	static String fontsPath = storage.getRootPath() + "fonts/";
	
	ArrayList<File> fontFiles = new ArrayList<File>();
	ReadSettingEntity settings;

	/**
	 * 通过字体文件夹下面的字库文件更新界面上面的字体列表
	 * @param rootPath :字体文件的存放位置，sd卡上面的一个文件夹
	 */
	final void loadFonts(String rootPath) {
		this.fontFiles.clear();
		// This creates the static fontsPath folder. onResume passes the same path as rootPath, so
		// the folder listed below exists.
		File rootDir = new File(fontsPath);
		if (!rootDir.exists())
			rootDir.mkdir();
		//默认的字体
		File defFile = new File("default","默认字体");
		this.fontFiles.add(defFile);
		File dir = new File(rootPath);		//字体文件夹
		FileFilter filter = new FontFileFilter(this);
		// rootPath must name an existing directory, because listFiles returns null otherwise and
		// the loop below would throw.
		File[] fonts = dir.listFiles(filter);	//字体文件列表
		//将扫描到文件夹下面的字体文件存进fontFiles里面
		for (File file : fonts)
			this.fontFiles.add(file);
		
		//fontNames里面的字体如果还没下载下来，也加入列表中
		for(int i = 0; i < this.fontNames.length; i++) {
			boolean has = false;
			for(File file : this.fontFiles) 
				if(file.getName().equalsIgnoreCase(this.fontNames[i])) {
					has = true;
					break;
				}
			if(!has) {
				File addFile = new File(this.fontDirs[i],this.fontNames[i]);
				// Each missing font is inserted at index 1, just after the default entry, so later
				// names land ahead of earlier ones. For example, missing A then B gives default,
				// B, A, then the files on disk.
				this.fontFiles.add(1,addFile);
			}
		}
		this.fontAdapter = new FontListAdapter(this, context, this.fontFiles,settings.getFontType());
		this.fontList.setAdapter(this.fontAdapter);
	}
	
	/**
	 * 显示下载字体的进度条对话框
	 */
	static void showDownloadDialog() {
		AlertDialog.Builder builder = new AlertDialog.Builder(context);
		builder.setTitle("正在下载");
		progressBar = new ProgressBar(context, null, android.R.attr.progressBarStyleHorizontal);
		builder.setView(progressBar);
		builder.setNegativeButton("取消", new FontDownloadCancelListener());
		progressDialog = builder.create();
		progressDialog.show();
		// The download starts as soon as the dialog is shown.
		startDownload();
	}
	
	//开始进行下载文件操作
	private static void startDownload() {
		// a cancel of an earlier download must not stop this one
		downloadCancelled = false;
		// Each call makes a new thread but reuses the one static downloadTask.
		loadThread = new Thread(downloadTask);
		loadThread.start();
	}
	
	private static Runnable downloadTask = new FontDownloadTask();
	
	public void selectFont(String type) {	
	    this.settings.setFontType(type);
	    //更新adapter
	    this.fontAdapter.setSelectedPath(type);
	    this.fontAdapter.notifyDataSetChanged();
	}

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		this.setContentView(R.layout.setting_fonttype);
		
		context = this;
		Button cancelButton = (Button) this.findViewById(R.id.top_text1);
		cancelButton.setOnClickListener(new FontTypeCloseListener(this));
		
		this.settings = new ReadSettingEntity(context);
		this.fontList = (ListView) this.findViewById(R.id.typelist);
		this.fontList.setOnItemClickListener(new FontListItemClickListener(this));
		
		// storage is static, so this reaches the shared FileCache behind fontsPath.
		this.storage.createDir("fonts");
		
		// handler is static and is reassigned on each onCreate.
		handler = new FontDownloadHandler(this);
	}

	protected void onPause() {
		super.onPause();
	}

	protected void onResume() {
		super.onResume();
		this.loadFonts(fontsPath);		// 加载字体
	}
}
