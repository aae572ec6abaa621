/*
 * Activity that shows a WebView in a window sized like a dialog. onCreate sizes the window,
 * enables DOM storage, database storage and JavaScript, and exposes JSHandler to page scripts. It
 * puts the client id into a "uuid" header and takes the URL from the extras, falling back to a
 * bundled error page. Message 256 to WebDialogHandler is posted last, after the shared fields
 * loadUrl and headers are filled in.
 */
package com.privatra;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.webkit.WebView;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.privatra.entity.GlobalDATA;
import com.privatra.util.FileCache;
import com.privatra.util.HongLog;
import com.privatra.web.JSHandler;
import com.privatra52416.R;

import java.util.HashMap;
import java.util.Map;

public class WebDialogActivity extends Activity {
	private Context context;

	ProgressBar loadProgress;
	WebView webView;
	String loadUrl;
	TextView titleText;
	/**
	 * Extra request headers, which hold only "uuid" once onCreate has run.
	 */
	Map<String, String> headers = new HashMap<String, String>();
	Handler messageHandler = new WebDialogHandler(this);
	private LinearLayout container;
	

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.main_webdialog);		
		
		// 取得屏幕属性
		DisplayMetrics dm = getResources().getDisplayMetrics();

		// 窗口的宽度
		int width = dm.widthPixels-50;

		// 窗口高度
		int height = (int) (width * 1.6);

		// 设置窗口大小
		getWindow().setLayout(width, height);		

		// The window is 50 px narrower than the screen and 1.6 times as tall as wide, e.g. a 1080
		// px screen gives 1030 × 1648.
		context = this;
		container = (LinearLayout) findViewById(R.id.Container);
		loadProgress = (ProgressBar) findViewById(R.id.webloadprogress);
		
		webView = (WebView) findViewById(R.id.webview);
		webView.setScrollBarStyle(WebView.SCROLLBARS_OUTSIDE_OVERLAY);
		// 宽视口模式下设置初始缩放比例
		if (webView.getSettings().getUseWideViewPort()) {
			// A 25 percent starting zoom is applied only when the wide viewport setting is on.
			webView.setInitialScale(25);
		}
		webView.getSettings().setDomStorageEnabled(true);
		webView.getSettings().setDatabaseEnabled(true);
		
		FileCache cache=new FileCache();		
		// Database and app cache storage both live under the FileCache root in /cache/web/, and
		// the folder is created before the WebView is pointed at it.
		String databasePath=cache.getRootPath()+"/cache/web/";
		cache.createDir("/cache/web/");
		webView.getSettings().setDatabasePath(databasePath);
		webView.getSettings().setAppCachePath(databasePath);
		
		
		webView.getSettings().setJavaScriptEnabled(true);

		webView.setWebViewClient(new WebDialogViewClient(this));
		webView.setWebChromeClient(new WebDialogChromeClient(this, context));
		
		// Page scripts reach the handler through the name "PrivatraJs".
		webView.addJavascriptInterface(new JSHandler(this),"PrivatraJs");
		
		// getInstance is called before the static mClientId is read into the "uuid" header.
		GlobalDATA.getInstance();
		headers.put("uuid", GlobalDATA.mClientId);
		Bundle bundle = this.getIntent().getExtras();
		if (bundle != null) {
			loadUrl = bundle.getString("loadurl");
			bundle.getString("title");
		}
		HongLog.logDebug("dialog loading:" + loadUrl);
		if (loadUrl == null) {
			// Without extras or a "loadurl" value, the bundled error page is used.
			loadUrl = "file:///android_asset/web/error.html";
		}

		titleText = (TextView) findViewById(R.id.webdialog_title);
		
		
		ImageButton closeBtn = (ImageButton) findViewById(R.id.xbutton);
		closeBtn.setOnClickListener(new WebDialogCloseListener(this));

		// The 2 ms delay lets onCreate return before the handler acts on the prepared fields.
		messageHandler.sendEmptyMessageDelayed(256, 2);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();

	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Only the first press is handled; held-key repeats fall through to the default handling
		// below.
		if ((keyCode == KeyEvent.KEYCODE_BACK) && event.getRepeatCount() == 0) {
			// With history the page goes back; otherwise the dialog closes.
			if (webView.canGoBack())
			{
				webView.goBack();
			} else {
				finish();
			}
			return true;

		}

		return super.onKeyDown(keyCode, event);
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

}
