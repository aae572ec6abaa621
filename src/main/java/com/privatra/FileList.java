/*
 * Browses folders and book files under external storage, keeps the last folder in the UserDATA
 * preferences and passes taps to FileListItemClickListener. navigateTo rebuilds files, sorts them,
 * adds a parent entry below the root, saves the path and sets a new adapter. onResume calls
 * navigateTo unless suppressRefresh is set, and Back climbs one level. Static helpers start a
 * CoverLoader thread and save a JPEG thumbnail whose record goes into BookDatabase.
 */
package com.privatra;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.view.KeyEvent;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.privatra.sqlite.BookDatabase;
import com.privatra.util.FileCache;
import com.privatra52416.R;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class FileList extends Activity {
	/**
	 * Top of navigation (the SD card): navigateTo adds no parent entry here, and Back stops here.
	 * Both tests are exact string matches against currentPath.
	 */
	String rootPath=Environment.getExternalStorageDirectory().getPath();
	String currentPath;
	TextView pathView;
	ListView fileListView;
	Context context;
	public static String PREFS_NAME = "UserDATA";
	private SharedPreferences prefs;
	ProgressDialog progressDialog;
	Handler handler;
	ArrayList<File> files = new ArrayList<File>();
	FileListAdapter adapter;
	boolean suppressRefresh = false;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		context = this;
		setContentView(R.layout.filelist);
		fileListView = (ListView) findViewById(R.id.filelist);
		pathView = (TextView)findViewById(R.id.file_current);
		if (prefs==null) prefs=context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
		// Falls back to rootPath when no folder has been saved yet.
		currentPath = prefs.getString("filelistpath", rootPath);
		fileListView.setOnItemClickListener(new FileListItemClickListener(this));
		handler = new FileListHandler(this);
		((Button) findViewById(R.id.file_list_wifi)).setOnClickListener(new WifiButtonListener(this));
		Button scanButton = (Button) findViewById(R.id.file_list_scan);
		scanButton.setOnClickListener(new ScanToggleListener(this, scanButton));
	}
	
	/** Navigate Directory */

	final void navigateTo(String path){
		// files is reused across calls, so it is emptied before the new listing.
		files.clear();
		boolean isSub=false;
		pathView.setText(path);
		currentPath=path;
		File root = new File(path);
		if (root.exists()){
			File[] fileArr = root.listFiles(new BookFileFilter(this));
			// A folder that cannot be read lists as null and shows only its parent entry.
			if (fileArr != null) {
				for (File file : fileArr) {
					files.add(file);
				}
			}
			// Sorting happens before the parent entry is inserted, so that entry always stays at
			// index 0.
			Collections.sort(files,new FileNameComparator(FileList.this));
			// Example: /sdcard/Books gets /sdcard at index 0 and isSub true; at rootPath there is
			// no parent entry.
			if (!currentPath.equals(rootPath)){
				root = new File(root.getParent());
				files.add(0, root);
				isSub=true;
			}
			
			// The path is saved only for a folder that exists, and commit writes it synchronously.
			SharedPreferences.Editor editor = prefs.edit();
			editor.putString("filelistpath", path);
	        editor.commit();
			adapter = new FileListAdapter(context, files,isSub);
			fileListView.setAdapter(adapter);
		}else{
			// currentPath and the label are already changed and files is already emptied, but no
			// new adapter is set.
			Toast.makeText(context, "无法打开目录:"+path, Toast.LENGTH_SHORT).show();
		}
		
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
			// Below the root, Back opens the parent folder; at the root, and for repeated presses,
			// the default handling runs.
			if (!currentPath.equals(rootPath)) {
				navigateTo((new File(currentPath)).getParent());
				return true;
			}
		}
		return super.onKeyDown(keyCode, event);
	}
	
	@Override
	protected void onPause() {
		super.onPause();
		com.umeng.analytics.MobclickAgent.onPause(this);
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		if (!suppressRefresh) navigateTo(currentPath);
		com.umeng.analytics.MobclickAgent.onResume(this); //for umeng profile
	}

	/** Helpers */
	
	public static void scanFileAsync(File file, Context context) {
		// Each call starts a new thread.
		new Thread(new CoverLoader(file, context)).start();
	}
	
	final void collectFiles(File root, int depth, List<String> fileTypes){
		// Appends to files without clearing it first; SizeFileFilter receives the depth and the
		// file types.
		for (File file : root.listFiles(new SizeFileFilter(this, depth, fileTypes)))
			files.add(file);
	};
	
	static void saveThumbnail(File file, Bitmap bitmap, Context context){
		if (bitmap!=null){
			FileCache fileCache=new FileCache();
			// Example: book.txt is saved as cache/images/book.jpg under the cache root, and its
			// folders are created first.
			File fileToUpload=new File(fileCache.getRootPath()+"cache/images",FileCache.stripFileExtension(file.getName())+".jpg");
			fileToUpload.getParentFile().mkdirs();
			try{
				BufferedOutputStream bufferedOutputStream=new BufferedOutputStream(new FileOutputStream(fileToUpload));
				bitmap.compress(Bitmap.CompressFormat.JPEG, 100, bufferedOutputStream);
				bufferedOutputStream.flush();
				bufferedOutputStream.close();
			}catch (Exception e) {
				e.printStackTrace();
				// If the write fails, no database record is made.
				return;
			}
			BookDatabase fileBook = BookDatabase.getInstance(context);
			// Links the book's full path to the thumbnail's file name.
			fileBook.saveThumbnailRecord(file.getPath(), fileToUpload.getName());
		}
	}
	
}
