/*
 * Shares a book record, looked up by ID through BookDatabase, in one of two ways: as plain text
 * through an Android chooser of ACTION_SEND targets, or as a web-page message through the WeChat
 * SDK. Both public methods first poll until the readable database is free of locks, then build the
 * same book.php link from the book's ID. The WeChat path registers one static IWXAPI on first use.
 * It attaches a JPEG thumbnail of about 32 KB or less only when the cover image is already in
 * FileCache.
 */
package com.privatra.share;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Parcelable;
import android.widget.Toast;

import com.privatra.entity.BookEntity;
import com.privatra.sqlite.BookDatabase;
import com.privatra.util.FileCache;
import com.privatra.util.HongLog;
import com.tencent.mm.sdk.openapi.WXMediaMessage;
import com.tencent.mm.sdk.openapi.WXWebpageObject;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.tencent.mm.sdk.openapi.SendMessageToWX;

import java.io.ByteArrayOutputStream;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;

public class ShareUtils {
	
	/**
	 * Null until the first WeChat share, then reused by every later one.
	 */
	private static IWXAPI api = null;
	
	/**
	 * Millisecond clock, prefixed with type when one is given, so "img" at time 1000 gives
	 * "img1000" and null gives "1000".
	 */
	private static String makeTransaction(String type) {
		return type == null?String.valueOf(System.currentTimeMillis()):type + System.currentTimeMillis();
	}
	/**
	 * Only the first call creates and registers the API. Later calls keep the instance built with
	 * the first context.
	 */
	private static void registerApi(Context context) {
		if (api == null) {
			api  = WXAPIFactory.createWXAPI(context, "YOUR_WECHAT_APP_ID", true);
    		api.registerApp("YOUR_WECHAT_APP_ID");
		}
	}
	/**
	 * Polls every 10 ms until the database is held neither by another thread nor by the calling
	 * thread. An interrupt is printed and polling goes on.
	 */
	private static void waitForDbUnlock(SQLiteDatabase db) {
		while (true) {
			boolean result = db.isDbLockedByOtherThreads();
			boolean lockedHere = db.isDbLockedByCurrentThread();
			if (!result && !lockedHere) break;
			try {
				Thread.sleep(10);
			} catch (InterruptedException ie) {
				ie.printStackTrace();
			}
		}
	}
	public static boolean shareBookByIntent(Context context, int bookID) {
		BookDatabase db = BookDatabase.getInstance(context);
		waitForDbUnlock(db.getReadableDatabase());
		BookEntity book = db.getBookById(bookID);
		if (book == null) {
			return true;
		}
		//分享到其他社交网站如qq，微博等
		String bookURL = "http://android.bookstore.example/book.php?bid={bid}";
		bookURL = bookURL.replace("{bid}", Integer.toString(book.ID));
		// Share text is the title in 《》, then getInfo(), then the link. The SMS text below leaves
		// out the info.
		String shareText = "《" + book.Name + "》, " + book.getInfo() + ", " + bookURL;
		
		String smsText = "《" + book.Name + "》, " + bookURL;
		
		Intent baseIntent = new Intent(Intent.ACTION_SEND);
		baseIntent.setType("text/*");
		PackageManager pm = context.getPackageManager();
		List<ResolveInfo> packageInfoList = pm.queryIntentActivities(baseIntent, 0);
		if(!packageInfoList.isEmpty()) {
			List<Intent> actIntents = new ArrayList<Intent>();
			for (ResolveInfo resInfo : packageInfoList) {
				Intent theIntent = new Intent(Intent.ACTION_SEND);
				theIntent.setType("text/*");
				
				ActivityInfo actInfo = resInfo.activityInfo;
				HongLog.logDebug("act::" + actInfo.packageName);
				// A substring match on either the package or the activity name skips the target,
				// so it gets no intent.
				if ((actInfo.packageName.contains("bluetooth")) || (actInfo.name.contains("bluetooth")) 
					//把蓝牙排除掉
					) {
					continue;
				}
				// Targets with "gm" in the package or "mail" in the activity name also get a
				// subject. Packages containing "mms" get the shorter text in sms_body. All others
				// get shareText.
				if ((actInfo.packageName.contains("gm")) || (actInfo.name.contains("mail"))) {
					theIntent.putExtra(Intent.EXTRA_SUBJECT, "分享《" + book.Name + "》");
					theIntent.putExtra(Intent.EXTRA_TEXT, shareText);
				}else if (actInfo.packageName.contains("mms")) {
					theIntent.putExtra("sms_body", smsText);
				}
				else {
					theIntent.putExtra(Intent.EXTRA_TEXT, shareText);
				}
				// Pinning each intent to its package makes that chooser entry open only that app,
				// with the extras picked for it.
				theIntent.setPackage(actInfo.packageName);
				actIntents.add(theIntent);
			}
			
			// The first intent becomes the chooser's main target. The rest are passed as initial
			// intents. With only Bluetooth targets, nothing is shown, as with no target at all.
			if (actIntents.isEmpty()) {
				return true;
			}
			Intent chooserIntent = Intent.createChooser(actIntents.remove(0), "选择分享方式");		
			if (chooserIntent == null) {
				return false;
			}
			
			// The first intent was removed from the list above, so it appears once, as the main
			// target, and not again among the initial intents.
			chooserIntent.putExtra(Intent.EXTRA_INITIAL_INTENTS, actIntents.toArray(new Parcelable[0]));
			try {
				context.startActivity(chooserIntent);
			} catch (android.content.ActivityNotFoundException ex) {
				Toast.makeText(context, "选择的应用程序不存在，请检查后重试。", Toast.LENGTH_SHORT).show();
				return false;
			}
		}//if(!packageInfoList.isEmpty())
		return true;
	}
	
	/**
	 * Sends the book link to WeChat as a web page with title, info text and, when cached, a cover
	 * thumbnail. Returns true whether or not the book was found, and ignores the result of
	 * sendReq.
	 */
	public static boolean shareBookToWeChat(Context context, int bookID, int flag) {
		BookDatabase db = BookDatabase.getInstance(context);
		waitForDbUnlock(db.getReadableDatabase());
		BookEntity book = db.getBookById(bookID);
		if (book != null) {
			registerApi(context);
			FileCache fileCache = new FileCache();
			String mThumbUrlString = book.getImgUrl();
			// The cover URL becomes a cache file name. That name is both the key for isImageCached
			// and the file name under getImageCacheDir().
			mThumbUrlString = fileCache.toSafeFileName(mThumbUrlString);
			
			String bookURL = "http://android.bookstore.example/book.php?bid={bid}";
			bookURL = bookURL.replace("{bid}", Integer.toString(book.ID));
			WXWebpageObject wxWebpageObject = new WXWebpageObject();
	    	wxWebpageObject.webpageUrl = bookURL;
	    	WXMediaMessage wxMediaMessage = new WXMediaMessage(wxWebpageObject);
			wxMediaMessage.title =  "《" + book.Name + "》";
			try {
				wxMediaMessage.description = new String(book.getInfo().getBytes("UTF-8"), "UTF-8");
			} catch (UnsupportedEncodingException e1) {
				wxMediaMessage.description = book.getInfo();
			}
			if (fileCache.isImageCached(mThumbUrlString)) {
				// When the cached file does not decode, compressThumb gives null and the message
				// goes without thumbnail data.
				wxMediaMessage.thumbData = compressThumb(fileCache.getImageCacheDir() + "/" + mThumbUrlString);
			}
			SendMessageToWX.Req sendReq = new SendMessageToWX.Req();
	    	sendReq.message = wxMediaMessage;
	    	sendReq.transaction = makeTransaction(null);
	    	// flag is passed on only when api.getWXAppSupportAPI() is at least 553779201, and any positive flag
	    	// becomes 1. Otherwise scene is 0.
	    	if (api.getWXAppSupportAPI() >= 553779201) {
	    		sendReq.scene = flag > 0? 1:0;
	    	} else {
	    		sendReq.scene = 0;
	    	}
	    	HongLog.logDebug("ready to wx:");
	    	api.sendReq(sendReq);
		}//if
		return true;
	}//shareBook

	/**
	 * Re-encodes as JPEG, lowering quality by 10 until the size in whole KB is at most 32 or quality
	 * 0 has been tried. Integer division lets 33,791 bytes through, while 33,792 bytes triggers
	 * another pass. A file that does not decode gives null, so no thumbnail.
	 */
	private static byte[] compressThumb(String fileName) {
		//压缩到32k内图片
		Bitmap bitmap = BitmapFactory.decodeFile(fileName);
		if (bitmap == null) {
			return null;
		}
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		bitmap.compress(Bitmap.CompressFormat.JPEG, 100, baos); 
		int quality = 100;
		// Each pass compresses at the current quality before lowering it, so the passes run at
		// 100, 100, 90 … 0. After the pass at 0, quality is -10 and the loop ends even if the data
		// is still over 32 KB.
		while ((baos.toByteArray().length / 1024) > 32 && quality >= 0) {
			HongLog.logDebug("again..");
			baos.reset();
			bitmap.compress(Bitmap.CompressFormat.JPEG, quality, baos);
			quality -= 10;
		} 
		byte[] result = baos.toByteArray();
		try {
			baos.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
		// Only the JPEG bytes leave this method, so the decoded bitmap is recycled here.
		bitmap.recycle();
		return result;	
	}
}
